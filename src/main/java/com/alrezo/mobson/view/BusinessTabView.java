/*
 * Shows the name, address, phone, stars and position of the single business passed in the "set"
 * extra, as one multi-line text.
 */
package com.alrezo.mobson.view;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.alrezo.model.Sets;

/** Shows one business, handed in as the "set" extra. */
public class BusinessTabView extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.business_tab);
		Sets set = (Sets) getIntent().getSerializableExtra("set");
		// The -1000 marker from Url2Data means the server sent no position.
		String position = set.getLatitude() == -1000 ? "Position unknown"
				: set.latitude + ", " + set.longitude;
		((TextView) findViewById(R.id.businessDetailInTab)).setText(set.name + "\n" + set.address
				+ "\n" + set.phone + "\n" + set.stars + " stars\n" + position);
	}
}

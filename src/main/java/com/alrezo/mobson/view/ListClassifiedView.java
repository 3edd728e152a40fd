/*
 * Lists the category names and, on a tap, starts ListBusinessView with that category and the
 * region table in its extras.
 */
package com.alrezo.mobson.view;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.alrezo.model.CityRegion;
import com.alrezo.model.Classified;
import com.alrezo.util.ConstantVaule;

import java.util.ArrayList;
import java.util.Arrays;

/** The launcher: lists the categories; tapping one opens its business list. */
public class ListClassifiedView extends ListActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setListAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1,
				ConstantVaule.CATEGORY_NAMES));
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		Classified classified = new Classified();
		// The id is the list position, so Restaurants is 0 and Hotels is 1.
		classified.id = position;
		classified.name = ConstantVaule.CATEGORY_NAMES[position];
		Intent intent = new Intent(this, ListBusinessView.class);
		intent.putExtra("classifieds", classified);
		// Copied into a java.util.ArrayList because BusinessFilterView casts the regionArray extra
		// back to that type.
		intent.putExtra("regionArray",
				new ArrayList<CityRegion>(Arrays.asList(ConstantVaule.REGIONS)));
		startActivity(intent);
	}
}

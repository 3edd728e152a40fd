/*
 * Turns each Sets entry into one text row: the inherited ArrayAdapter creates or reuses the row
 * view, and getView only rewrites its text.
 */
package com.alrezo.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.alrezo.model.Sets;

import java.util.List;

/** Shows each business's name, stars and address in a TextView row layout. */
public class BusinessAdapter extends ArrayAdapter<Sets> {
	public BusinessAdapter(Context context, int resource, List<Sets> list) {
		super(context, resource, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The cast requires the row resource's root view to be a TextView.
		TextView row = (TextView) super.getView(position, convertView, parent);
		Sets set = getItem(position);
		// A four-star entry shows its name, then a second line such as "4 stars, " followed by the
		// address.
		row.setText(set.name + "\n" + set.stars + " stars, " + set.address);
		return row;
	}
}

/*
 * Lets the user change a business list's region, location, sort, star, radius and keyword filters,
 * starting from the choices passed in the intent extras. On search it starts a new
 * ListBusinessView with every incoming extra, the new choices overwriting the old ones, and then
 * closes itself. The location spinner always lists the locations of shownRegion, and the region
 * listener keeps the two in step.
 */
package com.alrezo.mobson.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;

import com.alrezo.model.CityRegion;
import com.alrezo.util.ConstantVaule;

import java.util.ArrayList;

/** Chooses a list's filter; search opens the filtered list. */
public class BusinessFilterView extends Activity {
	private ArrayList<CityRegion> regionArray;
	// The region whose locations the location spinner holds.
	private int shownRegion;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.business_filter);

		// The extras and regionArray must be present; a missing int key reads as 0, which selects
		// the first entry of its spinner.
		final Bundle extras = getIntent().getExtras();
		regionArray = (ArrayList<CityRegion>) extras.getSerializable("regionArray");
		shownRegion = extras.getInt("regionIndex");
		spinner(R.id.locationSpinner, regionArray.get(shownRegion).locationNames,
				extras.getInt("locationIdInSpinner"));
		final Spinner sortSpinner = spinner(R.id.sortSpinner, ConstantVaule.sortNameArray,
				extras.getInt("sortIndex"));
		final Spinner starSpinner = spinner(R.id.starSpinner, ConstantVaule.starNameArray,
				extras.getInt("starIndex"));
		final Spinner radiusSpinner = spinner(R.id.radiusSpinner, ConstantVaule.RadiusNameArray,
				extras.getInt("radiusIndex"));
		final EditText keywordText = findViewById(R.id.keywordText);
		keywordText.setText(extras.getCharSequence("searchKeyword"));

		Spinner regionSpinner = spinner(R.id.regionSpinner, regionArray.toArray(), shownRegion);
		regionSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// The spinner also reports its initial selection; because shownRegion already
				// equals it, the saved location is kept instead of being reset to 0.
				if (position != shownRegion) {
					shownRegion = position;
					spinner(R.id.locationSpinner, regionArray.get(position).locationNames, 0);
				}
			}

			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		findViewById(R.id.searchButton).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				CityRegion region = regionArray.get(shownRegion);
				// One location index picks both the name and the {lati, longi} pair; for
				// Downtown's City Hall, index 1, that pair is 48.137 and 11.576.
				int location = ((Spinner) findViewById(R.id.locationSpinner))
						.getSelectedItemPosition();

				// Keeps categoryPos and categoryName.
				startActivity(new Intent(BusinessFilterView.this, ListBusinessView.class)
						.putExtras(extras).putExtra("regionIndex", shownRegion)
						.putExtra("regionName", region.name).putExtra("locationIndex", location)
						.putExtra("locationName", region.locationNames[location])
						.putExtra("locationIdInSpinner", location)
						.putExtra("sortIndex", sortSpinner.getSelectedItemPosition())
						.putExtra("starIndex", starSpinner.getSelectedItemPosition())
						.putExtra("radiusIndex", radiusSpinner.getSelectedItemPosition())
						.putExtra("lati", region.locationPositions[location][0])
						.putExtra("longi", region.locationPositions[location][1])
						.putExtra("searchKeyword", keywordText.getText().toString()));
				// Ends this screen, so going back does not return to the filter.
				finish();
			}
		});
	}

	/**
	 * Fills a spinner from items, which it shows through their toString, and preselects selection,
	 * which must be a valid index into items.
	 */
	private Spinner spinner(int id, Object[] items, int selection) {
		Spinner spinner = findViewById(id);
		spinner.setAdapter(new ArrayAdapter<Object>(this, android.R.layout.simple_spinner_item,
				items));
		spinner.setSelection(selection);
		return spinner;
	}
}

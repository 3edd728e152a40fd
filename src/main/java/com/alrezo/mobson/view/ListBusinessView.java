/*
 * Shows a scrollable list of businesses for one category, loaded from the server through Url2Data
 * on worker threads whose results reach the handler, which runs on the UI thread and installs the
 * list adapter. It is launched either with a category and region list, which fetches a first page,
 * or with filter values sent back from BusinessFilterView, which run the filtered query. Without a
 * distance sort or radius filter the list pages lazily through ListBusinessAdapter, sharing page
 * and setsTotalCounts with it. With either one, every page is fetched at once and rows without a
 * location are dropped. The filter button hands the current state to the filter screen and closes
 * this one.
 */
package com.alrezo.mobson.view;

import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alrezo.adapter.BusinessAdapter;
import com.alrezo.adapter.EndlessAdapter;
import com.alrezo.model.CityRegion;
import com.alrezo.model.Classified;
import com.alrezo.model.Sets;
import com.alrezo.model.SetsAndTotalCounts;
import com.alrezo.util.ConstantVaule;
import com.alrezo.util.Url2Data;

import java.util.ArrayList;
import java.util.Iterator;

public class ListBusinessView extends ListActivity {
	/**
	 * First page of rows from the paged query; the lazy adapter appends later pages into this same
	 * list.
	 */
	private ArrayList<Sets> sets = new ArrayList<Sets>();
	/**
	 * Accumulates every page of the distance or radius query, so it is only filled on the filter
	 * path.
	 */
	private ArrayList<Sets> allSets = new ArrayList<Sets>();
	/**
	 * Written by worker threads and the handler; ListBusinessAdapter stops fetching once it holds
	 * this many rows.
	 */
	private int setsTotalCounts = 0;
	private String categoryName = null;

	private int regionIndex = 0;
	private int locationIndex = 0;
	private int sortIndex = 0;
	private int starIndex = 0;
	private int radiusIndex = 0;

	private String regionName = null;
	private String locationName = null;

	private int locationIdInSpinner=0;

	private CharSequence searchKeyword = "";
	private int categoryPos = 0;
	private double lati = 0;
	private double longi = 0;

	private ArrayList<CityRegion> regionArray = null;

	private TextView categoryView = null;
	private TextView totalCountView = null;
	private Button filterButton = null;

	private ProgressDialog progressDialog = null;
	private Classified classified = null;

	/**
	 * perPage sizes the first request and morePerPage each later one; page counts
	 * morePerPage-sized pages, so it must be advanced by two after the first load.
	 */
	private int perPage = 10;
	private int morePerPage = 5;
	private int page = 1;
	/**
	 * Only assigned in appendCachedData, to the adapter wrapped by the current
	 * ListBusinessAdapter.
	 */
	public ArrayAdapter<Sets> adapter = null;

	// Filter values received from the filter screen
	private int _regionIndex;
	private int _locationIndex;
	private int _sortIndex;
	private int _starIndex;
	private int _radiusIndex;
	private double _lati;
	private double _longi;
	private CharSequence _searchKeyword;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.business_listview);

		totalCountView = findViewById(R.id.BusinessNumberInListView);
		categoryView = findViewById(R.id.categoryNameInListView);
		filterButton = findViewById(R.id.filterText);
		ListView listview = getListView();
		listview.setItemsCanFocus(false);
		listview.setScrollBarStyle(ListView.SCROLLBARS_OUTSIDE_OVERLAY);
		listview.setChoiceMode(ListView.CHOICE_MODE_SINGLE);

		Intent intent = this.getIntent();
		// -1000 stands for an unknown position, the same value the filter path uses to drop rows
		// without a location.
		lati = intent.getDoubleExtra("lati", -1000);
		longi = intent.getDoubleExtra("longi", -1000);

		// Both extras present means a fresh launch from a category; otherwise the intent carries
		// filter results and result() reads them.
		if (intent.hasExtra("classifieds") && intent.hasExtra("regionArray")) {
			progressDialog = ProgressDialog.show(this, null,
					"Obtaining data, Please wait...");
			progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			regionArray = (ArrayList<CityRegion>) intent
					.getSerializableExtra("regionArray");
			classified = (Classified) intent.getSerializableExtra("classifieds");
			if (classified == null) {
				Toast.makeText(this, "Load data error, will be closed...",
						Toast.LENGTH_LONG).show();
				this.finish();
				return;
			}
			// The server's category position is the classified id plus one, and it is sent back
			// unchanged through the filter screen.
			categoryPos = classified.id + 1;
			categoryName = classified.name;

			categoryView.setText(categoryName);
			new Thread() {
				public void run() {
					Message msg = new Message();
					msg.what = 0x101;
					if (classified == null) {
						msg.arg1 = 0;
					} else {
						msg.arg1 = 1;
					}
					handler.sendMessage(msg);
				}
			}.start();

			// The listener only reads fields when clicked, so wiring it before the data arrives is
			// fine.
			constructFilterButton();
			initData();
		} else {

			progressDialog = ProgressDialog.show(this, null,
					"Obtaining data, Please wait...");
			progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			constructFilterButton();
			// The dialog is shown first so the handler can dismiss it once the filtered query
			// answers.
			result(intent);

		}

	}

	@Override
	protected void onPause() {
		super.onPause();
		// Both branches of onCreate create the dialog before any early return, so it exists here.
		progressDialog.dismiss();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig)

	{
		super.onConfigurationChanged(newConfig);
	}

	private void constructFilterButton() {

		// Packs the current filter state, including the region list and category, so the filter
		// screen can rebuild it; this activity then finishes.
		filterButton.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {

				Intent intent = new Intent();

				Bundle bundle = new Bundle();
				bundle.putInt("regionIndex", regionIndex);
				bundle.putInt("locationIndex", locationIndex);
				bundle.putInt("locationIdInSpinner", locationIdInSpinner);
				Log.i("locationIdInSpinner in listbusinessView", locationIdInSpinner+"");
				bundle.putInt("sortIndex", sortIndex);
				bundle.putInt("starIndex", starIndex);
				bundle.putDouble("lati", lati);
				bundle.putDouble("longi", longi);
				bundle.putInt("radiusIndex", radiusIndex);
				bundle.putCharSequence("searchKeyword", searchKeyword);
				bundle.putSerializable("regionArray", regionArray);
				bundle.putInt("categoryPos", categoryPos);
				bundle.putCharSequence("categoryName", categoryName);

				intent.putExtras(bundle);

				intent.setClass(ListBusinessView.this, BusinessFilterView.class);
				startActivity(intent);
				ListBusinessView.this.finish();
			}
		});

	}

	/**
	 * Copies each filter value into both the plain field and its underscore twin; the worker
	 * thread reads the twins, while lazy paging reads the plain fields. Missing categoryName or
	 * searchKeyword extras throw NullPointerException when toString is called on them.
	 */
	public void result(Intent data) {
		Bundle bundle = data.getExtras();
		_regionIndex = regionIndex = bundle.getInt("regionIndex");
		_locationIndex = locationIndex = bundle.getInt("locationIndex");
		regionArray = (ArrayList<CityRegion>) bundle.getSerializable("regionArray");

		regionName = bundle.getString("regionName");
		_sortIndex = sortIndex = bundle.getInt("sortIndex");
		_starIndex = starIndex = bundle.getInt("starIndex");
		_lati = bundle.getDouble("lati");
		_longi = bundle.getDouble("longi");
		_radiusIndex = radiusIndex = bundle.getInt("radiusIndex");

		locationName = bundle.getString("locationName");

		locationIdInSpinner = bundle.getInt("locationIdInSpinner");

		_searchKeyword = searchKeyword = bundle.getCharSequence("searchKeyword");
		categoryPos = bundle.getInt("categoryPos");
		categoryName = bundle.getCharSequence("categoryName").toString();

		categoryView.setText(categoryName);

		filterButton.setText("");
		// The sort, star and radius indexes must be valid positions in the ConstantVaule name
		// arrays, or building this text throws.
		String dispStr = "Condition:region:" + regionName + "+location:"
				+ locationName + "\n+" + ConstantVaule.sortNameArray[_sortIndex]
				+ "+" + ConstantVaule.starNameArray[_starIndex] + "+"
				+ ConstantVaule.RadiusNameArray[_radiusIndex];

		if (!_searchKeyword.toString().equals("")) {
			dispStr += "\n+keyword:" + _searchKeyword;
		}

		filterButton.setText(dispStr);

		new Thread() {
			public void run() {
				// Distance sorting or a radius filter needs every result at once
				if (_sortIndex == 4 || _radiusIndex != 0) {
					// This request serves only to learn the total count; its rows are replaced
					// below.
					SetsAndTotalCounts satc = Url2Data.getBusiness(
							categoryPos, ConstantVaule.COUNTRY_ID,
							ConstantVaule.CITY_ID, _sortIndex, _starIndex,
							_searchKeyword, _radiusIndex, _lati, _longi,
							morePerPage, page);
					if (satc == null) {
						// arg1 is 0x101 but no bundle is attached, so the handler reads a null
						// result, shows the error toast and finishes.
						handler.obtainMessage(0, 0x101, 0).sendToTarget();
						return;
					}

					// Obtain the total counts of business.
					setsTotalCounts = satc.totalCounts;
					// Integer division plus one covers a partial last page: 45 rows give 2 + 1 = 3
					// pages, and 40 rows also give 3, the last possibly empty.
					int totalPages = setsTotalCounts / 20 + 1;
					for (int n = 1; n <= totalPages; n++) {
						SetsAndTotalCounts tempSatc = Url2Data.getBusinessAll(
								categoryPos, ConstantVaule.COUNTRY_ID,
								ConstantVaule.CITY_ID, _sortIndex, _starIndex,
								_searchKeyword, _radiusIndex, _lati, _longi, n);
						if (tempSatc == null) {
							handler.obtainMessage(0, 0x101, 0).sendToTarget();
							return;
						}
						for (int i = 0; i < tempSatc._sets.size(); i++) {
							allSets.add(tempSatc._sets.get(i));

						}
					}
					// Drop businesses without a known location
					Iterator<Sets> iter = allSets.iterator();
					while (iter.hasNext()) {
						Sets set = iter.next();
						if (set.getLatitude() == -1000) {
							iter.remove();
						}
					}
					// totalCounts becomes the filtered size, so the lazy adapter finds nothing
					// more to fetch and makes no further request.
					satc._sets = allSets;
					satc.totalCounts = allSets.size();
					// use message to send the result!
					Message msg = handler.obtainMessage();
					Bundle bundle = new Bundle();
					bundle.putSerializable("satc", satc);
					msg.arg1 = 0x101;
					msg.setData(bundle);
					handler.sendMessage(msg);
				}
				else {
					Message msg = handler.obtainMessage();
					Bundle bundle = new Bundle();
					// A null result is still sent; the handler's 0x102 branch reports it and
					// finishes.
					SetsAndTotalCounts satc = Url2Data.getBusiness(categoryPos,
							ConstantVaule.COUNTRY_ID, ConstantVaule.CITY_ID,
							_sortIndex, _starIndex, _searchKeyword,
							_radiusIndex, _lati, _longi, perPage, page);

					// the first perPage rows span two pages of morePerPage
					page += 2;
					// use message to send the result!
					bundle.putSerializable("satc", satc);
					msg.arg1 = 0x102;
					msg.setData(bundle);
					handler.sendMessage(msg);
				}
			}
		}.start();

	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);

		// The adapter's item is the Sets row itself, passed whole to the detail tabs.
		Sets set = (Sets) this.getListAdapter().getItem(position);
		Intent i = new Intent();
		i.putExtra("set", set);
		i.setClass(ListBusinessView.this, BusinessTabView.class);
		startActivity(i);

	}

	private void initData() {
		new Thread() {
			public void run() {
				Message msg = handler.obtainMessage();
				Bundle bundle = new Bundle();
				// Reads the plain filter fields; on a fresh launch they still hold their defaults.
				SetsAndTotalCounts satc = Url2Data.getBusiness(categoryPos,
						ConstantVaule.COUNTRY_ID, ConstantVaule.CITY_ID,
						sortIndex, starIndex, searchKeyword, radiusIndex, lati,
						longi, perPage, page);
				// the first perPage rows span two pages of morePerPage
				page += 2;
				bundle.putSerializable("satc", satc);
				msg.arg1 = 0x102;
				msg.setData(bundle);
				handler.sendMessage(msg);
			}
		}.start();
	}

	/**
	 * Wraps a BusinessAdapter over the given list and adds a pending row; fetching and appending
	 * run in two steps that share satc and page.
	 */
	class ListBusinessAdapter extends EndlessAdapter {
		ListBusinessAdapter(ArrayList<Sets> list) {
			super(ListBusinessView.this, new BusinessAdapter(
					ListBusinessView.this, R.layout.list_view_inbusiness, list),
					R.layout.pending);
		}

		private SetsAndTotalCounts satc;

		/**
		 * The 200 ms pause runs before each fetch.
		 */
		protected boolean cacheInBackground() throws Exception {
			SystemClock.sleep(200);

			// Throws once the wrapped adapter holds setsTotalCounts rows, so no request is made
			// past the total.
			if (getWrappedAdapter().getCount() >= setsTotalCounts) {
				throw new Exception("Gadzooks!");
			}

			// Requests one morePerPage page at the current page number, holding it for
			// appendCachedData.
			satc = Url2Data.getBusiness(categoryPos,
					ConstantVaule.COUNTRY_ID, ConstantVaule.CITY_ID,
					sortIndex, starIndex, searchKeyword, radiusIndex, lati,
					longi, morePerPage, page);
			return (true); // more rows to add
		}

		@SuppressWarnings("unchecked")
		protected void appendCachedData()

		{
			// Advancing here readies the next fetch: after the first load page is 3, which fetches
			// rows 11 to 15, then page becomes 4 for rows 16 to 20.
			page++;
			adapter = (ArrayAdapter<Sets>) getWrappedAdapter();
			// A failed fetch leaves satc null and appends nothing.
			if (satc != null) {
				ArrayList<Sets> set = satc._sets;
				if (set != null) {
					for (int i = 0; i < set.size(); i++) {

						adapter.add(set.get(i));
					}

				}
			}

		}

	}

	/**
	 * Created as a field, so it runs on the thread that built the activity, which lets the worker
	 * threads hand results here instead of touching views.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Dispatches on arg1, not what: 0x101 is the full filtered result and 0x102 a first
			// page.
			switch (msg.arg1) {
			case 0x101:
				if (progressDialog != null) {
					progressDialog.dismiss();
				}

				SetsAndTotalCounts satc = (SetsAndTotalCounts) msg.getData()
						.getSerializable("satc");

				// A missing result, from a failed request or a bare error message, ends the
				// screen.
				if (satc == null) {
					Toast.makeText(ListBusinessView.this,
							"Cannot obtain the data", Toast.LENGTH_SHORT)
							.show();
					ListBusinessView.this.finish();
					break;
				}

				setsTotalCounts = satc.totalCounts;
				totalCountView.setText(setsTotalCounts + "");

				// allSets already holds the filtered rows, so the count shown matches the list.
				setListAdapter(new ListBusinessAdapter(allSets));

				break;
			case 0x102:
				if (progressDialog != null) {
					progressDialog.dismiss();
				}

				SetsAndTotalCounts satc1 = (SetsAndTotalCounts) msg.getData()
						.getSerializable("satc");
				if (satc1 == null) {
					Toast.makeText(ListBusinessView.this,
							"Cannot obtain the data", Toast.LENGTH_SHORT)
							.show();
					ListBusinessView.this.finish();
					break;
				}
				setsTotalCounts = satc1.totalCounts;
				sets = satc1._sets;
				totalCountView.setText(setsTotalCounts + "");
				// Later pages are appended into sets through the wrapped adapter.
				setListAdapter(new ListBusinessAdapter(sets));

				break;
			}
		}

	};

}

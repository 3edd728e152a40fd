/*
 * Drives the app end to end under Robolectric. A stub server process runs for the whole class, and
 * each test opens the Restaurants list from the launcher, then clicks, scrolls and searches
 * through the screens, waiting on the main looper for background loads to finish. The asserted
 * counts are what the stub server returns: a total of 16 businesses, 10 rows at first, then 5 per
 * later page.
 */
package com.alrezo.mobson.view;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.*;

import com.alrezo.adapter.EndlessAdapter;
import com.alrezo.model.Sets;
import com.alrezo.util.ConstantVaule;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowToast;

import java.io.*;
import java.util.ArrayList;
import java.util.concurrent.locks.LockSupport;
import java.util.function.BooleanSupplier;

/** Runs the app from its launcher against stubs/server.py. */
@RunWith(RobolectricTestRunner.class)
public class AppTest {
	private static Process server;
	private static String url;
	private ListBusinessView list;

	@BeforeClass
	public static void startServer() throws Exception {
		// The server's first output line must end with its URL after the last space; stderr is
		// discarded, so nothing needs to drain it.
		server = new ProcessBuilder("python3", "stubs/server.py", "0")
				.redirectError(ProcessBuilder.Redirect.DISCARD).start();
		String line = new BufferedReader(new InputStreamReader(server.getInputStream())).readLine();
		url = line.substring(line.lastIndexOf(' ') + 1);
	}

	@AfterClass
	public static void stopServer() {
		server.destroy();
	}

	@Before
	public void openRestaurants() {
		// Reset before every test because errorsCloseTheList points it elsewhere.
		ConstantVaule.SERVER_URL = url;
		list = openCategory();
	}

	/**
	 * Polls up to 250 times, 20 ms apart, so for about five seconds, idling the main looper each
	 * time so that posted results such as onPostExecute can run. It returns without failing on
	 * timeout and leaves the asserts to fail.
	 */
	private static void waitFor(BooleanSupplier done) {
		for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
			LockSupport.parkNanos(20000000);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static ListBusinessView openCategory() {
		ListClassifiedView launcher = Robolectric.setupActivity(ListClassifiedView.class);
		// Position 0 is Restaurants.
		launcher.getListView().performItemClick(null, 0, 0);
		return openList(shadowOf(launcher).getNextStartedActivity());
	}

	private static ListBusinessView openList(Intent intent) {
		ListBusinessView list = Robolectric.buildActivity(ListBusinessView.class, intent).setup().get();
		// Done once the list adapter exists or once the list is closing after an error.
		waitFor(() -> list.getListAdapter() != null || list.isFinishing());
		return list;
	}

	private static ArrayAdapter<Sets> rows(ListBusinessView list) {
		// The rows already loaded, without the pending row.
		return (ArrayAdapter<Sets>) ((EndlessAdapter) list.getListAdapter()).getWrappedAdapter();
	}

	// Shows the pending row, as scrolling to the end does.
	private static void scrollToEnd(ListBusinessView list) {
		ListAdapter adapter = list.getListAdapter();
		int before = adapter.getCount();
		// before - 1 is the pending row's position, so this call starts its load; waitFor then
		// sees the count change when the load ends.
		adapter.getView(before - 1, null, list.getListView());
		waitFor(() -> adapter.getCount() != before);
	}

	private Activity openFilter() {
		list.findViewById(R.id.filterText).performClick();
		return Robolectric.buildActivity(BusinessFilterView.class,
				shadowOf(list).getNextStartedActivity()).setup().get();
	}

	private ListBusinessView search(int spinner, int choice, String keyword) {
		Activity filter = openFilter();
		((Spinner) filter.findViewById(spinner)).setSelection(choice);
		((TextView) filter.findViewById(R.id.keywordText)).setText(keyword);
		filter.findViewById(R.id.searchButton).performClick();
		return openList(shadowOf(filter).getNextStartedActivity());
	}

	@Test
	public void launcherOpensTheTappedCategorysFirstTenRows() {
		assertEquals("Restaurants", text(list, R.id.categoryNameInListView));
		assertEquals("16", text(list, R.id.BusinessNumberInListView));
		assertEquals(10, rows(list).getCount());
	}

	@Test
	public void scrollingAppendsFiveRowsUntilTheTotal() {
		scrollToEnd(list);
		assertEquals(15, rows(list).getCount());
		scrollToEnd(list);
		scrollToEnd(list);
		// After the last page, the count settles at the total of 16.
		assertEquals(16, list.getListAdapter().getCount());
	}

	@Test
	public void filterButtonOpensTheFilterAndClosesTheList() {
		Spinner region = openFilter().findViewById(R.id.regionSpinner);
		assertTrue(list.isFinishing());
		assertEquals("Downtown", region.getSelectedItem().toString());
	}

	@Test
	public void filteredListKeepsItsFilterWhenAppending() {
		ListBusinessView filtered = search(R.id.starSpinner, 2, "a");
		// Star index 2 is "2+ stars"; the spinners left unchanged show their first labels.
		assertEquals("Condition:region:Downtown+location:Central Station\n+Default+2+ stars+"
				+ "Any distance\n+keyword:a", text(filtered, R.id.filterText));
		scrollToEnd(filtered);
		assertEquals(11, rows(filtered).getCount());
		for (int i = 0; i < 11; i++) {
			Sets set = rows(filtered).getItem(i);
			assertTrue(set.name, set.stars >= 2 && set.name.toLowerCase().contains("a"));
		}
	}

	@Test
	public void distanceSortAndRadiusGetEveryPositionedBusinessAtOnce() {
		ListBusinessView sorted = search(R.id.sortSpinner, 4, "");
		assertFalse(text(sorted, R.id.filterText).contains("keyword"));
		// With sort index 4, which sorts by distance, the total drops to 13, and one scroll leaves
		// 13 in the adapter, so no pending row remains.
		assertEquals("13", text(sorted, R.id.BusinessNumberInListView));
		scrollToEnd(sorted);
		assertEquals(13, sorted.getListAdapter().getCount());
		assertEquals("Golden Dragon", rows(sorted).getItem(0).name);
		// Radius index 2 is "3 km".
		assertEquals(8, rows(search(R.id.radiusSpinner, 2, "")).getCount());
	}

	@Test
	public void rowOpensItsBusinessDetail() {
		list.getListView().performItemClick(null, 1, 1);
		Activity detail = Robolectric.buildActivity(BusinessTabView.class,
				shadowOf(list).getNextStartedActivity()).setup().get();
		assertTrue(text(detail, R.id.businessDetailInTab).startsWith(rows(list).getItem(1).name));
	}

	@Test
	public void errorsCloseTheList() {
		// Extras with no category and no regions must close the list and show the load error
		// toast.
		Intent intent = new Intent().putExtra("classifieds", (Serializable) null)
				.putExtra("regionArray", new ArrayList<Sets>());
		assertTrue(openList(intent).isFinishing());
		assertEquals("Load data error, will be closed...", ShadowToast.getTextOfLatestToast());

		// Requests to this URL are expected to fail, so both the filtered search and a fresh open
		// must close and show the other toast.
		ConstantVaule.SERVER_URL = "http://127.0.0.1:1/business";
		assertTrue(search(R.id.sortSpinner, 4, "").isFinishing());
		assertTrue(openCategory().isFinishing());
		assertEquals("Cannot obtain the data", ShadowToast.getTextOfLatestToast());
	}
}

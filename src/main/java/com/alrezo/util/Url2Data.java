/*
 * Builds one GET query from the filter indexes, reads the whole JSON reply, and turns its
 * totalCounts and sets array into a SetsAndTotalCounts. getBusinessAll makes the same call with a
 * fixed page size.
 */
package com.alrezo.util;

import com.alrezo.model.Sets;
import com.alrezo.model.SetsAndTotalCounts;

import org.json.JSONArray;
import org.json.JSONObject;

import java.net.URL;
import java.net.URLEncoder;
import java.util.Scanner;

/** Asks the directory server for businesses; null on any failure. */
public class Url2Data {
	/** Page n holds the rows from (n - 1) * perPage on. */
	public static SetsAndTotalCounts getBusiness(int categoryPos, int countryId, int cityId,
			int sortIndex, int starIndex, CharSequence keyword, int radiusIndex, double lati,
			double longi, int perPage, int page) {
		try {
			// Only the keyword is URL-encoded; the other parameters are numbers. A null keyword
			// throws here and so yields null.
			URL url = new URL(ConstantVaule.SERVER_URL + "?category=" + categoryPos + "&country="
					+ countryId + "&city=" + cityId + "&sort=" + sortIndex + "&star=" + starIndex
					+ "&keyword=" + URLEncoder.encode(keyword.toString(), "UTF-8") + "&radius="
					+ radiusIndex + "&lati=" + lati + "&longi=" + longi + "&perPage=" + perPage
					+ "&page=" + page);
			Scanner in = new Scanner(url.openStream(), "UTF-8");
			// The \\A delimiter makes the whole reply a single token; an empty reply throws, which
			// also ends in null.
			JSONObject json = new JSONObject(in.useDelimiter("\\A").next());
			in.close();
			SetsAndTotalCounts satc = new SetsAndTotalCounts();
			satc.totalCounts = json.getInt("totalCounts");
			JSONArray rows = json.getJSONArray("sets");
			for (int i = 0; i < rows.length(); i++) {
				JSONObject row = rows.getJSONObject(i);
				Sets set = new Sets();
				set.name = row.getString("name");
				set.address = row.getString("address");
				set.phone = row.getString("phone");
				set.stars = row.getInt("stars");
				// Missing coordinates become -1000, the marker that BusinessTabView checks for.
				set.latitude = row.optDouble("lati", -1000);
				set.longitude = row.optDouble("longi", -1000);
				satc._sets.add(set);
			}
			return satc;
		} catch (Exception e) {
			// Network, parse and missing-field errors all end here, so callers must handle null.
			return null;
		}
	}

	/** Pages of 20 rows. */
	public static SetsAndTotalCounts getBusinessAll(int categoryPos, int countryId, int cityId,
			int sortIndex, int starIndex, CharSequence keyword, int radiusIndex, double lati,
			double longi, int page) {
		return getBusiness(categoryPos, countryId, cityId, sortIndex, starIndex, keyword,
				radiusIndex, lati, longi, 20, page);
	}
}

/*
 * Holds the app's fixed tables: the server address, the ids sent with each request, the category
 * names, the regions with their locations, and the filter spinner labels whose indexes go to the
 * server.
 */
package com.alrezo.util;

import com.alrezo.model.CityRegion;

public class ConstantVaule {
	/**
	 * Not final, so tests can point requests at another server.
	 */
	public static String SERVER_URL = "http://127.0.0.1:8080/business";

	public static final int COUNTRY_ID = 1;
	public static final int CITY_ID = 1;

	public static final String[] CATEGORY_NAMES = { "Restaurants", "Hotels" };

	/**
	 * A region's index in this array is the regionIndex carried in the extras.
	 */
	public static final CityRegion[] REGIONS = {
			new CityRegion("Downtown", new String[] { "Central Station", "City Hall" },
					new double[][] { { 48.140, 11.560 }, { 48.137, 11.576 } }),
			new CityRegion("Harbour", new String[] { "Pier", "Lighthouse" },
					new double[][] { { 48.100, 11.500 }, { 48.090, 11.480 } }) };

	// sortNameArray[4] sorts by distance; RadiusNameArray[0] is no radius.
	public static final String[] sortNameArray = { "Default", "Name", "Most stars", "Fewest stars",
			"Distance" };
	public static final String[] starNameArray = { "Any stars", "1+ stars", "2+ stars", "3+ stars",
			"4+ stars", "5 stars" };
	public static final String[] RadiusNameArray = { "Any distance", "1 km", "3 km", "10 km" };
}

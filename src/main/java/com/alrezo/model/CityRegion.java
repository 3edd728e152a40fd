/*
 * Holds one city region for the filter spinners; its toString gives the name that the region
 * spinner displays.
 */
package com.alrezo.model;

import java.io.Serializable;

/** A region of the city; each location has a name and a {lati, longi} position. */
public class CityRegion implements Serializable {
	public String name;
	public String[] locationNames;
	/**
	 * Indexed like locationNames: entry i is the position of location i.
	 */
	public double[][] locationPositions;

	public CityRegion(String name, String[] locationNames, double[][] locationPositions) {
		this.name = name;
		this.locationNames = locationNames;
		this.locationPositions = locationPositions;
	}

	@Override
	public String toString() {
		return name;
	}
}

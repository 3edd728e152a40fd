/*
 * One business row as parsed by Url2Data, passed whole between screens as a Serializable extra.
 */
package com.alrezo.model;

import java.io.Serializable;

/** One business; latitude and longitude are -1000 when its position is not known. */
public class Sets implements Serializable {
	public String name;
	public String address;
	public String phone;
	public int stars;
	public double latitude;
	public double longitude;

	public double getLatitude() {
		return latitude;
	}
}

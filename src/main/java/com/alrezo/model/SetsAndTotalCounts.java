/*
 * The result of one Url2Data request: _sets holds only the requested page, and totalCounts holds
 * the full match count.
 */
package com.alrezo.model;

import java.io.Serializable;
import java.util.ArrayList;

/** A page of businesses, and how many match on the server in all. */
public class SetsAndTotalCounts implements Serializable {
	public int totalCounts;
	public ArrayList<Sets> _sets = new ArrayList<Sets>();
}

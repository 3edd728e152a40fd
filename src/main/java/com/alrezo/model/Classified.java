/*
 * The category passed between screens as the "classifieds" extra.
 */
package com.alrezo.model;

import java.io.Serializable;

/** A business category; the server numbers its categories from id + 1. */
public class Classified implements Serializable {
	public int id;
	public String name;
}

/*
 * A plain holder for one suggestion row. A new row starts as DEFAULT with no heading and an empty,
 * non-null item list.
 */
package com.amazon.kuato.service.client;

import java.util.ArrayList;

/**
 * One row of suggestions: its format, heading and items, as KuatoClient parses them.
 */
public class Row {

	public enum Format { DEFAULT, CAROUSEL, MINI_DETAIL, LITE_DETAIL }

	private Format format = Format.DEFAULT;
	private String heading;
	/**
	 * getItems returns this live list, so adding to what it returns changes the row.
	 */
	private ArrayList<Item> items = new ArrayList<Item>();

	public Format getFormat() {
		return format;
	}

	public void setFormat(Format format) {
		this.format = format;
	}

	public String getHeading() {
		return heading;
	}

	public void setHeading(String heading) {
		this.heading = heading;
	}

	public ArrayList<Item> getItems() {
		return items;
	}

	public void setItems(ArrayList<Item> items) {
		this.items = items;
	}
}

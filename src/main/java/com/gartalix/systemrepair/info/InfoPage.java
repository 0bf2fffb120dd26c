/*
 * Base class for the info pages. A page appends ListItem rows to an ArrayList handed to it, can
 * find a row again by id or by Sensor to update it, and flattens all rows into text for a report.
 * The list is shared, not copied, so rows added here are read directly by whatever else holds the
 * same list.
 */
package com.gartalix.systemrepair.info;

import android.graphics.drawable.Drawable;
import android.hardware.Sensor;

import java.util.ArrayList;

/**
 * Base of every info page: the page adds its rows to a list it shares with the ListAdapter.
 */
public class InfoPage {

	public static class ListItem {
		public String field;
		public String value;
		public int id;
		/**
		 * The row's place within its page; the pages set it from a running itemOffset that counts
		 * only the rows actually added.
		 */
		public int row;
		public Drawable icon;
		public Sensor sensor;
	}

	protected ArrayList<ListItem> listItems;

	public InfoPage(ArrayList<ListItem> listItems) {
		this.listItems = listItems;
	}

	public void addListItem(String field, String value, int id, int row) {
		// Rows added this way get a null sensor, so pFindItem(Sensor) called with null returns the
		// first of them.
		addListItem(field, value, id, row, null);
	}

	public void addListItem(String field, String value, int id, int row, Sensor sensor) {
		ListItem item = new ListItem();
		item.field = field;
		item.value = value;
		item.id = id;
		item.row = row;
		item.sensor = sensor;
		listItems.add(item);
	}

	/**
	 * Linear search that returns the first row with this id, or null when none matches; later rows
	 * with the same id are never reached.
	 */
	public ListItem pFindItem(int id) {
		for (ListItem item : listItems) {
			if (item.id == id)
				return item;
		}
		return null;
	}

	public ListItem pFindItem(Sensor sensor) {
		for (ListItem item : listItems) {
			// Sensors are compared by reference, so only the same Sensor object that was passed to
			// addListItem finds its row.
			if (item.sensor == sensor)
				return item;
		}
		return null;
	}

	/**
	 * One line an item, "field: value". Header and notice rows (ids 2016, 2019, 2020) show their
	 * field only, as in the list. The pages repopulate before calling here, whatever the flag.
	 */
	public String reportPage(boolean refresh) {
		StringBuilder report = new StringBuilder();
		for (ListItem item : listItems) {
			if (item.id == 2016 || item.id == 2019 || item.id == 2020)
				report.append(item.field);
			else
				report.append(item.field).append(": ").append(item.value);
			// Every row ends with a newline, so an empty list gives an empty string and a one-row
			// list gives that row plus "\n".
			report.append("\n");
		}
		return report.toString();
	}
}

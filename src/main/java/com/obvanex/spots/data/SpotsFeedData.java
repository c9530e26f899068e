/*
 * Holds the records of one feed build in insertion order, plus the filter text they were produced
 * for. getRecords returns the live list, so sorting or editing it changes this object, and
 * replaceRecords clears the list before copying.
 */
package com.obvanex.spots.data;

import com.obvanex.spots.ui.UIItemData;

import java.util.ArrayList;

public class SpotsFeedData {

	ArrayList<UIItemData> records = new ArrayList<UIItemData>();
	private CharSequence filter;

	public SpotsFeedData() {


	}



	public void addRecord(UIItemData record) {
		records.add(record);
	}
	
	public void addRecords(ArrayList<UIItemData> records) {
		this.records.addAll(records);
	}
	
	public void replaceRecords(ArrayList<UIItemData> records) {
		this.records.clear();
		this.records.addAll(records);
	}



	public ArrayList<UIItemData> getRecords() {
		return records;
	}



	public int getNumRecords() {
		return records.size();
	}

	public void setFilter(String text) {
		filter = text;
	}

	public CharSequence getFilter() {
		return this.filter;
	}
}

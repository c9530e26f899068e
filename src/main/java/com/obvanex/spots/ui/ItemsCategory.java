/*
 * Holds a titled, ordered list of UIItemData entries that callers append to and then read back,
 * either all at once or by position.
 */
package com.obvanex.spots.ui;

import java.util.ArrayList;

public class ItemsCategory {
	ArrayList<UIItemData> items;
	String title;
	
	public ItemsCategory(String title){
		this.title = title;
		items = new ArrayList<UIItemData>();
	}
	
	public void addItem(UIItemData item){
		items.add(item);
	}
	
	/**
	 * Returns the list held in the field, so a caller that changes it changes this category.
	 */
	public ArrayList<UIItemData> getItems(){
		return items;
	}
	
	public String getTitle(){
		return title;
	}
	
	/**
	 * Returns null rather than throwing for an out-of-range index; with three items, pos 3 or pos
	 * -1 both give null.
	 */
	public UIItemData getItemData(int pos){
		if (pos >= 0 && pos < items.size()){
			return items.get(pos);
		}else{
			return null;
		}
	}
	
}

/*
 * Fills a spot with four fixed sample sub items whose drawables are found by name from the spot's
 * simple id.
 */
package com.obvanex.spots.data;

import com.obvanex.spots.SpotsApp;

public class SampleSpotMagic extends SpotMagic {

	private int defaultPhotoResId = 0;
	private String simpleId = "";

	public SampleSpotMagic(SpotConfigData config) {
		super(config.getGUID());

		simpleId = config.getSimpleId();
		String smallIconName = simpleId + "_spot";
		// Simple id search gives the name search_spot; getIdentifier returns 0 when no such
		// drawable exists.
		defaultPhotoResId = SpotsApp.get().getResources().getIdentifier(smallIconName, "drawable", SpotsApp.get().getPackageName());
	}

	@Override
	public void init() {
		// four sample sub items, numbered from 1
		for(int i = 0; i < 4; i++) {
			SpotSubItemData subItem = new SpotSubItemData();
			// E.g. simple id search gives sample_spot_photo_search_1 through
			// sample_spot_photo_search_4.
			String subItemName = "sample_spot_photo_" + simpleId + "_" + String.valueOf(i+1);
			subItem.setPhotoResId(SpotsApp.get().getResources().getIdentifier(subItemName, "drawable", SpotsApp.get().getPackageName()));
			subItem.setText(String.valueOf(i+1));
			addSubItem(subItem);
		}
		initialized();
	}

	@Override
	public int getDefaultPhotoResId() {
		return defaultPhotoResId;
	}
}

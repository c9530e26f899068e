/*
 * Turns a list of favorites into sub items, one per favorite in list order, each showing its icon
 * and title and opening its URL with a view intent.
 */
package com.obvanex.spots.data;

import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;

import com.obvanex.spots.util.SpotActionUtils;

import java.util.ArrayList;

public class FavoritesSpotMagic extends SpotMagic {
	public FavoritesSpotMagic() {
		super(SpotGUIDs.FAVORITES);
	}

	@Override
	public void init() {
	}

	@Override
	public int getDefaultPhotoResId() {
		return 0;
	}

	public void refreshMagic(ArrayList<FavoriteSpotData> urls) {
		clearSubItems();
		for( FavoriteSpotData url : urls ) {
			SpotSubItemData item = new SpotSubItemData();
			item.setPhotoUrl(url.getIconUrl());
			item.setText(url.getTitle());

			String bkColor = url.getBkColor();
			// Color is set only when the favorite has one; Color.parseColor throws
			// IllegalArgumentException on text it cannot parse.
			if ( !TextUtils.isEmpty(bkColor) )
				item.setBkColor(Color.parseColor(bkColor));
			item.addAction(new ActionData(buildViewAction(url.getUrl()), 0));
			addSubItem(item);
		}

		initialized();
	}

	private String buildViewAction(String url) {
		return SpotActionUtils.buildAction(Intent.ACTION_VIEW, url);
	}
}

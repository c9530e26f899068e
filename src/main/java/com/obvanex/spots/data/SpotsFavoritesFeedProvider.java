/*
 * Builds the favorites feed from three asynchronous inputs: the installed apps, the favorites list
 * from the favorites spot manager and the remote "gallery" resource. Each input is stored by its
 * own handler, and buildFeed runs only once all three are non-null; any later update rebuilds the
 * whole feed. Each favorite becomes one record whose title, logo, color and action come from its
 * matching gallery item, or from the favorite itself when the gallery has none.
 */
package com.obvanex.spots.data;

import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;

import com.obvanex.android.utils.GetAndroidAppsCallback;
import com.obvanex.spots.R;
import com.obvanex.spots.SpotsApp;
import com.obvanex.spots.SpotsDataManager;
import com.obvanex.spots.SpotsManager;
import com.obvanex.spots.remote_resources.SpotsRemoteResources;
import com.obvanex.spots.util.SpotTextUtils;
import com.obvanex.spots.util.images.ImageUtils;

import java.util.ArrayList;
import java.util.HashMap;

import unnamed.FavoritesGalleryCallback;

public class SpotsFavoritesFeedProvider extends SpotsFeedProvider implements
        GetAndroidAppsCallback,
        FavoritesSpotManager.FavoritesUpdatesListener
 {

	private SpotsGalleryData gallery;
	private HashMap<String, AndroidAppData> installedApps;
	/**
	 * Null until onFavoritesUpdated first runs.
	 */
	ArrayList<FavoriteSpotData> favorites;

	protected SpotsFavoritesFeedProvider() {

	}

	@Override
	public void prepareData() {
		SpotsDataManager.getInstalledAppIds(this);

		((FavoritesSpotManager) SpotsManager.getSpotManager(SpotGUIDs.FAVORITES)).addFavoritesChangedListener(this);


		// The gallery comes back through a FavoritesGalleryCallback built around this provider.
		SpotsRemoteResources.getResource("gallery", new FavoritesGalleryCallback(this));
	}

	@Override
	public void destroy() {
		// The spot manager is gone when the spots were destroyed first.
		FavoritesSpotManager manager = (FavoritesSpotManager) SpotsManager.getSpotManager(SpotGUIDs.FAVORITES);
		if (manager != null)
			manager.removeFavoritesChangedListener(this);
	}


	
	@Override
	public void androidAppsAvailable(HashMap<String, AndroidAppData> apps) {
		// Whichever callback arrives last triggers the build. The app map stays null until it has
		// arrived, even when it is empty.
		this.installedApps = apps;
		if(favorites != null && gallery != null) {
			buildFeed();
		}
	}

	/**
	 * Follows the same rule as the other two handlers: the feed is built only when all three
	 * inputs are present.
	 */
	public void onSpotGalleryReady(SpotsGalleryData gallery) {
		this.gallery = gallery;
		if(installedApps != null && favorites != null) {
			buildFeed();
		}
	}

	@Override
	public void onFavoritesUpdated(ArrayList<FavoriteSpotData> favorites) {
		this.favorites = favorites;
		if(installedApps != null  && gallery != null) {
			buildFeed();
		}	}

	/**
	 * Replaces mData on each call and keeps the order of the favorites; no sorting is applied.
	 */
	private void buildFeed() {

		mData = new SpotsFeedData();

		for (FavoriteSpotData favorite : favorites) {
			SpotsGalleryItem galleryItem = gallery.getItem(favorite.getGalleryId());

			String title;
			String imageUrl;
			int bkColor;
			SpotsFeedAction action;


			// Gallery data takes precedence over the favorite's own title and color.
			if(galleryItem != null) {
				title = galleryItem.title;
				imageUrl = galleryItem.getLogoAsPng();
				bkColor = galleryItem.getBkColor();
				action =  createGalleryAction(galleryItem);
			}
			else {
				// FALLBACK:
				// the spot gallery doesn't have an item with this id, use the favorite's own data

				title = favorite.getTitle();

				String bkColorString = favorite.getBkColor();
				// An empty color string falls back to white, which the step below turns grey.
				bkColor = !TextUtils.isEmpty(bkColorString) ?  Color.parseColor(bkColorString) : Color.WHITE;
				imageUrl = null;
				action =  createFavoriteAction(favorite);

			}

			if(TextUtils.isEmpty(title)){
				title = extractSiteName(favorite.getUrl());
			}

			SpotsFeedRecord record = new SpotsFeedRecord(title, imageUrl, null);
			record.setTitlePreview(SpotTextUtils.getPreviewTextFromString(title));

			// white backgrounds are replaced with a light grey
			if(bkColor == Color.WHITE || bkColor == 0x00ffffff) {
				// Both opaque white and fully transparent white become opaque 0xffeeeeee.
				bkColor = 0xffeeeeee;
			}
			record.setBkColor(bkColor );
			record.centerInside();
			record.addAction(action);
			addFeedRecord(record);
		}

		dataReady = true;
		sendDataToListeners();
	}

	private String extractSiteName(String url) {
		String siteName = url;
		try
		{
			int pos = siteName.indexOf("://");
			if (pos >= 0) {
				pos += 3;
			}
			else {
				pos = siteName.indexOf("//");
				pos = pos < 0 ? 0 : pos + 2;
			}
			siteName = siteName.substring(pos);
			if (siteName.startsWith("www.")) {
				siteName = siteName.substring(4);
			}
			pos = siteName.indexOf(".");
			if (pos >= 0) {
				siteName = siteName.substring(0, pos);
			}
			siteName = siteName.substring(0, 1).toUpperCase() + siteName.substring(1);
		} catch (Exception e) {
			return url;
		}

		return siteName;
	}

	private void addFeedRecord(SpotsFeedRecord record) {
		record.setType(SpotsFeedRecordType.FAVORITE);
		record.setDefaultIconResId(R.drawable.link_placeholder);
		if(!TextUtils.isEmpty(record.getIconUrl())) {
		}
		// Text is white on dark backgrounds and uses the resource text color otherwise.
		if(ImageUtils.isDarkColor(record.getBkColor())) {
			record.setTextColor(Color.WHITE);
		}
		else {
			record.setTextColor(SpotsApp.get().getResources().getColor(R.color.white_feed_text_color));
		}

		mData.addRecord(record);
	}

	private SpotsFeedAction createGalleryAction(SpotsGalleryItem galleryItem) {

		String actionUrl;
		String androidAction = null;
		String type;
		String packageName = galleryItem.getPackageName();
		if (TextUtils.isEmpty(packageName)) {
			type = "web";
			androidAction = Intent.ACTION_VIEW;
			actionUrl = "http://" + galleryItem.getDefaultUrl();
		} else if(installedApps.containsKey(packageName)) {
			actionUrl = "package://"+packageName;
			type = "open";
		}
		else {
			actionUrl = "market://details?id="+ packageName;
			androidAction = Intent.ACTION_VIEW;
			type = "market";
		}

		return new SpotsFeedAction(type, androidAction, actionUrl, 0, 0);

	}

	private SpotsFeedAction createFavoriteAction(FavoriteSpotData favorite) {
		String url = favorite.getUrl();
		if(url != null && !url.startsWith("http"))
		{
			url = "http://"+url;
		}
		return new SpotsFeedAction("open", Intent.ACTION_VIEW, url, 0, 0);

	}

}

package com.obvanex.spots;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvanex.spots.data.SpotsFeedRecord;

/**
 * Finds the title and image views in a row and stores itself as the row's tag, so the row can
 * return this holder later.
 */
public class SimpleItemHolderEx
{

	protected TextView	title;
	protected ImageView	image;

	public void attachView(View view)
	{
		title = (TextView)view.findViewById(R.id.title);
		image = (ImageView)view.findViewById(R.id.image);
		view.setTag(this);
	}

	public void updateItem(SpotsFeedRecord record)
	{
	}

}

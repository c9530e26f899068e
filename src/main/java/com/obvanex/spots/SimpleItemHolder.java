/*
 * Binds one feed row to a SpotsFeedRecord and shows preview text or a placeholder icon until the
 * record's icon finishes loading through Universal Image Loader. updateView resets the load state
 * whenever a different record is bound. displayImage starts a load, and the loader's listener
 * callbacks update the mImageLoading and mImageLoaded flags. A memory-cache hit sets the final
 * alphas at once, while any other load fades the image in over 300 ms.
 */
package com.obvanex.spots;

import android.graphics.Bitmap;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvanex.spots.data.SpotsFeedRecord;
import com.obvanex.spots.ui.BaseItemHolder;
import com.obvanex.spots.ui.BaseItemHolder.ItemHolderContainer;
import com.obvanex.spots.ui.UIItemData;
import com.obvanex.spots.ui.utils.SpotAnimationUtils;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.view.ViewHelper;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;

import unnamed.ImageAnimationEndListener;

public class SimpleItemHolder implements BaseItemHolder, ImageLoadingListener
{
	protected ItemHolderContainer mContainer;
	protected SpotsFeedRecord mCurrentRecord;
	protected TextView			title;
	protected ImageView			image;
	protected View				imageBackground;
	protected ImageView			placeHolderImage;
	protected TextView			mPreviewTitle;
	/**
	 * True from the start of a request until it completes, fails or is cancelled, or until
	 * resetView; it blocks duplicate requests.
	 */
	protected boolean			mImageLoading	= false;
	/**
	 * Set only by onLoadingComplete for the current record's URL; cleared on rebind, failure or
	 * cancel.
	 */
	protected boolean			mImageLoaded	= false;
	/**
	 * Set only while ImageLoader.displayImage runs: UIL 1.8 delivers a memory-cache hit inside
	 * that call, and any other load later.
	 */
	protected boolean			mLoadingFromMemory	= false;
	/**
	 * Kept so updateView can cancel a running fade when the row is rebound to another record.
	 */
	public AnimatorSet			mAnimatorSet;

	public SimpleItemHolder(ItemHolderContainer container)
	{
		super();
		mContainer = container;
	}

	@Override
	public void attachView(View view)
	{
		// The view's tag holds this holder, so a recycled row can give it back.
		view.setTag(this);
		imageBackground = view.findViewById(R.id.image_background);
		title = (TextView)view.findViewById(R.id.title);
		image = (ImageView)view.findViewById(R.id.image);
		placeHolderImage = (ImageView)view.findViewById(R.id.place_holder_image);
		mPreviewTitle = (TextView)view.findViewById(R.id.title_preview);
	}

	@Override
	public void updateView(UIItemData data, int position)
	{
		// Only a null value reaches the warning below; any other type that is not a
		// SpotsFeedRecord fails at this cast.
		SpotsFeedRecord record = (SpotsFeedRecord)data;
		if (record == null)
		{
			Log.w("SimpleItemHolder", "Got a UI item which is not a feed record!!! position = " + position);
			return;
		}
		// check if we need to update data
		if (!record.equals(mCurrentRecord))
		{
			// On the first bind mCurrentRecord is null, so the test above is true. Rebinding an
			// equal record keeps the current load state, so a pending or finished image is not
			// restarted.
			mCurrentRecord = record;
			mImageLoaded = false;
			mImageLoading = false;
			if (mAnimatorSet != null)
			{
				mAnimatorSet.cancel();
			}
			String title_preview = mCurrentRecord.getTitlePreview();
			if (!TextUtils.isEmpty(title_preview))
			{
				mPreviewTitle.setVisibility(View.VISIBLE);
				mPreviewTitle.setText(title_preview);
				mPreviewTitle.setTextColor(mCurrentRecord.getTextColor());
				placeHolderImage.setVisibility(View.GONE);
				placeHolderImage.setImageResource(0);
				ViewHelper.setAlpha(placeHolderImage, 0.0f);
			}
			else
			{
				mPreviewTitle.setVisibility(View.GONE);
				placeHolderImage.setVisibility(View.VISIBLE);
				// The base hook returns true, so the background icon is used; subclasses that
				// return false get the regular icon.
				placeHolderImage.setImageResource(shouldHideTitleWhenImageIsReady() ? mCurrentRecord.getDefaultBkIconResId() : mCurrentRecord
						.getDefaultIconResId());
				ViewHelper.setAlpha(placeHolderImage, 1.0f);
			}
		}
		// set colors
		GradientDrawable drawable = (GradientDrawable)imageBackground.getBackground();
		drawable.setColor(record.getBkColor());
		if (record.shouldCenterInside()) // hack for now ...
		{
			image.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
			image.getLayoutParams();
			// For example, a 200 px wide background gives 50 px on each side; before layout the
			// width is 0, so there is no padding.
			int padding = imageBackground.getWidth() / 4;
			image.setPadding(padding, padding, padding, padding);
		}
		else
		{
			image.setScaleType(ImageView.ScaleType.FIT_XY);
			image.getLayoutParams();
			image.setPadding(0, 0, 0, 0);
		}
		// if we are not loaded just show the text
		if (!mImageLoaded)
		{
			title.setVisibility(View.VISIBLE);
			ViewHelper.setAlpha(title, 1.0f);
			ViewHelper.setAlpha(mPreviewTitle, 1.0f);
		}
	}

	@Override
	public void resetView()
	{
		// Clears only the loading flag, so the next displayImage may issue a new request, while a
		// loaded image is not fetched again.
		mImageLoading = false;
	}

	protected void displayImage()
	{
		if ((!mImageLoading) && (!mImageLoaded))
		{
			mImageLoading = true;
			mLoadingFromMemory = true;
			ImageLoader.getInstance().displayImage(mCurrentRecord.getIconUrl(), image, createDisplayOptions(), this);
			mLoadingFromMemory = false;
			// A memory-cache hit has already set mImageLoaded inside the call above, so the
			// placeholder is hidden; otherwise it stays visible while the load runs.
			if (!mImageLoaded)
			{
				ViewHelper.setAlpha(placeHolderImage, 1.0f);
			}
			else
			{
				ViewHelper.setAlpha(placeHolderImage, 0.0f);
			}
		}
	}

	private DisplayImageOptions createDisplayOptions()
	{
		DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
		builder.cloneFrom(mContainer.getDefaultDisplayOptions());
		// The bitmap processor is added only for FIT_XY records, matching the scale type chosen in
		// updateView.
		if (!mCurrentRecord.shouldCenterInside())
		{
			builder.preProcessor(mContainer.getBitmapProcessor());
		}
		return builder.build();
	}

	@Override
	public void onLoadingStarted(String imageUrl, View view)
	{
	}

	@Override
	public void onLoadingFailed(String imageUrl, View view, FailReason failReason)
	{
		mImageLoading = false;
		mImageLoaded = false;
	}

	@Override
	public void onLoadingComplete(String imageUrl, View view, Bitmap bitmap)
	{
		if (TextUtils.isEmpty(imageUrl))
		{
			return;
		}
		// A result for a URL other than the current record's comes from a load started before the
		// row was rebound; it is dropped and the flags are left for the new record.
		if (!imageUrl.equals(mCurrentRecord.getIconUrl()))
		{
			return;
		}
		mImageLoaded = true;
		mImageLoading = false;
		((ImageView)view).setImageBitmap(bitmap);
		view.setVisibility(View.VISIBLE);
		if (!mLoadingFromMemory)
		{
			// This load did not come from the memory cache, so the change is animated: the image
			// fades in while the placeholder, the preview, and (if the hook allows) the title fade
			// out together.
			mAnimatorSet = new AnimatorSet();
			if (shouldHideTitleWhenImageIsReady())
			{
				mAnimatorSet.playTogether(ObjectAnimator.ofFloat(image, "alpha", new float[] { 0.0f, 1.0f }),
						ObjectAnimator.ofFloat(title, "alpha", new float[] { 1.0f, 0.0f }), ObjectAnimator.ofFloat(placeHolderImage, "alpha",
								new float[] { 1.0f, 0.0f }), ObjectAnimator.ofFloat(mPreviewTitle, "alpha", new float[] { 1.0f, 0.0f }));
			}
			else
			{
				mAnimatorSet.playTogether(ObjectAnimator.ofFloat(image, "alpha", new float[] { 0.0f, 1.0f }), ObjectAnimator.ofFloat(
						placeHolderImage, "alpha", new float[] { 1.0f, 0.0f }), ObjectAnimator.ofFloat(mPreviewTitle, "alpha", new float[] { 1.0f,
						0.0f }));
			}
			SpotAnimationUtils.startSimpleAnimation(mAnimatorSet, 300, new ImageAnimationEndListener(this));
		}
		else
		{
			// For a memory-cache hit, the final alphas are set directly and onImageLoaded is
			// called right away.
			ViewHelper.setAlpha(view, 1.0f);
			if (shouldHideTitleWhenImageIsReady())
			{
				ViewHelper.setAlpha(title, 0.0f);
				ViewHelper.setAlpha(mPreviewTitle, 0.0f);
			}
			else
			{
				ViewHelper.setAlpha(mPreviewTitle, 0.0f);
			}
			ViewHelper.setAlpha(placeHolderImage, 0.0f);
			onImageLoaded();
		}
	}
	
	protected boolean shouldHideTitleWhenImageIsReady()
	{
		return true;
	}

	/**
	 * Empty in this class; the memory-cache path calls it directly.
	 */
	public void onImageLoaded()
	{
	}

	@Override
	public void onLoadingCancelled(String imageUrl, View view)
	{
		// Clearing both flags lets a later displayImage try the load again.
		mImageLoading = false;
		mImageLoaded = false;
	}
}

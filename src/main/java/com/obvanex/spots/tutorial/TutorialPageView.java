package com.obvanex.spots.tutorial;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.obvanex.spots.R;
import com.obvanex.spots.tutorial.TutorialViewPagerAdapter.TutorialPageData;

/**
 * One tutorial page: the background and the two images that FtueActivity animates, inside the
 * page's mainPagerContainer.
 */
public class TutorialPageView extends FrameLayout {

	private ImageView firstAnimatedImage;
	private ImageView secondAnimatedImage;

	public TutorialPageView(Context context, TutorialPageData data, boolean animatedImages) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.tutorial_page, this);

		((ImageView) findViewById(R.id.page_background)).setImageResource(data.mBackgroundResId);
		firstAnimatedImage = (ImageView) findViewById(R.id.first_animated_image);
		secondAnimatedImage = (ImageView) findViewById(R.id.second_animated_image);
		// An id of 0 leaves the image empty.
		firstAnimatedImage.setImageResource(data.mFirstImageResId);
		secondAnimatedImage.setImageResource(data.mSecondImageResId);

		// Animated images stay hidden until the activity animates them in.
		if (animatedImages) {
			firstAnimatedImage.setVisibility(View.GONE);
			secondAnimatedImage.setVisibility(View.GONE);
		}
	}

	public ImageView getFirstAnimatedImage() {
		return firstAnimatedImage;
	}

	public ImageView getSecondAnimatedImage() {
		return secondAnimatedImage;
	}

}

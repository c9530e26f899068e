/*
 * An image loader processing step that replaces each decoded bitmap with the rounded version that
 * CustomRoundedBitmapDisplayer draws for the example image view.
 */
package com.obvanex.spots.ui;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.obvanex.spots.CustomRoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.process.BitmapProcessor;

public class SpotBitmapProcessor implements BitmapProcessor{

	/**
	 * Stays null until setExampleImageView is called, and is passed as it is to the displayer.
	 */
	private ImageView imageView;
	private CustomRoundedBitmapDisplayer displayer = new CustomRoundedBitmapDisplayer();
	
	@Override
	public Bitmap process(Bitmap bitmap) {
		Bitmap newBitmap = displayer.display(bitmap, imageView);
        // The input is recycled once the new bitmap is made, so the loader must use only the
        // returned bitmap.
        bitmap.recycle();
		return newBitmap;
	}

	
	public void setExampleImageView(ImageView imageView){
		this.imageView = imageView;
	}
	
}

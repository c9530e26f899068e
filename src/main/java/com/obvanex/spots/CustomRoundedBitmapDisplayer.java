package com.obvanex.spots;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

public class CustomRoundedBitmapDisplayer extends RoundedBitmapDisplayer {

    public CustomRoundedBitmapDisplayer() {
        super(0);
    }

    public Bitmap display(Bitmap bitmap, ImageView imageView) {
        // A radius of half the measured width makes a square view circular, e.g. 96 px wide gives
        // a 48 px radius.
        return roundCorners(bitmap, imageView, imageView.getMeasuredWidth()/2);
    }

}

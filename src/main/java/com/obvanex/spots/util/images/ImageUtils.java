/*
 * Supplies shared image-loader display settings and a test for whether a color is dark.
 */
package com.obvanex.spots.util.images;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

public class ImageUtils {

    /**
     * Returned unbuilt so callers can add options before build(); images are cached in memory and
     * on disk and decoded at four bytes per pixel after a 100 ms delay.
     */
    public static DisplayImageOptions.Builder getSimpleSpotDisplayOptionsBuilder() {

        return new DisplayImageOptions.Builder().
                resetViewBeforeLoading(true).
                delayBeforeLoading(100).
                cacheInMemory(true).
                cacheOnDisc(true).
                imageScaleType(ImageScaleType.EXACTLY).
                bitmapConfig(Bitmap.Config.ARGB_8888);
    }

    public static boolean isDarkColor(int color) {

        double TOLERENCE_FACTOR = 0.5;

        int R = (color >> 16) & 0xff;
        int G = (color >>  8) & 0xff;
        int B = (color >>  0) & 0xff;

        // The weights sum to 1000, so the result runs from 0 to 1. Mid-gray 0x808080 gives
        // 128000/255000 ≈ 0.50, which is not dark, while pure red gives 0.299, which is dark;
        // alpha bits are ignored.
        double Perceived_Brightness = (R * 299 + G * 587 + B * 114) / 255000.0F;

        return Perceived_Brightness < TOLERENCE_FACTOR;
    }
}

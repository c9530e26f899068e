/*
 * Blends two colours for a progress value, either by hue in HSV space or channel by channel in
 * RGB.
 */
package com.obvanex.spots.ui.utils;

import android.graphics.Color;

public class SpotColorUtils {
	public static int interpolateHSV(int startColor, int endColor, float progress) {
		int startR = (startColor >> 16) & 0xff;
		int startG = (startColor >> 8) & 0xff;
		int startB = (startColor >> 0) & 0xff;
		int endR = (endColor >> 16) & 0xff;
		int endG = (endColor >> 8) & 0xff;
		int endB = (endColor >> 0) & 0xff;

		float[] startHSV = new float[3];
		Color.colorToHSV(startColor, startHSV);
		float[] endHSV = new float[3];
		Color.colorToHSV(endColor, endHSV);
		float[] newHSV = new float[3];
		// Value and saturation are the midpoints of the two colours whatever the progress is; only
		// the hue follows progress.
		newHSV[2] = (startHSV[2] + endHSV[2]) / 2; // value
		newHSV[1] = (startHSV[1] + endHSV[1]) / 2; // saturation
		float endHue = endHSV[0];
		float startHue = startHSV[0];
		// Hues are ordered low to high, so progress 0 gives the lower hue. Hues of 240 and 0 at
		// progress 0.25 give 60.
		if (startHue > endHue) {
			endHue = startHSV[0];
			startHue = endHSV[0];
		}
		newHSV[0] = startHue + (endHue - startHue) * progress;
		return Color.HSVToColor(newHSV);
	}
	
	public static int getLinearColor(int startColor, int endColor, float fraction)
	{
		int startR = (startColor >> 16) & 0xFF;
		int startG = (startColor >> 8) & 0xFF;
		int startB = (startColor >> 0) & 0xFF;

		int endR = (endColor >> 16) & 0xFF;
		int endG = (endColor >> 8) & 0xFF;
		int endB = (endColor >> 0) & 0xFF;

		// Alpha is always 255. Each channel is its start plus the truncated share of its
		// difference: red from 0 to 255 at 0.5 gives 127.
		int newA = 255 << 24;
		int newR = (startR + ((int)((endR-startR)*fraction)))<<16;
		int newG = (startG + ((int)((endG-startG)*fraction)))<<8;
		int newB = ((int) ((endB - startB) * fraction)) + startB;
		
		return (newA| newR| newG | newB);
	}
}

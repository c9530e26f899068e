package com.obvanex.spots.util;

import android.text.TextUtils;

public class SpotTextUtils {

	/**
	 * Replaces the space nearest the middle with a line break, e.g. "Add to favorites" gives
	 * "Add to\nfavorites". Text without a space is returned unchanged.
	 */
	public static String breakIntoTwoLines(String text) {
		int middle = text.length() / 2;
		int before = text.lastIndexOf(' ', middle);
		int after = text.indexOf(' ', middle);
		int breakIndex = (after == -1 || (before != -1 && middle - before <= after - middle)) ? before : after;
		if (breakIndex == -1) {
			return text;
		}
		return text.substring(0, breakIndex) + "\n" + text.substring(breakIndex + 1);
	}

	/**
	 * The text shown in place of an icon: the first letter, in upper case. Empty text gives "".
	 */
	public static String getPreviewTextFromString(String text) {
		if (TextUtils.isEmpty(text)) {
			return "";
		}
		return text.substring(0, 1).toUpperCase();
	}
}

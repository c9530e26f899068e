package com.obvanex.spots.util;

import android.graphics.Typeface;

import java.lang.reflect.Field;

public class FontsOverride {

	/**
	 * Replaces one of Typeface's static faces (DEFAULT, MONOSPACE, SANS_SERIF...) with the given
	 * face, so views without a face of their own use it. Where the field cannot be written, the
	 * system face stays.
	 */
	public static void setDefaultFont(String staticTypefaceFieldName, Typeface newTypeface) {
		try {
			final Field staticField = Typeface.class.getDeclaredField(staticTypefaceFieldName);
			staticField.setAccessible(true);
			staticField.set(null, newTypeface);
		} catch (Exception e) {
			// the field is missing or final here; keep the system face
		}
	}
}

/*
 * A TextView that applies the app's custom font, using the bold variant only when the XML
 * textStyle is exactly bold.
 */
package com.obvanex.spots.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import com.obvanex.spots.SpotsApp;

public class CustomFontTextView extends TextView {

	public CustomFontTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        int[] textStyle = new int[] {android.R.attr.textStyle};
        TypedArray a = context.obtainStyledAttributes(attrs, textStyle);
        // An absent textStyle reads as 0, and combined styles such as bold-italic fall to the
        // regular font.
        int style = a.getInt(0, 0);
        a.recycle();
        
        if (style == Typeface.BOLD) {
        	this.setTypeface(SpotsApp.getCustomBoldTypeface());
        } else {
        	this.setTypeface(SpotsApp.getCustomTypeface());
        }
	}
}

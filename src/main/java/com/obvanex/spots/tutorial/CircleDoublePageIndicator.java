package com.obvanex.spots.tutorial;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;

import com.viewpagerindicator.CirclePageIndicator;

import unnamed.SavedStateCreator;

/**
 * Circle page indicator of the tutorial; it draws and behaves as CirclePageIndicator.
 */
public class CircleDoublePageIndicator extends CirclePageIndicator {

	public CircleDoublePageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Saved indicator state: the current page on top of the view's own state.
	 */
	public static class SavedState extends BaseSavedState {
		int currentPage;

		private SavedState(Parcel in) {
			super(in);
			currentPage = in.readInt();
		}

		/**
		 * The creator argument is unused; it only selects this public constructor.
		 */
		public SavedState(Parcel in, SavedStateCreator creator) {
			this(in);
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			super.writeToParcel(dest, flags);
			dest.writeInt(currentPage);
		}

		@SuppressWarnings("unchecked")
		public static final Parcelable.Creator<SavedState> CREATOR = new SavedStateCreator();
	}
}

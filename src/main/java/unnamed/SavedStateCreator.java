/*
 * Parcelable creator that rebuilds the page indicator's SavedState from a Parcel and makes typed
 * arrays of it.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.obvanex.spots.tutorial.CircleDoublePageIndicator;

public final class SavedStateCreator implements Parcelable.Creator {
	
	/**
	 * Delegates to createState, so both entry points build the state the same way.
	 */
	@Override
	public Object createFromParcel(Parcel in) {
		return createState(in);
	}


	/**
	 * A zero size gives an empty array. A negative size throws NegativeArraySizeException.
	 */
	@Override
	public Object[] newArray(int size) {
		return createStateArray(size);
	}

	
	/**
	 * Reads the state from the parcel through the SavedState constructor, passing null as its
	 * second argument.
	 */
	public CircleDoublePageIndicator.SavedState createState(Parcel in) {
		return new CircleDoublePageIndicator.SavedState(in, null);
	}
	
	
	/**
	 * The returned array is typed as SavedState[], and every slot starts null.
	 */
	public CircleDoublePageIndicator.SavedState[] createStateArray(int size) {
		return new CircleDoublePageIndicator.SavedState[size];
	}
}

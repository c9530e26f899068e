/*
 * Bitmap displayer that returns each loaded bitmap unchanged and does nothing with the image view
 * or the load source.
 */
package unnamed;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.obvanex.spots.SpotsSimpleAdapter;
import com.nostra13.universalimageloader.core.assist.LoadedFrom;
import com.nostra13.universalimageloader.core.display.BitmapDisplayer;

public class PassThroughBitmapDisplayer implements BitmapDisplayer {
	final SpotsSimpleAdapter adapter;

	private PassThroughBitmapDisplayer(SpotsSimpleAdapter adapter) {
		super();
		this.adapter = adapter;
	}

	/**
	 * The tag argument is ignored. This public constructor only forwards the adapter to the
	 * private one.
	 */
	public PassThroughBitmapDisplayer(SpotsSimpleAdapter adapter,
			DisplayerTag tag) {
		this(adapter);
	}

	@Override
	public Bitmap display(Bitmap bitmap, ImageView imageView, LoadedFrom loadedFrom) {
		return bitmap;
	}
}

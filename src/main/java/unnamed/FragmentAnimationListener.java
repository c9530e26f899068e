/*
 * When the fragment's in-animation ends, this notifies the events listener and turns image display
 * back on. It then resumes the image loader and refreshes the adapter. Last, it shows an overlay
 * tinted from the category colour.
 */
package unnamed;

import android.graphics.Color;
import android.view.View;
import android.view.animation.Animation;

import com.obvanex.spots.ui.CustomLauncherFragmentEx;
import com.nostra13.universalimageloader.core.ImageLoader;

public class FragmentAnimationListener implements Animation.AnimationListener {

    final CustomLauncherFragmentEx fragment;

    public FragmentAnimationListener(CustomLauncherFragmentEx fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        if (fragment.eventsListener != null) {
            fragment.eventsListener.onAnimateInComplete();
        }

        CustomLauncherFragmentEx.getAdapter(fragment).showImages(true);

        ImageLoader.getInstance().resume();
        CustomLauncherFragmentEx.getAdapter(fragment).notifyDataSetChanged();

        float[] hsv = new float[3];
        Color.colorToHSV(CustomLauncherFragmentEx.getCategoryColor(fragment), hsv);
        // Lowers saturation by 0.2, floored at zero: 0.5 becomes 0.3, while 0.1 becomes 0.
        hsv[1] = Math.max(hsv[1] - 0.2f, 0.0f);

        CustomLauncherFragmentEx.getOverlayView(fragment).setVisibility(View.VISIBLE);
        // HSVToColor gives an opaque colour, so subtracting 0x56000000 lowers alpha from 0xFF to
        // 0xA9 and leaves the RGB bytes unchanged.
        CustomLauncherFragmentEx.getOverlayView(fragment).setBackgroundColor(Color.HSVToColor(hsv) - 0x56000000);
    }

}

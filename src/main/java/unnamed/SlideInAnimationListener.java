/*
 * When a preceding animation ends, shows the given image and slides it in horizontally over 500
 * ms.
 */
package unnamed;

import android.view.View;
import android.widget.ImageView;

import com.obvanex.spots.tutorial.FtueActivity;
import com.obvanex.spots.ui.utils.SpotAnimationUtils.OnAnimationEndListener;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.view.ViewHelper;

public class SlideInAnimationListener implements OnAnimationEndListener {

    final FtueActivity activity;
    final ImageView image;
    final int offsetY;

    public SlideInAnimationListener(FtueActivity activity, ImageView image, int offsetY) {
        this.activity = activity;
        this.image = image;
        this.offsetY = offsetY;
    }

    @Override
    public void onAnimationEnd() {
        image.setVisibility(View.VISIBLE);
        AnimatorSet set = new AnimatorSet();
        // The vertical offset is applied at once and is not animated. Only translationX is
        // animated, from -350 to 0, which moves the image from 350 pixels left to its laid-out
        // position.
        ViewHelper.setTranslationY(image, offsetY);
        set.play(ObjectAnimator.ofFloat(image, "translationX", -350.0f, 0).setDuration(500));
        set.start();
    }

}

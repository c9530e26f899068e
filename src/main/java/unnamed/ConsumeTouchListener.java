/*
 * Touch listener that returns true for every event, so the view it is attached to consumes all
 * touches and they are not passed further.
 */
package unnamed;

import android.view.MotionEvent;
import android.view.View;

import com.obvanex.spots.tutorial.FtueActivity;

public class ConsumeTouchListener implements View.OnTouchListener {

    final FtueActivity activity;

    public ConsumeTouchListener(FtueActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return true;
    }

}

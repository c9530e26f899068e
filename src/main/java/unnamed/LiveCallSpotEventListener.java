/*
 * Casts each event to a live call event and passes it to the phone spot manager's
 * processLiveCallEvent, always reporting it handled. Any other event type throws
 * ClassCastException on the cast.
 */
package unnamed;

import com.obvanex.android.utils.AndroidEvent;
import com.obvanex.android.utils.AndroidEventListener;
import com.obvanex.spots.data.PhoneSpotManager;
import com.obvanex.spots.events.LiveCallDataEvent;

public class LiveCallSpotEventListener extends AndroidEventListener {

    final PhoneSpotManager manager;

    public LiveCallSpotEventListener(PhoneSpotManager phoneSpotManager) {
        this.manager = phoneSpotManager;
    }

    @Override
    public boolean onEvent(AndroidEvent event) {
        return this.handleLiveCallEvent((LiveCallDataEvent) event);
    }

    public boolean handleLiveCallEvent(LiveCallDataEvent event) {
        this.manager.processLiveCallEvent(event);
        return true;
    }

}

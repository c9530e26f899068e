/*
 * Casts each incoming event to a live call event and hands it unchanged to the contacts feed
 * provider, always returning true.
 */
package unnamed;

import com.obvanex.android.utils.AndroidEvent;
import com.obvanex.android.utils.AndroidEventListener;
import com.obvanex.spots.data.SpotsContactsFeedProvider;
import com.obvanex.spots.events.LiveCallDataEvent;

public class ContactsLiveCallListener extends AndroidEventListener {

    final SpotsContactsFeedProvider provider;

    public ContactsLiveCallListener(SpotsContactsFeedProvider provider) {
        this.provider = provider;
    }

    @Override
    public boolean onEvent(AndroidEvent event) {
        // A non-live-call event throws ClassCastException on this cast.
        return this.handleLiveCallEvent((LiveCallDataEvent) event);
    }

    public boolean handleLiveCallEvent(LiveCallDataEvent event) {
        this.provider.processLiveCallEvent(event);
        return true;
    }
}

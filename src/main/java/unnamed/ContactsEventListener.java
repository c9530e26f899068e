/*
 * Routes contact read events to the contacts feed provider. Type 1 passes the first contact to
 * onContactAdded, and type 2 passes the whole list to onContactsUpdates. Any other type is
 * ignored. Every event is reported as handled.
 */
package unnamed;

import com.obvanex.android.utils.AndroidEvent;
import com.obvanex.android.utils.AndroidEventListener;
import com.obvanex.android.utils.AndroidReadContactEvent;
import com.obvanex.spots.data.SpotsContactsFeedProvider;

public class ContactsEventListener extends AndroidEventListener {

    final SpotsContactsFeedProvider provider;

    public ContactsEventListener(SpotsContactsFeedProvider provider) {
        this.provider = provider;
    }

    @Override
    public boolean onEvent(AndroidEvent event) {
        return this.handleContactEvent((AndroidReadContactEvent) event);
    }

    public boolean handleContactEvent(AndroidReadContactEvent event) {
        if(event.mEventType == 1) {
            this.provider.onContactAdded(event.contacts.get(0));
        }
        else if (event.mEventType == 2) {
            this.provider.onContactsUpdates(event.contacts);
        }

        return true;
    }
}

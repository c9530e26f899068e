/*
 * Routes contact read events to the phone spot manager. Type 1 passes the first contact to
 * onContactAvailable, and type 2 passes the whole list to onContactsUpdates. Other types are
 * ignored, and every event returns true.
 */
package unnamed;

import com.obvanex.android.utils.AndroidEvent;
import com.obvanex.android.utils.AndroidEventListener;
import com.obvanex.android.utils.AndroidReadContactEvent;
import com.obvanex.spots.data.PhoneSpotManager;

public class PhoneContactsEventListener extends AndroidEventListener {

        final PhoneSpotManager manager;

        public PhoneContactsEventListener(PhoneSpotManager phoneSpotManager) {
            this.manager = phoneSpotManager;
        }

        @Override
        public boolean onEvent(AndroidEvent event) {
            // A non-contact event throws ClassCastException here.
            return this.handleContactEvent((AndroidReadContactEvent) event);
    }

        public boolean handleContactEvent(AndroidReadContactEvent event) {
        if(event.mEventType == 1) {
            this.manager.onContactAvailable(event.contacts.get(0));
        }
        else if (event.mEventType == 2) {
            this.manager.onContactsUpdates(event.contacts);
        }

        return true;
    }

}

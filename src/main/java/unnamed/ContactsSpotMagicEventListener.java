/*
 * Forwards only type 1 contact read events, passing their first contact to
 * ContactsSpotMagic.onContactAvailable. Type 2 and every other type are ignored.
 */
package unnamed;

import com.obvanex.android.utils.AndroidEvent;
import com.obvanex.android.utils.AndroidEventListener;
import com.obvanex.android.utils.AndroidReadContactEvent;
import com.obvanex.spots.data.ContactsSpotMagic;

public class ContactsSpotMagicEventListener extends AndroidEventListener {
    final ContactsSpotMagic spotMagic;

    public ContactsSpotMagicEventListener(ContactsSpotMagic contactsSpotMagic) {
        spotMagic = contactsSpotMagic;
    }

    public boolean onEvent(AndroidEvent event) {
        // A non-contact event throws ClassCastException here. Every handled event returns true.
        return this.handleContactEvent(((AndroidReadContactEvent)event));
    }

    public boolean handleContactEvent(AndroidReadContactEvent event) {
        if(event.mEventType == 1) {
            this.spotMagic.onContactAvailable(event.contacts.get(0));
        }

        return true;
    }
}

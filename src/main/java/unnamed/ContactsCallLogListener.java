/*
 * Scores a contact from new call log data. It looks up the contact for the first call's phone
 * number. For a known contact and a call that was not missed, it raises that contact's score with
 * priority and recalculates all contact scores. It returns 0 for both max count and start
 * timestamp and keeps listening.
 */
package unnamed;

import com.obvanex.android.utils.AndroidCallLogDataProvider;
import com.obvanex.spots.SpotsDataManager;
import com.obvanex.spots.data.AndroidCallData;
import com.obvanex.spots.data.AndroidContactData;
import com.obvanex.spots.data.SpotsContactsFeedProvider;
import com.obvanex.spots.events.CallLogDataEvent;

public class ContactsCallLogListener implements AndroidCallLogDataProvider.GetCallsListener {

    final SpotsContactsFeedProvider provider;

    public ContactsCallLogListener(SpotsContactsFeedProvider provider) {
        this.provider = provider;
    }

    @Override
    public void onCallsDataReady(CallLogDataEvent event) {
        if(event != null && event.getCallsData() != null) {
            // Only the first entry of the batch is looked at; later entries are ignored.
            AndroidCallData data = event.getCallsData().get(0);
            AndroidContactData contact = SpotsDataManager.getContactDataByPhoneNumber(data.getPhoneNumber());
            // Missed calls and numbers with no matching contact leave all scores unchanged.
            if(contact != null && !data.isMissed()) {
                provider.increaseContactScoreAndSetPriority(contact.getContactId(), 0, data.getPhoneNumber());
                provider.recalculateContactsScore();
            }
        }
    }

    @Override
    public int getMaxCount() {
        return 0;
    }

    @Override
    public long getFromTimestamp() {
        return 0;
    }

    @Override
    public boolean listenForChanges() {
        return true;
    }
}

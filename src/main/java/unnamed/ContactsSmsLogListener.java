/*
 * Scores a contact from new SMS data. It takes the first message of each non-empty batch, finds
 * the contact for its phone number, raises that contact's score and recalculates all contact
 * scores. It returns 0 for both max count and start timestamp and keeps listening for changes.
 */
package unnamed;

import com.obvanex.android.utils.AndroidSMSLogDataProvider;
import com.obvanex.spots.SpotsDataManager;
import com.obvanex.spots.data.AndroidContactData;
import com.obvanex.spots.data.AndroidSMSData;
import com.obvanex.spots.data.SpotsContactsFeedProvider;
import com.obvanex.spots.events.SMSLogDataEvent;

import java.util.ArrayList;

public class ContactsSmsLogListener implements AndroidSMSLogDataProvider.GetSMSListener {

    final SpotsContactsFeedProvider provider;

    public ContactsSmsLogListener(SpotsContactsFeedProvider provider) {
        this.provider = provider;
    }

    @Override
    public void onSMSDataReady(SMSLogDataEvent event) {
        if(event != null) {
            ArrayList<AndroidSMSData> smsLog = event.getMultipleSMSData();
            // Null and empty batches are skipped, so the get(0) below always has an element.
            if (smsLog != null && smsLog.size() != 0) {
                AndroidSMSData data = smsLog.get(0);
                AndroidContactData contact = SpotsDataManager.getContactDataByPhoneNumber(data.getPhoneNumber());
                if(contact != null) {
                    // Type 1 messages pass 1 to increaseContactScore. Any other type passes 0 to
                    // increaseContactScoreAndSetPriority instead.
                    if(data.getType() == 1) {
                        provider.increaseContactScore(contact.getContactId(), 1, data.getPhoneNumber());
                    } else {
                        provider.increaseContactScoreAndSetPriority(contact.getContactId(), 0, data.getPhoneNumber());
                    }
                    provider.recalculateContactsScore();
                }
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

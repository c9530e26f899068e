/*
 * Passes a batch of SMS data to the phone spot manager only when the event carries no single SMS.
 * It requests up to 100 messages from just below the last processed timestamp.
 */
package unnamed;

import com.obvanex.android.utils.AndroidSMSLogDataProvider;
import com.obvanex.spots.data.PhoneSpotManager;
import com.obvanex.spots.events.SMSLogDataEvent;

public class SmsLogListener implements AndroidSMSLogDataProvider.GetSMSListener {

    final PhoneSpotManager manager;

    public SmsLogListener(PhoneSpotManager phoneSpotManager) {
        this.manager = phoneSpotManager;
    }

    @Override
    public void onSMSDataReady(SMSLogDataEvent event) {
        if(event.getSMSData() == null) {
            this.manager.processSMSLog(event.getMultipleSMSData());
        }
    }

    @Override
    public int getMaxCount() {
        return 100;
    }

    @Override
    public long getFromTimestamp() {
        // With 5000 stored, the request starts from 4999.
        return this.manager.mLastProcessedSMSTimestamp-1;
    }

    @Override
    public boolean listenForChanges() {
        return true;
    }
}

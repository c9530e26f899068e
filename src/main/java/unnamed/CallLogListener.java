/*
 * Hands each non-null batch of call data to the phone spot manager. It asks for at most 50 calls
 * starting just below the manager's last processed call timestamp, and keeps listening for
 * changes.
 */
package unnamed;

import com.obvanex.android.utils.AndroidCallLogDataProvider;
import com.obvanex.spots.data.PhoneSpotManager;
import com.obvanex.spots.events.CallLogDataEvent;

public class CallLogListener implements AndroidCallLogDataProvider.GetCallsListener {

        final PhoneSpotManager manager;

        public CallLogListener(PhoneSpotManager phoneSpotManager) {
            this.manager = phoneSpotManager;
        }

        @Override
        public void onCallsDataReady(CallLogDataEvent event) {
            // Null events and events without call data are dropped.
            if(event != null && event.getCallsData() != null) {
                this.manager.processCallLog(event.getCallsData());

            }
    }

        @Override
        public int getMaxCount() {
        return 50;
    }

        @Override
        public long getFromTimestamp() {
        // With 1000 stored, the request starts from 999.
        return this.manager.mLastProcessedCallTimestamp-1;
    }

        @Override
        public boolean listenForChanges() {
        return true;
    }
}

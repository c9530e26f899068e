/*
 * Holds one static AppMonitoringThread, created with a null argument when the class loads.
 */
package unnamed;

import com.obvanex.spots.data.AppMonitoringThread;

public class MonitoringThreadHolder {
    public static AppMonitoringThread monitoringThread = new AppMonitoringThread(null);
}

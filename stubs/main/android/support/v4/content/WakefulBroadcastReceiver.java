// Stand-in for support-v4's WakefulBroadcastReceiver (not in support-v4 r7; later versions come only in AARs that clash
// with r7): keeps a partial wake lock from starting a service until its intent is completed.
package android.support.v4.content;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;

import java.util.HashMap;
import java.util.Map;

public abstract class WakefulBroadcastReceiver extends BroadcastReceiver {
	private static final String EXTRA_WAKE_LOCK_ID = "wakeful_lock_id";
	private static final Map<Integer, PowerManager.WakeLock> wakeLocks = new HashMap<Integer, PowerManager.WakeLock>();
	private static int nextId = 1;

	public static ComponentName startWakefulService(Context context, Intent intent) {
		synchronized (wakeLocks) {
			int id = nextId++;
			PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
			PowerManager.WakeLock wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "wakeful:" + id);
			// Not reference counted, so a release after the timeout has ended the lock does not throw.
			wakeLock.setReferenceCounted(false);
			wakeLock.acquire(60 * 1000);
			intent.putExtra(EXTRA_WAKE_LOCK_ID, id);
			ComponentName component = context.startService(intent);
			if (component == null) {
				wakeLock.release();
				return null;
			}
			wakeLocks.put(id, wakeLock);
			return component;
		}
	}

	public static boolean completeWakefulIntent(Intent intent) {
		int id = intent != null ? intent.getIntExtra(EXTRA_WAKE_LOCK_ID, 0) : 0;
		PowerManager.WakeLock wakeLock;
		synchronized (wakeLocks) {
			wakeLock = wakeLocks.remove(id);
		}
		if (wakeLock == null) {
			return false;
		}
		wakeLock.release();
		return true;
	}
}

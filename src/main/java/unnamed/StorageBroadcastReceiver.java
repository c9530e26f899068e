/*
 * BroadcastReceiver bound to one FileSystem; it ignores the intent's action and data, so mounted
 * and removed broadcasts take the same path into updateExternalStorageState.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.obvanex.spots.util.FileSystem;

/**
 * Registered by FileSystem.startWatchingExternalStorage for media mounted and removed; each
 * broadcast makes the file system report the current storage state to its listeners.
 */
public class StorageBroadcastReceiver extends BroadcastReceiver {
	final FileSystem fileSystem;

	public StorageBroadcastReceiver(FileSystem fileSystem) {
		super();
		this.fileSystem = fileSystem;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		fileSystem.updateExternalStorageState();
	}
}

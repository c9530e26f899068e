/*
 * Singleton that tracks external storage mount state and notifies registered listeners, alongside
 * static helpers that build paths under the external storage root and create, size, move and
 * delete files there. init must run before getInstance returns an instance; the constructor reads
 * directory names from a string-array resource and creates a StorageBroadcastReceiver bound to
 * this object. startWatchingExternalStorage registers that receiver for mount and removal
 * broadcasts under a static lock, then pushes the current state to every listener. cleanup
 * unregisters the receiver and drops the singleton so a later init builds a new one.
 */
package com.obvanex.spots.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.os.Environment;
import android.util.Log;

import com.obvanex.spots.R;
import com.obvanex.spots.util.log.LogUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.channels.FileChannel;
import java.util.Stack;
import java.util.Vector;

import org.apache.commons.io.IOUtils;

import unnamed.StorageBroadcastReceiver;

public class FileSystem {
	
	/**
	 * Read-only media is reported as mounted true and readWrite false.
	 */
	public interface ExternalStorageStateListener {
		public void onStorageStateUpdated(boolean mounted, boolean readWrite);
	}
	
	public static final String TAG = "FileSystem";
	
	/**
	 * Null before init and again after cleanup.
	 */
	private static FileSystem instance;
	
	private final Resources resources;
	/**
	 * Read and written only under storageLock, so the receiver is registered at most once at a
	 * time.
	 */
	private boolean watching;
	
	/**
	 * Index 0 is the main directory name; getSDCardDirectory appends any other entry to it.
	 */
	private final String[] storageDirNames;
	/**
	 * Adding or removing a listener from inside a callback makes the for-each in notifyListeners
	 * throw ConcurrentModificationException.
	 */
	private Vector<ExternalStorageStateListener> listeners;
	
	public static final int SDCARD_MAIN_DIR_INDEX = 0;
	
	/**
	 * Static, so it is shared with any instance created after cleanup.
	 */
	private static Object storageLock = new Object();
	private BroadcastReceiver storageReceiver;
	
	private Context context;
	
	public static void init(Context context) {
		// Later calls are ignored until cleanup clears the instance, so passing a different
		// context has no effect.
		if (instance == null) {
			instance = new FileSystem(context);
		}
	}
	
	public static FileSystem getInstance() {
		return instance;
	}
	
	private FileSystem(Context context) {
		this.context = context;
		resources = this.context.getResources();
		storageDirNames = resources.getStringArray(R.array.SPOTS_APK);
		
		listeners = new Vector<ExternalStorageStateListener>();
		storageReceiver = new StorageBroadcastReceiver(this);
	}
	
	public static void cleanup() {
		if (instance != null) {
			// Unregisters before dropping the instance so the receiver is not left registered on
			// the context.
			instance.stopWatchingExternalStorage();
			instance = null;
		}
	}
	
	public void registerExternalStorageListener(ExternalStorageStateListener listener) {
		listeners.add(listener);
	}
	
	public void unregisterExternalStorageListener(ExternalStorageStateListener listener) {
		listeners.remove(listener);
	}
	
	public void updateExternalStorageState() {
		boolean mounted = false;
		boolean readWrite = false;
		String state = Environment.getExternalStorageState();
		
		// Any other state, such as removed or unmounted, reports false for both.
		if (Environment.MEDIA_MOUNTED.equals(state)) {
			mounted = true;
			readWrite = true;
			
		} else if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
			mounted = true;
			readWrite = false;
		}
		
		notifyListeners(mounted, readWrite);
	}
	
	public void startWatchingExternalStorage() {
		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_MEDIA_MOUNTED);
		filter.addAction(Intent.ACTION_MEDIA_REMOVED);
		
		synchronized(storageLock) {
			// Repeat calls skip registration but still refresh listeners below.
			if (!watching) {

				LogUtils.log(LogUtils.LEVEL_INFO, LogUtils.FLAG_SHOW_APP_FLOW, TAG, "Start watching external storage");
				context.registerReceiver(storageReceiver, filter); 
				
				watching = true;
			}
		}
		
		// Runs outside the lock on every call, so listeners get the current state immediately
		// after registration.
		this.updateExternalStorageState();
	}
	
	public void stopWatchingExternalStorage() {
		synchronized(storageLock) {
			try {
				// An exception from unregisterReceiver is swallowed and leaves watching true.
				if (watching) {
					LogUtils.log(LogUtils.LEVEL_INFO, LogUtils.FLAG_SHOW_APP_FLOW, TAG, "Stop watching external storage");
					context.unregisterReceiver(storageReceiver);
					watching = false;
				}
			}
			catch (Exception ex) {
			}
		}
	}
	
	private void notifyListeners(boolean mounted, boolean readWrite) {
		for (ExternalStorageStateListener listener : listeners) {
			listener.onStorageStateUpdated(mounted, readWrite);
		}
	}
	
	public static boolean createDirectoryOnExternalStorage(String dirPath) {
		File directory = null;
		boolean res = false;

		// dirPath is relative to the external storage root.
		directory = new File(Environment.getExternalStorageDirectory(), dirPath);
		try {
			// mkdirs returns false when the directory already exists, so the second test accepts
			// an existing writable directory.
			res = directory.mkdirs()
					|| ((directory.exists()) && directory.isDirectory() && (directory.canWrite()));
		} catch (SecurityException se) {
			// no permission
		}
		
		return res;
	}
	
	public static boolean deleteFiles(String rootPath) {
		String fullRootPath = getFullDirPathOnExternalStorage(rootPath);
		File root = new File(fullRootPath);
		// A missing root returns true without running anything.
		if (root.exists()) {
			
			// path passed as a single argument so spaces in it are not split
			String[] command = new String[] {"rm", "-r", fullRootPath};

			Runtime runtime = Runtime.getRuntime();
			boolean res = false;
			try {
				// exec starts rm -r and returns without waiting for it, so true only means the
				// process was launched.
				runtime.exec(command);
			} catch (Exception e) {
				return res;
			}
		}
		return true;
	}
	
	public static long getDirSizeOnDisk(String path) {
		long size = 0;
		String fullRootPath = getFullDirPathOnExternalStorage(path);
		File root = new File(fullRootPath);
		if (root.exists()) {
			try {
				// An exception leaves size at 0 rather than a partial sum.
				size = computeDirectorySize(root);
				
			} catch (Exception e) {
			}
		}
		return size;
	}
	
	private static long computeDirectorySize(File dir) {

	    long dirSize = 0;

	    // An explicit stack walks the tree without recursion; only file lengths are summed, not
	    // directory entries.
	    Stack<File> dirlist = new Stack<File>();

	    dirlist.clear();

	    dirlist.push(dir);

	    while (!dirlist.isEmpty()) {

	        // listFiles returns null for a directory it cannot read, which throws here and is
	        // caught in getDirSizeOnDisk.
	        File[] fileList = dirlist.pop().listFiles();

	        for (int i = 0; i < fileList.length; i++) {

	            if (fileList[i].isDirectory())

	                dirlist.push(fileList[i]);

	            else

	                dirSize += fileList[i].length();

	        }
	    }
	    return dirSize;
	}

	public static boolean isFileExistsOnExternalStorage(String rootPath, String url) {
		boolean res = false;

		try {
			File file = new File(getFullFilePathOnExternalStorage(rootPath, url));
			res = file.exists();
		}
		catch (Exception ex) {
		}		
		return res;
	}
	
	public static boolean deleteFileOnExternalStorage(String fullFilePath) {
		File file = new File(fullFilePath);
		// A missing file returns false.
		if (file.exists())
			return file.delete();
		else
			return false;
	}

	public static boolean deleteFileOnExternalStorage(String rootPath, String url) {
		boolean res = false;

		try {
			File file = new File(getFullFilePathOnExternalStorage(rootPath, url));
			// Returns false for a missing file or when an exception is thrown.
			res = file.delete();
		}
		catch (Exception ex) {
		}		
		return res;
	}
	
	public String getSDCardDirectory(int index) {
		
		StringBuilder sb = new StringBuilder();
		// Index 0 gives the main name alone; any other index adds a separator and that entry, and
		// an index outside the array throws.
		sb.append(storageDirNames[SDCARD_MAIN_DIR_INDEX]);
		
		if (index != SDCARD_MAIN_DIR_INDEX) {
			sb.append(File.separator).append(storageDirNames[index]);
		}
		
		return sb.toString();
	}

	public static String getFullFilePathOnExternalStorage(String rootPath, String url) {
		// Builds /rootPath/url and resolves it under the external storage root, which makes the
		// absolute path.
		StringBuilder path = new StringBuilder(File.separator);
		path.append(rootPath).append(File.separator).append(url);
		
		File file = new File(Environment.getExternalStorageDirectory(), path.toString());

		return file.getAbsolutePath();
	}

	public static String getFullDirPathOnExternalStorage(String dirPath) {
		File dir = new File(Environment.getExternalStorageDirectory(), dirPath);
		return dir.getAbsolutePath();
	}

	public static String getFileExtension(String fileName) {
		String extension = "";

		// The last dot wins, so archive.tar.gz gives gz; no dot, or a trailing dot, gives an empty
		// string.
		int i = fileName.lastIndexOf('.');

		if (i != -1) {
			extension = fileName.substring(i + 1);
		}

		return extension; 
	}
	
	public static boolean moveFile(String inputPath, String outputPath) {
		boolean res = false;
		InputStream in = null;
		OutputStream out = null;
 
		try {
 
			in = new FileInputStream(inputPath);
			out = new FileOutputStream(outputPath);
 
			// Copies in 1 KB chunks; true means the copy finished, and the result of deleting the
			// source does not change it.
			byte[] buffer = new byte[1024];
			int read;
			while ((read = in.read(buffer)) != -1) {
				out.write(buffer, 0, read);
			}
			in.close();
 
			// write the output file
			out.flush();
			out.close();
 
			// delete the original file
			new File(inputPath).delete();

			res = true;
		}
 
		catch (FileNotFoundException fnfe1) {
			Log.e("tag", fnfe1.getMessage());			
		} 
		catch (Exception e) {
			Log.e("tag", e.getMessage());
		}
		finally {
			// closeQuietly ignores null and already closed streams, covering failures both before
			// and after the explicit closes.
			IOUtils.closeQuietly(in);
			IOUtils.closeQuietly(out);
		}
		
		return res;
	} 

	@SuppressWarnings("resource")
	public static void copyDBFileToRoot(Context mContext, String backupDBFileName) {
		FileInputStream fis = null;
		FileOutputStream fos = null;
		try {
			File sd = Environment.getExternalStorageDirectory();
			File data = Environment.getDataDirectory();
 
			if (sd.canWrite()) {
				// Path under the data directory built from this app's package name; a null package
				// info throws and is logged below.
				String currentDBPath = "//data//" + PackageUtils.getPackageInfo(mContext).packageName + "//databases//" + backupDBFileName;
				String backupDBPath = backupDBFileName;
 
				File currentDB = new File(data, currentDBPath);
				File backupDB = new File(sd, backupDBPath);
 
				if (currentDB.exists()) {
					fis = new FileInputStream(currentDB);
					fos = new FileOutputStream(backupDB);
					FileChannel src = fis.getChannel();
					FileChannel dst = fos.getChannel();
					// Copies the whole source channel from position 0 into a file of the same name
					// at the external storage root, replacing any existing one.
					dst.transferFrom(src, 0, src.size());
					src.close();
					dst.close();
					fis.close();
					fos.close();
				}
			}
		} catch (Exception e) {
			Log.e("copyDBFileToRoot", "Failed copying DB to external storage - " + e.getMessage());
		} finally {
			// closing the streams closes their channels too
			IOUtils.closeQuietly(fis);
			IOUtils.closeQuietly(fos);
		}
	}
}

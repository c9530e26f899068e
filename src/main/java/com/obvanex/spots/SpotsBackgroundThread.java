/*
 * Runs one long-lived background thread with its own Android looper, reached through a lazily
 * created shared instance. startRunning configures and starts it. run then prepares the looper and
 * handler, initialises the spots, reports THREAD_STARTED_SUCCESSFULLY to the result receiver and
 * blocks in Looper.loop until stopRunning quits the looper. After that it tears the spots down and
 * reports THREAD_STOPPED. post, postDelayed and removePost send work through the thread's handler,
 * and post and postDelayed fall back to SpotsApp while the handler does not exist yet.
 */
package com.obvanex.spots;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.ResultReceiver;

import com.obvanex.spots.util.FileSystem;
import com.obvanex.spots.util.log.LogUtils;

import java.io.File;

/**
 * Singleton class which represents the spots background thread.
 * It runs its own looper and provides access to a handler object so that posting
 * runnables to the spots thread is trivial.
 */
public class SpotsBackgroundThread extends Thread {

    /**
     * Result codes passed to the ResultReceiver; the receiver tells a start from a stop by these
     * values.
     */
    public static int THREAD_STARTED_SUCCESSFULLY = 10;
    public static int THREAD_STOPPED = 20;
    public static int THREAD_STARTED_ERROR = 999;


    private static SpotsBackgroundThread instance = null;

    private SpotsBackgroundThread() {}

    /**
     * Creates the instance on first use. Because run sets instance back to null when the thread
     * ends, the next call after a stop yields a fresh Thread, which matters since a Java Thread
     * can be started only once.
     */
    public static SpotsBackgroundThread get() {
        if (instance == null) {
            instance = new SpotsBackgroundThread();
        }
        return instance;
    }

    private ResultReceiver resultReceiver;
    Handler handler;
    /**
     * Set to true on the background thread only after the looper, handler and spots are ready;
     * startRunning uses it to ignore a second start.
     */
    boolean started;
    Context context;
    private Looper looper;


    public static void startRunning(Context context, ResultReceiver resultReceiver) {
        SpotsBackgroundThread t = get();

        if (isStarted()) {
            LogUtils.log(LogUtils.LEVEL_INFO, LogUtils.FLAG_SHOW_APP_FLOW, "SpotsBackgroundThread",
                    "startRunning called when background thread is already started!");
            return;
        }
        t.context = context;
        t.resultReceiver = resultReceiver;
        // Priority 3 is below Thread.NORM_PRIORITY (5), so this thread yields to the UI and to
        // normal-priority threads.
        t.setPriority(3);
        t.start();
    }

    public static void post(Runnable runnable) {
        // if the background handler is not created yet, post through SpotsApp instead
        if (SpotsBackgroundThread.get().handler != null) {
            SpotsBackgroundThread.get().handler.post(runnable);
        } else {
            SpotsApp.post(runnable);
        }
    }

    public static void postDelayed(Runnable runnable, int delayMillis) {
        // if the background handler is not created yet, post through SpotsApp instead
        if (SpotsBackgroundThread.get().handler != null) {
            SpotsBackgroundThread.get().handler.postDelayed(runnable, delayMillis);
        } else {
            SpotsApp.postDelayed(runnable, delayMillis);
        }
    }


    public static boolean isStarted() {
        return get().started;
    }

    public static Handler getHandler() {
        return get().handler;
    }

    @Override
    public void run() {
        super.run();
        LogUtils.log(LogUtils.LEVEL_INFO, LogUtils.FLAG_SHOW_APP_FLOW, "SpotsBackgroundThread", "Background thread started - id = " + getId());

        // Looper.prepare must come before new Handler(), because the no-argument Handler binds to
        // the current thread's looper and throws if there is none.
        Looper.prepare();
        looper = Looper.myLooper();
        handler = new Handler();
        LogUtils.log(LogUtils.LEVEL_INFO, LogUtils.FLAG_SHOW_APP_FLOW, "SpotsBackgroundThread", "Creating background thread handler = " + handler);

        prepareSpots();

        // Marked as started before the receiver is told, so a receiver that checks isStarted
        // already sees true.
        started = true;

        try {
            // Any exception from the receiver is ignored so the thread still enters its loop.
            resultReceiver.send(THREAD_STARTED_SUCCESSFULLY, null);
        } catch (Exception e) {
        }

        // Blocks here, running posted runnables, until the looper is quit from stopRunning; only
        // then does cleanup run, on this same thread.
        Looper.loop();
        cleanUp();

        LogUtils.log(LogUtils.LEVEL_INFO, LogUtils.FLAG_SHOW_APP_FLOW, "SpotsBackgroundThread", "Thread finishing. Got after looper");
        try {
            resultReceiver.send(THREAD_STOPPED, null);
        } catch (Exception e) {
        }
        instance = null;
    }

    private void cleanUp() {
        SpotsManager.destroy();
        FileSystem.cleanup();
    }

    private void prepareSpots() {
        try {
            // when logging is disabled, clear out any files left in the external Spots folder
            if (LogUtils.areLogDisabled()) {
                // Only direct children are deleted; File.delete fails on a subdirectory that still
                // holds files, and such failures are not reported.
                File spotsFolder = new File(Environment.getExternalStorageDirectory().getPath() + "/Spots");
                if (spotsFolder.exists() && spotsFolder.isDirectory()) {
                    String[] files = spotsFolder.list();
                    for (int i = 0; i < files.length; i++) {
                        new File(spotsFolder, files[i]).delete();
                    }
                }
            }
        } catch (Exception e) {
        }
        // Called outside the try so the spots are initialised even when the folder cleanup throws.
        SpotsManager.initSpots();
    }

    public static long getThreadId() {
        SpotsBackgroundThread t = get();
        return t.getId();
    }

    public static void stopRunning() {
        SpotsBackgroundThread t = get();
        // A live thread is stopped by quitting its looper, which ends Looper.loop in run and
        // triggers cleanup and the THREAD_STOPPED report there. A thread that is not alive gets
        // THREAD_STOPPED sent from here instead, on the caller's thread.
        if (t.isAlive()) {
            t.interrupt();
            if (t.looper != null) {
                t.looper.quit();
            }
        } else {
            try {
                t.resultReceiver.send(THREAD_STOPPED, null);
            } catch (NullPointerException e) {
                // the thread was never started, so there is no result receiver
            }
        }

    }

    /**
     * Only removes runnables queued on this thread's handler; a runnable that went through the
     * SpotsApp fallback in post is not touched.
     */
    public static void removePost(Runnable runnable) {
        if (SpotsBackgroundThread.get().handler != null) {
            SpotsBackgroundThread.get().handler.removeCallbacks(runnable);
        }
    }
}

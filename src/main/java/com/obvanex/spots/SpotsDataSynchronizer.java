/*
 * Keeps three first-in-first-out queues of remote requests: update posts in syncRequests, sent by
 * UpdateSpotsDataTask; spot data fetches in spotDataRequests, sent by GetSpotsDataTask; and object
 * id fetches in objectIdsRequests, sent by GetSpotsObjectIdsTask. Enqueueing starts a task only
 * when that queue's task field is empty, and completion callbacks free the field and send the next
 * head. The head of the update queue is removed only after onSpotUpdated matches it. Update
 * failures caused by connectivity are retried with a doubling delay posted to
 * SpotsBackgroundThread. init must run again after each data manager start to re-register the
 * connection listener.
 */
package com.obvanex.spots;

import com.obvanex.android.utils.AndroidEventListener;
import com.obvanex.spots.analytics.AnalyticsUtil;
import com.obvanex.spots.api.HttpDefs;
import com.obvanex.spots.api.SpotsUpdateDataCallback;
import com.obvanex.spots.api.update.GetSpotsDataTask;
import com.obvanex.spots.api.update.GetSpotsObjectIdsTask;
import com.obvanex.spots.api.update.UpdateSpotsDataTask;
import com.obvanex.spots.data.OnSpotRemoteDataAvailableCallback;
import com.obvanex.spots.data.RemoteSpotDataRequest;
import com.obvanex.spots.events.ConnectionStatusChangedEvent;
import com.obvanex.spots.util.log.LogUtils;

import java.util.ArrayList;

import unnamed.ConnectionStatusListener;
import unnamed.DataSyncRequest;
import unnamed.SpotsDataSynchronizerHolder;
import unnamed.SyncDataCallback;
import unnamed.SyncQueueCallback;
import unnamed.SyncRequestQueueItem;
import unnamed.SyncStartTask;

public class SpotsDataSynchronizer implements SpotsUpdateDataCallback {

    /**
     * Receives the outcome of one update request, together with the time the caller passed to
     * syncSpotData.
     */
    public interface OnDataSyncRequestCallback {

        public void onSyncCompleted(long time);

        public void onSyncFailed(long time, int reason);
    }

    /**
     * Update requests in send order; index 0 is the one being sent or waiting to be sent.
     */
    ArrayList<DataSyncRequest> syncRequests;
    public ArrayList<SyncRequestQueueItem> spotDataRequests;
    public ArrayList<SyncRequestQueueItem> objectIdsRequests;

    AndroidEventListener<ConnectionStatusChangedEvent> connectionStatusListener;

    /**
     * Counts every update request enqueued since creation; it is only logged and never decreases.
     */
    private int receivedRequestCount = 0;
    UpdateSpotsDataTask updateTask;
    public GetSpotsDataTask getSpotsDataTask;
    public GetSpotsObjectIdsTask getObjectIdsTask;

    /**
     * Milliseconds before the next retry of a failed update; reset to 1000 on success and doubled
     * after each retryable failure.
     */
    int retryDelay = 1000;

    /**
     * Created once by ensureContinueSyncRunnable and reused, so the same object can later be
     * removed from the handler queue.
     */
    Runnable continueSyncRunnable;

    /**
     * Each callback is created lazily and reused for every spot data or object id task
     * respectively.
     */
    OnSpotRemoteDataAvailableCallback spotDataCallback;
    OnSpotRemoteDataAvailableCallback objectIdsCallback;


    public SpotsDataSynchronizer() {
        syncRequests = new ArrayList<DataSyncRequest>();
        spotDataRequests = new ArrayList<SyncRequestQueueItem>();
        objectIdsRequests = new ArrayList<SyncRequestQueueItem>();
        // Registered by init, on every start of the data manager.
        connectionStatusListener = new ConnectionStatusListener(this);
    }

    /**
     * SpotsDataManager.initData calls this after each start, since destroying the data manager
     * drops all listeners.
     */
    public static void init() {
        SpotsDataManager.addAndroidEventListener(getSynchronizer().connectionStatusListener, ConnectionStatusChangedEvent.class);
    }

    // singleton pattern
    private static SpotsDataSynchronizer getSynchronizer() {
        return SpotsDataSynchronizerHolder.instance;
    }

    private void ensureContinueSyncRunnable() {
        if (continueSyncRunnable == null) {
            continueSyncRunnable = new SyncStartTask(this);
        }
    }

    /**
     * Always returns true; the request is queued even without a network and is sent once sending
     * resumes.
     */
    public static boolean syncSpotData(long time, String request, OnDataSyncRequestCallback callback, boolean addToTop) {
        return getSynchronizer().enqueueSyncRequest(time, request, callback, addToTop);
    }

    private boolean enqueueSyncRequest(long time, String request, OnDataSyncRequestCallback callback, boolean addToTop) {
        DataSyncRequest syncRequest = new DataSyncRequest(this, time, request, callback);

        // With addToTop the request goes to index 0 and is the next one sent; for example, queue
        // [A, B] plus C on top becomes [C, A, B].
        if (!addToTop) {
            syncRequests.add(syncRequest);
        } else {
            syncRequests.add(0, syncRequest);
        }

        receivedRequestCount++;

        LogUtils.log(LogUtils.LEVEL_DEBUG, LogUtils.FLAG_SHOW_SYNCER, "SpotsDataSynchronizer", "syncSpotDataInternal tid=" + Thread.currentThread().getId());
        LogUtils.log(LogUtils.LEVEL_DEBUG, LogUtils.FLAG_SHOW_SYNCER, "SpotsDataSynchronizer", "got a new request. priority = " + (addToTop ? "high" : "normal"));
        LogUtils.log(LogUtils.LEVEL_DEBUG, LogUtils.FLAG_SHOW_SYNCER, "SpotsDataSynchronizer", "request data: " + request);
        LogUtils.log(LogUtils.LEVEL_DEBUG, LogUtils.FLAG_SHOW_SYNCER, "SpotsDataSynchronizer", "request queue size = " + syncRequests.size());
        LogUtils.log(LogUtils.LEVEL_DEBUG, LogUtils.FLAG_SHOW_SYNCER, "SpotsDataSynchronizer", "Total number of received requests: " + receivedRequestCount);
        // Starts sending only when no update task is in flight; otherwise the request waits until
        // onSpotUpdated sends the next one.
        if (updateTask == null) {
            sendNextSyncRequest();
        }

        return true;
    }

    public static void clearSyncQueue() {
        getSynchronizer().clearQueue();
    }

    /**
     * Does nothing on an empty queue. The in-flight task is not cancelled, only forgotten, so the
     * next enqueue can start a new task at once.
     */
    private void clearQueue() {
        if (syncRequests != null && !syncRequests.isEmpty()) {
            syncRequests.clear();
            if (updateTask != null) {
                // Do we need to cancel the pending task?
            }
            updateTask = null;
        }
    }


    @Override
    public void onSpotUpdated(String request) {
        LogUtils.log(LogUtils.LEVEL_DEBUG, LogUtils.FLAG_SHOW_SYNCER, "SpotsDataSynchronizer", "onSpotUpdated tid=" + Thread.currentThread().getId());
        LogUtils.log(LogUtils.LEVEL_DEBUG, LogUtils.FLAG_SHOW_SYNCER, "SpotsDataSynchronizer", "succesful update");
        // The task hands back the very key object it was sent with. A task sent before the queue
        // was cleared or its request removed no longer matches the head, and dequeues nothing.
        if (syncRequests.isEmpty() || syncRequests.get(0).key != request) {
            return;
        }
        // Success resets the backoff, so the next failure waits 1000 ms again.
        retryDelay = 1000;
        updateTask = null;
        // dequeue the request only once its update succeeded

        DataSyncRequest syncRequest = syncRequests.remove(0);

        LogUtils.log(LogUtils.LEVEL_DEBUG, LogUtils.FLAG_SHOW_SYNCER, "SpotsDataSynchronizer", "request queue size after remove = " + syncRequests.size());

        LogUtils.log(LogUtils.LEVEL_DEBUG, LogUtils.FLAG_SHOW_SYNCER, "SpotsDataSynchronizer", "onSpotUpdated tid=" + Thread.currentThread().getId());


        // The next request is sent before the callback runs, so the callback already sees the
        // queue advanced, and anything it enqueues is appended behind an active task.
        sendNextSyncRequest();
        syncRequest.callback.onSyncCompleted(syncRequest.time);
    }

    @Override
    public void onUpdateFailed(int reason) {
        // Clearing the task first lets a later enqueue or continueSync start a send.
        updateTask = null;
        if (syncRequests.size() == 0) {
            return;
        }
        LogUtils.log(LogUtils.LEVEL_DEBUG, LogUtils.FLAG_SHOW_SYNCER, "SpotsDataSynchronizer", "Failed updating - reason = " + reason);

        // these failures are retried later; any other reason is reported to the request's callback
        if (reason == HttpDefs.ERROR_NO_CONNECTION || reason == HttpDefs.ERROR_FILE_NOT_FOUND || reason == 0) {
            // No retry is posted while offline; the head stays queued until something calls
            // sendNextSyncRequest, such as continueSync or a new enqueue.
            if (!SpotsDataManager.isNetworkConnected()) {
                LogUtils.log(LogUtils.LEVEL_DEBUG, LogUtils.FLAG_SHOW_SYNCER, "SpotsDataSynchronizer", "Network failure in the middle of a post. Will try to re-post after network resumes");
                return;
            }
            ensureContinueSyncRunnable();
            LogUtils.log(LogUtils.LEVEL_DEBUG, LogUtils.FLAG_SHOW_SYNCER, "SpotsDataSynchronizer", "Trying again in " + (retryDelay / 1000) + " seconds");
            // Delays run 1000, 2000, 4000 ms and so on. At 2048000 the check still passes and
            // doubles once more to 4096000, which then stays fixed.
            SpotsBackgroundThread.postDelayed(continueSyncRunnable, retryDelay);
            if (retryDelay < 3600000) { // stop doubling once the delay reaches an hour
                retryDelay *= 2;
            }
        } else {
            // Log the error to google analytics

            AnalyticsUtil.trackEvent(SpotsService.getGATracker(), "Error", "Protocol: POST", String.valueOf(reason));

            LogUtils.log(LogUtils.LEVEL_DEBUG, LogUtils.FLAG_SHOW_SYNCER, "SpotsDataSynchronizer", "onUpdateFailed tid=" + Thread.currentThread().getId());
            // The failed request is reported but stays at the head, and no task is started here;
            // it is sent again on the next call to sendNextSyncRequest.
            DataSyncRequest syncRequest = syncRequests.get(0);
            syncRequest.callback.onSyncFailed(syncRequest.time, reason);
        }
    }

    /**
     * Static entry that lets helper objects holding a synchronizer reach the private send method.
     */
    public static void sendNextSyncRequest(SpotsDataSynchronizer synchronizer) {
        synchronizer.sendNextSyncRequest();
    }

    private void sendNextSyncRequest() {
        LogUtils.log(LogUtils.LEVEL_DEBUG, LogUtils.FLAG_SHOW_SYNCER, "SpotsDataSynchronizer", "sendNextSyncToRequest tid=" + Thread.currentThread().getId());
        if (continueSyncRunnable != null)
            SpotsApp.removeCallback(continueSyncRunnable);
        // Checks run in order: an in-flight task blocks sending, then an empty queue, then a
        // missing network; the head is sent only when all three pass.
        if (updateTask != null) {
            LogUtils.log(LogUtils.LEVEL_ERROR, LogUtils.FLAG_SHOW_SYNCER, "SpotsDataSynchronizer", "Error, sendNextSyncToRequest called when sync task is not null!");
        } else if (syncRequests.size() == 0) {
            LogUtils.log(LogUtils.LEVEL_DEBUG, LogUtils.FLAG_SHOW_SYNCER, "SpotsDataSynchronizer", "No more update requests to sync");
        } else if (!SpotsDataManager.isNetworkConnected()) {
            LogUtils.log(LogUtils.LEVEL_DEBUG, LogUtils.FLAG_SHOW_SYNCER, "SpotsDataSynchronizer", "Cannot send next update request. no network");
        } else {
            LogUtils.log(LogUtils.LEVEL_DEBUG, LogUtils.FLAG_SHOW_SYNCER, "SpotsDataSynchronizer", "sending next update request");

            DataSyncRequest syncRequest = syncRequests.get(0);
            // The task is built with the head's key object; onSpotUpdated compares that same
            // reference to decide whether the reply belongs to the current head.
            updateTask = new UpdateSpotsDataTask(syncRequest.key, getSynchronizer());
            updateTask.execute();
        }
    }


    public static void syncFromSpotsData(ArrayList<RemoteSpotDataRequest> requests, OnSpotRemoteDataAvailableCallback callback) {
        getSynchronizer().enqueueSpotDataRequest(requests, callback);


    }


    private void enqueueSpotDataRequest(ArrayList<RemoteSpotDataRequest> requests, OnSpotRemoteDataAvailableCallback callback) {

        SyncRequestQueueItem item = new SyncRequestQueueItem(this, requests, callback);
        spotDataRequests.add(item);
        if (getSpotsDataTask == null) {
            sendNextSpotDataRequest();
        }

    }

    /**
     * Same role as the static sendNextSyncRequest, for the spot data queue.
     */
    public static void sendNextSpotDataRequestFor(SpotsDataSynchronizer synchronizer) {
        synchronizer.sendNextSpotDataRequest();
    }

    private void sendNextSpotDataRequest() {
        if (spotDataRequests.size() != 0) {
            // The task field is cleared before the network check, so while offline no task is held
            // and the next enqueue tries again. The head is not removed here.
            getSpotsDataTask = null;
            if (SpotsDataManager.isNetworkConnected()) {
                SyncRequestQueueItem item = spotDataRequests.get(0);
                if (spotDataCallback == null) {
                    spotDataCallback = new SyncDataCallback(this);
                }
                getSpotsDataTask = new GetSpotsDataTask(item.requests, spotDataCallback);
                getSpotsDataTask.execute();

            }

        }

    }

    public static void sendNextObjectIdsRequest(SpotsDataSynchronizer synchronizer) {
        synchronizer.sendNextObjectIdsRequest();
    }

    public static void getRemoteSpotObjectIds(ArrayList<RemoteSpotDataRequest> requests, OnSpotRemoteDataAvailableCallback callback) {
        getSynchronizer().enqueueObjectIdsRequest(requests, callback);
    }

    private void enqueueObjectIdsRequest(ArrayList<RemoteSpotDataRequest> requests, OnSpotRemoteDataAvailableCallback callback) {

        SyncRequestQueueItem item = new SyncRequestQueueItem(this, requests, callback);
        objectIdsRequests.add(item);
        if (getObjectIdsTask == null) {
            sendNextObjectIdsRequest();
        }

    }

    private void sendNextObjectIdsRequest() {
        if (objectIdsRequests.size() != 0) {
            // As with the spot data queue, the field is freed even when offline, so a later
            // enqueue retries.
            getObjectIdsTask = null;
            if (!SpotsDataManager.isNetworkConnected()) {
                LogUtils.log(LogUtils.LEVEL_DEBUG, LogUtils.FLAG_SHOW_SYNCER, "SpotsDataSynchronizer", "sendNextGetObjectIdsRequest - network not available. Waiting");
            } else {
                SyncRequestQueueItem item = objectIdsRequests.get(0);
                if (objectIdsCallback == null) {
                    objectIdsCallback = new SyncQueueCallback(this);
                }
                getObjectIdsTask = new GetSpotsObjectIdsTask(item.requests, objectIdsCallback);
                getObjectIdsTask.execute();
            }
        }
    }

    public static void removeLatestRequest() {
        getSynchronizer().removeLatestRequestInternal();
    }

    /**
     * Removes the tail of the update queue, which is the newest request only when none was added
     * with addToTop. If the queue held one item, that item may be in flight; its reply then
     * matches no head and is ignored.
     */
    public void removeLatestRequestInternal() {
        if (syncRequests != null && !syncRequests.isEmpty()) {
            if (updateTask != null) {
                // Do we need to cancel the pending task?
            }
            syncRequests.remove(syncRequests.size() - 1);
            updateTask = null;
        }
    }

    public static void destroy() {
        getSynchronizer().cancelAllTasks();
    }

    /**
     * Cancels each running task, clears the update and spot data queues and removes the pending
     * retry runnable from the background thread.
     */
    private void cancelAllTasks() {
        if (updateTask != null) {
            updateTask.cancel();
            updateTask = null;
        }
        if (getSpotsDataTask != null) {
            getSpotsDataTask.cancel();
            getSpotsDataTask = null;
        }
        if (getObjectIdsTask != null) {
            getObjectIdsTask.cancel();
            getObjectIdsTask = null;
        }
        syncRequests.clear();
        spotDataRequests.clear();
        if (continueSyncRunnable != null) {
            SpotsBackgroundThread.removePost(continueSyncRunnable);
            continueSyncRunnable = null;
        }

    }

    /**
     * Public entry that tries to send the update queue head; it does nothing while a task is in
     * flight, the queue is empty or the network is down.
     */
    public static void continueSync() {
        getSynchronizer().sendNextSyncRequest();
    }
}

package com.obvanex.spots.s3;

import com.amazonaws.ClientConfiguration;
import com.amazonaws.Protocol;
import com.amazonaws.auth.BasicSessionCredentials;
import com.amazonaws.regions.Region;
import com.amazonaws.regions.Regions;
import com.amazonaws.services.s3.AmazonS3Client;
import com.amazonaws.services.s3.S3ClientOptions;
import com.obvanex.android.utils.AndroidEventListener;
import com.obvanex.spots.SpotsBackgroundThread;
import com.obvanex.spots.SpotsDataManager;
import com.obvanex.spots.SpotsService;
import com.obvanex.spots.analytics.AnalyticsUtil;
import com.obvanex.spots.api.HttpDefs;
import com.obvanex.spots.api.SpotsSession;
import com.obvanex.spots.events.ConnectionStatusChangedEvent;
import com.obvanex.spots.util.AsyncUtils;
import com.obvanex.spots.util.log.LogUtils;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashMap;

import unnamed.UploadResumeConnectionListener;
import unnamed.PhotoUploadRequest;
import unnamed.ResumePhotoUploadTask;
import unnamed.RetryPhotoUploadTask;
import unnamed.S3PhotoUploaderHolder;

/**
 * Single-instance upload queue that uploads one photo at a time. requestQueue and requestsByKey
 * hold the same requests, and the head of the queue is the one being uploaded. A request leaves
 * both structures once it finishes, whether it succeeded or failed.
 */
public class S3PhotoUploader implements GetS3TokenTask.S3TokenGeneratedCallback, S3PhotoUploadCallback {

  private static String PICTURES_BUCKET = "IL-spots";

  private static String S3_LOG_TAG = "S3PhotoUploader";

  private AmazonS3Client s3Client;

  S3UploadParams uploadParams;

  GetS3TokenTask tokenTask;

  boolean badCredentials = false;

  private Runnable retryRunnable;

  private AndroidEventListener<ConnectionStatusChangedEvent> connectionListener;

  private int retryDelay = 3000;

  private int maxRetryDelay = 10 * 60 * 1000;

  ArrayList<PhotoUploadRequest> requestQueue = new ArrayList<PhotoUploadRequest>();

  HashMap<String, PhotoUploadRequest> requestsByKey = new HashMap<String, PhotoUploadRequest>();

  private S3PhotoUploader() {
    // do nothing here
  }

  public S3PhotoUploader(S3PhotoUploaderHolder holder) {
    this();
  }

  // Accessors used by the unnamed tasks and listeners

  public static void triggerUploadNext(S3PhotoUploader uploader) {
    uploader.uploadNextPhoto();
  }

  public static int scaleRetryDelay(S3PhotoUploader uploader, int factor) {
    return uploader.retryDelay *= factor;
  }

  public static void requestS3TokenFor(S3PhotoUploader uploader) {
    uploader.requestS3Token();
  }

  private void registerConnectionListener() {
    // Only one listener is registered, however many uploads are enqueued.
    if (connectionListener == null) {
      connectionListener = new UploadResumeConnectionListener(this);
      SpotsDataManager.addAndroidEventListener(connectionListener, ConnectionStatusChangedEvent.class);
    }
  }

  // Singleton code

  private static S3PhotoUploader getInstance() {
    return S3PhotoUploaderHolder.getS3PhotoUploader();
  }

  public static void uploadPhoto(String key, String uri, S3PhotoUploadCallback callback) {
    getInstance().enqueueUpload(key, uri, callback);
  }

  public static void destroy() {
    getInstance().releaseResources();
  }

  /**
   * Cancels the pending resume, the running upload and the queue, and drops the client, its
   * params and the listener. Queued callbacks are not notified.
   */
  private void releaseResources() {

    if (retryRunnable != null) {
      SpotsBackgroundThread.removePost(retryRunnable);
    }

    if (uploadTask != null) {
      uploadTask.cancel(true);
      uploadTask = null;
    }
    requestQueue.clear();
    requestsByKey.clear();

    if (s3Client != null) {
      s3Client.shutdown();
      s3Client = null;
    }
    uploadParams = null;

    if (connectionListener != null) {
      SpotsDataManager.removeAndroidEventListener(connectionListener, ConnectionStatusChangedEvent.class);
      connectionListener = null;
    }

  }

  private void enqueueUpload(String key, String localPhotoUrl, S3PhotoUploadCallback callback) {

    LogUtils.log(LogUtils.LEVEL_DEBUG, LogUtils.FLAG_SHOW_PHOTO_UPLOAD, S3_LOG_TAG, "Got upload request for key - " + key);

    PhotoUploadRequest request = null;

    // A duplicate key joins the existing request. Its callback is added, but the new localPhotoUrl
    // is ignored.
    if (requestsByKey.containsKey(key) == true) {
      LogUtils.log(LogUtils.LEVEL_DEBUG, LogUtils.FLAG_SHOW_PHOTO_UPLOAD, S3_LOG_TAG, "Hash already exist - " + key);
      request = requestsByKey.get(key);
    } else {
      // insert request to queue
      LogUtils.log(LogUtils.LEVEL_DEBUG, LogUtils.FLAG_SHOW_PHOTO_UPLOAD, S3_LOG_TAG, "Hash doesn't exist. Creating request - " + key);
      request = new PhotoUploadRequest(this, key, localPhotoUrl);
      requestQueue.add(request);
      requestsByKey.put(key, request);
    }
    
    registerConnectionListener();
    
    request.addCallback(callback);

    // When offline, the request just waits in the queue.
    if (SpotsDataManager.isNetworkConnected()) {
      uploadNextPhoto();
    }
  }

  private void requestS3Token() {

    // Prevents parallel token requests; tokenTask is cleared when a token or an error arrives.
    if (tokenTask == null) {
      tokenTask = new GetS3TokenTask(this);
      tokenTask.execute();
    }
  }

  @Override
  public void onS3TokenReady(S3UploadParams uploadParams) {

    LogUtils.log(LogUtils.LEVEL_DEBUG, LogUtils.FLAG_SHOW_PHOTO_UPLOAD, S3_LOG_TAG, "Got S3 upload params token");

    // Set upload parameters privately
    this.uploadParams = uploadParams;

    // The client must exist before uploadNextPhoto, which passes s3Client into the task.
    createS3Client();

    // If it was a token request for the next photo, start new upload request
    uploadNextPhoto();

    // reset the retry delay
    retryDelay = 3000;
    tokenTask = null;
  }

  @Override
  public void onGetS3TokenError(int statusCode) {
    tokenTask = null;
    if (SpotsDataManager.isNetworkConnected()) {
      // Retry depends on the error:
      if (statusCode != HttpDefs.ERROR_FAILED_AUTHENTICATION) {
        // got some other error than invalid login status.
        if (retryDelay > maxRetryDelay) {
          // too many retries: reset the delay without scheduling another retry
          retryDelay = 10000;
        } else {
          SpotsBackgroundThread.postDelayed(new RetryPhotoUploadTask(this), retryDelay);
        }
        
      }
    }
  }

  UploadPhotoToS3Task uploadTask;

  private void uploadNextPhoto() {

    // With no params, a token is fetched first; onS3TokenReady calls back here.
    if (uploadParams == null) {
      // Request S3 params
      LogUtils.log(LogUtils.LEVEL_DEBUG, LogUtils.FLAG_SHOW_PHOTO_UPLOAD, S3_LOG_TAG, "No S3 params yet - requesting");
      requestS3Token();
    } else {
      LogUtils.log(LogUtils.LEVEL_DEBUG, LogUtils.FLAG_SHOW_PHOTO_UPLOAD, S3_LOG_TAG, "uploadNextPhotoUrl called");
      // If no task is active - call the upload task:
      if (uploadTask != null) {
        LogUtils.log(LogUtils.LEVEL_DEBUG, LogUtils.FLAG_SHOW_PHOTO_UPLOAD, S3_LOG_TAG, "upload task is already running. wait");
      } else {
        if (requestQueue.size() == 0) {
          LogUtils.log(LogUtils.LEVEL_DEBUG, LogUtils.FLAG_SHOW_PHOTO_UPLOAD, S3_LOG_TAG, "Request queue is empty, do nothing");
        } else {
          // take next request:
          PhotoUploadRequest request = requestQueue.get(0);
          LogUtils.log(LogUtils.LEVEL_DEBUG, LogUtils.FLAG_SHOW_PHOTO_UPLOAD, S3_LOG_TAG, "Creating upload task for request - " + request.key + " threadId = "
              + Thread.currentThread().getId());
          uploadTask = new UploadPhotoToS3Task(s3Client, request.key, request.filePath, uploadParams, this);
          AsyncUtils.executeAsyncTask(uploadTask);
        }
      }
    }

  }

  private void createS3Client() {
    ClientConfiguration clientConfig = new ClientConfiguration();
    clientConfig.setProtocol(Protocol.HTTPS);

    s3Client = new AmazonS3Client(new BasicSessionCredentials(uploadParams.mAccessKey, uploadParams.mSecretAccessKey, uploadParams.mSessionToken),
        clientConfig);
    s3Client.setRegion(Region.getRegion(Regions.US_EAST_1));
    s3Client.setEndpoint(getS3Endpoint());
    s3Client.setS3ClientOptions(new S3ClientOptions().withPathStyleAccess(true));
  }

  /**
   * The S3 host. The system property "spots.s3.endpoint" replaces it, with a scheme when it is
   * not HTTPS, e.g. "http://localhost:8080" for a server on this machine.
   */
  private static String getS3Endpoint() {
    return System.getProperty("spots.s3.endpoint", "s3.amazonaws.com");
  }

  @Override
  public void onUploadSuccess(String key, String url) {

    // A single success clears badCredentials, so the next 403 gets an immediate retry again.
    badCredentials = false;

    LogUtils.log(LogUtils.LEVEL_DEBUG, LogUtils.FLAG_SHOW_PHOTO_UPLOAD, S3_LOG_TAG, "onUploadSuccess called for key - " + key);

    if (requestsByKey.containsKey(key) == true) {

      PhotoUploadRequest request = requestsByKey.get(key);

      for (S3PhotoUploadCallback uploadCallback : request.callbacks) {
        uploadCallback.onUploadSuccess(key, url);
      }

      // remove from queue and hashtable
      requestsByKey.remove(key);
      // Removes index 0 because the completed key is taken to be the queue head.
      requestQueue.remove(0);
      uploadTask = null;

      uploadNextPhoto();
    }
  }

  @Override
  public void onUploadError(String key, int errorCode) {

    if (errorCode == HttpURLConnection.HTTP_FORBIDDEN) {
      LogUtils.log(LogUtils.LEVEL_DEBUG, LogUtils.FLAG_SHOW_PHOTO_UPLOAD, S3_LOG_TAG, "onUploadError bad credentials - got 403 from AWS");

      // Dropping the params makes the next uploadNextPhoto request a fresh token.
      resetS3Params();

      // If this is the first time we encounter error 403, automatically go into another try.
      if (!badCredentials) {
        // The first 403 retries at once with new credentials. A second consecutive 403 pauses
        // instead.
        badCredentials = true;
        uploadNextPhoto();
      } else {
        // Got 403 second time in a row. something is wrong.
        LogUtils.log(LogUtils.LEVEL_DEBUG, LogUtils.FLAG_SHOW_PHOTO_UPLOAD, S3_LOG_TAG, "onUploadError another bad credentials - there is nothing we can do right now");
        AnalyticsUtil.trackEvent(SpotsService.getGATracker(), "Error", "S3",
            "Got 403 for the second time. aborting upload");
        AnalyticsUtil.trackEvent(SpotsService.getGATracker(), "S3", "Error",
            "Got 403 for the second time. aborting upload, and retry in 1 hour");

        // Keep the queue as it is and retry in an hour
        if (retryRunnable == null) {
          retryRunnable = new ResumePhotoUploadTask(this);
        }
        // 60 * 60 * 1000 = 3600000 ms, one hour. The failed request stays at the head of the
        // queue.
        SpotsBackgroundThread.postDelayed(retryRunnable, 60 * 60 * 1000);
      }
    } else {

      LogUtils.log(LogUtils.LEVEL_DEBUG, LogUtils.FLAG_SHOW_PHOTO_UPLOAD, S3_LOG_TAG, "onUploadError called for key - " + key);

      if (requestsByKey.containsKey(key) == true) {

        PhotoUploadRequest request = requestsByKey.get(key);

        for (S3PhotoUploadCallback uploadCallback : request.callbacks) {
          uploadCallback.onUploadError(key, errorCode);
        }

        // remove from queue and hashtable
        requestsByKey.remove(key);
        requestQueue.remove(0);
        uploadTask = null;

        uploadNextPhoto();
      }

    }
  }

  private void resetS3Params() {

    LogUtils.log(LogUtils.LEVEL_DEBUG, LogUtils.FLAG_SHOW_PHOTO_UPLOAD, S3_LOG_TAG, "resetS3Params called");

    // Null parameters and task
    uploadParams = null;
    tokenTask = null;

    // Shut down existing client
    if (s3Client != null) {
      // The reference is kept; createS3Client replaces it when the next token arrives.
      s3Client.shutdown();
    }

    // Clearing this lets uploadNextPhoto start a new task instead of waiting.
    uploadTask = null;
  }

  public static String getRemotePictureName(String pictureKey) {
    // Objects are stored under a per-user prefix, e.g. "<guid>/<key>.png".
    return SpotsSession.getLoginInfo().getDecryptedUserGUID() + "/" + pictureKey + ".png";
  }

  public static String getRemotePictureUrl(String bucketName, String remotePictureName) {
    // Built from the bucket the picture is put to, which comes with the token.
    String endpoint = getS3Endpoint();
    return (endpoint.contains("://") ? endpoint : "http://" + endpoint) + "/" + bucketName + "/" + remotePictureName;
  }



}

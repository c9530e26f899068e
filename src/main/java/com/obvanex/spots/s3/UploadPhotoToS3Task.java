/*
 * Downscales a local image by a power of two so its longer side lands near 200 pixels, encodes it
 * as PNG and puts it into the token's bucket under the user's folder, retrying failed puts.
 * doInBackground runs doUpload, and onPostExecute passes the outcome to a runnable on the
 * background thread, which reads the key, remote URL and last error through the static accessors.
 * The S3 client and params are used as the caller supplied them.
 */
package com.obvanex.spots.s3;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.amazonaws.AmazonClientException;
import com.amazonaws.AmazonServiceException;
import com.amazonaws.services.s3.AmazonS3Client;
import com.amazonaws.services.s3.model.ObjectMetadata;
import com.amazonaws.services.s3.model.PutObjectRequest;
import com.obvanex.spots.SpotsApp;
import com.obvanex.spots.SpotsBackgroundThread;
import com.obvanex.spots.SpotsService;
import com.obvanex.spots.analytics.AnalyticsUtil;
import com.obvanex.spots.util.log.LogUtils;

import java.io.ByteArrayInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.security.InvalidParameterException;

import org.apache.commons.codec.binary.Base64;
import org.apache.commons.codec.digest.DigestUtils;
import org.apache.commons.io.output.ByteArrayOutputStream;

import unnamed.UploadResultNotifier;

public class UploadPhotoToS3Task extends AsyncTask<Void, Void, Boolean> {

  private static final String S3_LOG_TAG = "S3PhotoUploader";

  private static final String S3_STATS_CATEGORY = "S3";

  /**
   * Number of put attempts in doUpload, so there are at most four sleeps between them.
   */
  private static final int RETRY_NUM = 5;

  /**
   * Target for the longer image side in pixels; images at or under it are not downsampled.
   */
  private static final int LARGE_PIC_MAX_SIZE = 200;

  /**
   * Reported when the SDK fails on the client side, kept apart from the HTTP statuses that service
   * errors carry.
   */
  public static final int ERROR_CLIENT_EXCEPTION = 9998;

  private String pictureKey;

  private String localUrl;

  /**
   * Set in doUpload only after image processing succeeds; stays null when processing fails.
   */
  private String remoteUrl;

  public S3PhotoUploadCallback callback;

  // Accessors used by UploadResultNotifier

  public static String getPictureKey(UploadPhotoToS3Task task) {
    return task.pictureKey;
  }

  public static String getRemoteUrl(UploadPhotoToS3Task task) {
    return task.remoteUrl;
  }

  public static int getLastErrorCode(UploadPhotoToS3Task task) {
    return task.lastErrorCode;
  }

  /**
   * HTTP status of the last service error, ERROR_CLIENT_EXCEPTION for client errors, or 0 after a
   * successful put.
   */
  private int lastErrorCode;

  S3UploadParams uploadParams;

  AmazonS3Client s3Client;

  /**
   * Rejects a null callback or an empty local URL at once; the client and params are stored as
   * given and first used in doUpload.
   */
  public UploadPhotoToS3Task(AmazonS3Client inS3Client, String inPictureKey, String inLocalUrl, S3UploadParams inUploadParams,
      S3PhotoUploadCallback inCallback) {

    super();

    if (inCallback == null) {
      throw new InvalidParameterException("Must provide callback");
    }

    if (TextUtils.isEmpty(inLocalUrl)) {
      throw new InvalidParameterException("Must provide local URL");
    }

    s3Client = inS3Client;
    pictureKey = inPictureKey;
    localUrl = inLocalUrl;
    uploadParams = inUploadParams;

    callback = inCallback;
  }

  @Override
  protected Boolean doInBackground(Void... params) {

    LogUtils.log(LogUtils.LEVEL_DEBUG, LogUtils.FLAG_SHOW_PHOTO_UPLOAD, S3_LOG_TAG, "do in bg start - threadId = " + Thread.currentThread().getId());
    return doUpload();
  }

  private Boolean doUpload() {

    long start = System.currentTimeMillis();

    byte[] bitmapByteArray;
    ObjectMetadata metadata = new ObjectMetadata();
    try {

      LogUtils.log(LogUtils.LEVEL_DEBUG, LogUtils.FLAG_SHOW_PHOTO_UPLOAD, S3_LOG_TAG, "+++ task: opening input stream for key - " + pictureKey);
      InputStream stream = SpotsApp.get().getContentResolver().openInputStream(Uri.parse(localUrl));
      BitmapFactory.Options options = new BitmapFactory.Options();

      // Decode the image to get the original width and height
      options.inJustDecodeBounds = true;
      // With inJustDecodeBounds set, decodeStream returns no bitmap and only fills outWidth and
      // outHeight.
      BitmapFactory.decodeStream(stream, null, options);

      LogUtils.log(LogUtils.LEVEL_DEBUG, LogUtils.FLAG_SHOW_PHOTO_UPLOAD, S3_LOG_TAG, "+++ original picture size = " + options.outWidth
          + ", " + options.outHeight);

      // Set the max pic size - power of 2 to get 4,8,16 scaled picture sizes.
      int scaleFactor = 1;
      if (options.outHeight > LARGE_PIC_MAX_SIZE || options.outWidth > LARGE_PIC_MAX_SIZE) {
        // Example: for 1600x1200, 200/1600 = 0.125, whose log base 0.5 is 3, so the factor is 8
        // and the decode is about 200x150; a 1000-pixel side gives 0.2, log 2.32, rounded to 2,
        // factor 4, about 250 pixels, so rounding can leave the result above 200.
        scaleFactor = (int) Math.pow(
            2,
            (int) Math.round(Math.log(LARGE_PIC_MAX_SIZE / (double) Math.max(options.outHeight, options.outWidth)) / Math.log(0.5)));
      }

      LogUtils.log(LogUtils.LEVEL_DEBUG, LogUtils.FLAG_SHOW_PHOTO_UPLOAD, S3_LOG_TAG, "+++ scaling by " + scaleFactor);

      // Decode the stream with the given scale
      BitmapFactory.Options scaledOptions = new BitmapFactory.Options();
      scaledOptions.inSampleSize = scaleFactor;
      stream.close();
      // The bounds-only decode has consumed the first stream, so the full decode needs a fresh one
      // from the start.
      stream = SpotsApp.get().getContentResolver().openInputStream(Uri.parse(localUrl));
      Bitmap bmp = BitmapFactory.decodeStream(stream, null, scaledOptions);
      stream.close();
      // decodeStream returns null for data it cannot decode; throwing IOException sends that case
      // to the processing-error path below.
      if (bmp == null) {
        throw new IOException("Not a decodable image - " + localUrl);
      }
      LogUtils.log(LogUtils.LEVEL_DEBUG, LogUtils.FLAG_SHOW_PHOTO_UPLOAD, S3_LOG_TAG, "+++ target picture size = " + scaledOptions.outWidth
          + ", " + scaledOptions.outHeight);
      // After a full decode, scaledOptions.outWidth and outHeight are the decoded bitmap's own
      // size, so this copy keeps the same dimensions.
      Bitmap scaledBmp = Bitmap.createScaledBitmap(bmp, scaledOptions.outWidth, scaledOptions.outHeight, true);

      // Get picture information:
      int byteCount = scaledBmp.getRowBytes() * scaledBmp.getHeight();

      // compress stream
      ByteArrayOutputStream outstr = new ByteArrayOutputStream();
      // PNG is lossless, so Android ignores the quality argument of 0.
      scaledBmp.compress(Bitmap.CompressFormat.PNG, 0, outstr);

      bitmapByteArray = outstr.toByteArray();

      bmp.recycle();
      scaledBmp.recycle();

      try {
        // S3 checks the body against Content-MD5, which is the Base64 of the raw 16-byte digest,
        // and rejects a mismatch.
        byte[] md5 = DigestUtils.md5(bitmapByteArray);
        String hashString = new String(Base64.encodeBase64(md5));

        LogUtils.log(LogUtils.LEVEL_DEBUG, LogUtils.FLAG_SHOW_PHOTO_UPLOAD, S3_LOG_TAG, "+++ task: compressed stream size = "
            + bitmapByteArray.length);
        LogUtils.log(LogUtils.LEVEL_DEBUG, LogUtils.FLAG_SHOW_PHOTO_UPLOAD, S3_LOG_TAG, "+++ task: compressed byte count = "
            + byteCount);

        metadata.setContentLength(bitmapByteArray.length);
        metadata.setContentMD5(hashString);
      } catch (Exception e) {
        LogUtils.log(LogUtils.LEVEL_ERROR, LogUtils.FLAG_SHOW_PHOTO_UPLOAD, S3_LOG_TAG, "task: exception caught while reading stream - "
            + pictureKey);
        trackProcessingError(e.getMessage());
        e.printStackTrace();
        return false;
      }
    } catch (FileNotFoundException e) {
      // FileNotFoundException is caught ahead of IOException because it is a subclass; both paths
      // end the task with false before any network call.
      LogUtils.log(LogUtils.LEVEL_ERROR, LogUtils.FLAG_SHOW_PHOTO_UPLOAD, S3_LOG_TAG, "task: file not found exception caught while reading stream - "
          + pictureKey);
      trackProcessingError(e.getMessage());
      e.printStackTrace();
      return false;
    } catch (IOException e) {
      LogUtils.log(LogUtils.LEVEL_ERROR, LogUtils.FLAG_SHOW_PHOTO_UPLOAD, S3_LOG_TAG, "task: IO Exception on stream - " + pictureKey);
      trackProcessingError(e.getMessage());
      e.printStackTrace();
      return false;
    }

    // Set remote url
    String bucketPictureName = S3PhotoUploader.getRemotePictureName(pictureKey);
    remoteUrl = S3PhotoUploader.getRemotePictureUrl(uploadParams.mBucketName, bucketPictureName);

    LogUtils.log(LogUtils.LEVEL_DEBUG, LogUtils.FLAG_SHOW_PHOTO_UPLOAD, S3_LOG_TAG, "Remote picture name: " + bucketPictureName);
    LogUtils.log(LogUtils.LEVEL_DEBUG, LogUtils.FLAG_SHOW_PHOTO_UPLOAD, S3_LOG_TAG, "Remote picture URL: " + remoteUrl);

    ByteArrayInputStream bis;
    try {

      bis = new ByteArrayInputStream(bitmapByteArray);
      LogUtils.log(LogUtils.LEVEL_DEBUG, LogUtils.FLAG_SHOW_PHOTO_UPLOAD, S3_LOG_TAG, "task: Opening second input stream - " + pictureKey);

    } catch (Exception e) {

      trackProcessingError(e.getMessage());
      e.printStackTrace();
      return false;
    }

    // Measured from start, so this covers opening, decoding, scaling, compressing and hashing.
    AnalyticsUtil.trackTime(SpotsService.getGATracker(), S3_STATS_CATEGORY, start, "Image Processing time", "");

    // Upload!

    long putReqStart = System.currentTimeMillis();
    LogUtils.log(LogUtils.LEVEL_DEBUG, LogUtils.FLAG_SHOW_PHOTO_UPLOAD, S3_LOG_TAG, "task: Puting object request - " + pictureKey);
    // The bucket comes from the token response, as in remoteUrl.
    PutObjectRequest por = new PutObjectRequest(uploadParams.mBucketName, bucketPictureName, bis, metadata);

    String errMsg;
    // Local to this task and separate from the uploader's own retry delay for token requests.
    int retryDelay = 2000;
    for (int i = 0; i < RETRY_NUM; i++) {

      errMsg = null;
      try {
        LogUtils.log(LogUtils.LEVEL_DEBUG, LogUtils.FLAG_SHOW_PHOTO_UPLOAD, S3_LOG_TAG, "S3 - Before getting result");
        s3Client.putObject(por);
        lastErrorCode = 0;
        LogUtils.log(LogUtils.LEVEL_DEBUG, LogUtils.FLAG_SHOW_PHOTO_UPLOAD, S3_LOG_TAG, "*********************** S3 - Compressed Success! *********************");
        LogUtils.log(LogUtils.LEVEL_DEBUG, LogUtils.FLAG_SHOW_PHOTO_UPLOAD, S3_LOG_TAG, "+++ Compressed sending time - " + (System.currentTimeMillis() - start));

        AnalyticsUtil.trackEvent(SpotsService.getGATracker(), S3_STATS_CATEGORY, "Network", "Upload success");
        AnalyticsUtil.trackTime(SpotsService.getGATracker(), S3_STATS_CATEGORY, start, "Total Processing time", "");
        AnalyticsUtil.trackTime(SpotsService.getGATracker(), S3_STATS_CATEGORY, putReqStart, "upload time", "");
        return true;
      } catch (AmazonServiceException e) {

        // Handle AWS Errors
        errMsg = e.getStatusCode() + ": " + e.getMessage();
        // S3PhotoUploader reads a 403 here as bad credentials, drops its token and retries once
        // with a new one.
        lastErrorCode = e.getStatusCode();

      } catch (AmazonClientException e) {

        // Handle Client Side Errors
        errMsg = e.getMessage();
        lastErrorCode = ERROR_CLIENT_EXCEPTION;

      } catch (Exception e) {
        // Any other exception leaves errMsg null, so nothing is tracked for it, and lastErrorCode
        // keeps its earlier value, which is 0 if no attempt has set it.
        e.printStackTrace();
      }
      LogUtils.log(LogUtils.LEVEL_ERROR, LogUtils.FLAG_SHOW_PHOTO_UPLOAD, S3_LOG_TAG, "S3 - Upload failed");

      if (!TextUtils.isEmpty(errMsg)) {
        trackNetworkError(errMsg, i);
        LogUtils.log(LogUtils.LEVEL_ERROR, LogUtils.FLAG_SHOW_PHOTO_UPLOAD, S3_LOG_TAG, "Fail error: " + errMsg);
      }

      // no retry after the last attempt
      if (i == RETRY_NUM - 1) {
        break;
      }

      try {
        LogUtils.log(LogUtils.LEVEL_ERROR, LogUtils.FLAG_SHOW_PHOTO_UPLOAD, S3_LOG_TAG, "Failed uploading picture to S3. Retry in "
            + retryDelay / 1000 + " seconds");
        // The delay doubles after each failed attempt: 2 s, 4 s, 8 s, then 16 s.
        Thread.sleep(retryDelay);

        retryDelay = retryDelay * 2;

      } catch (Exception e) {
        // An interrupted sleep ends the task with false at once, keeping the last error code.
        return false;
      }

    }

    // Reached only after every attempt failed; lastErrorCode holds the code from the last attempt
    // that set one.
    return false;
  }

  /**
   * retryIndex is the zero-based attempt number, so each failed attempt is logged as its own event
   * under two categories.
   */
  private void trackNetworkError(String err, int retryIndex) {
    AnalyticsUtil.trackEvent(SpotsService.getGATracker(), "S3", "Network", "Error(" + retryIndex + "): " + err);
    AnalyticsUtil.trackEvent(SpotsService.getGATracker(), "Error", "S3: Network Error", retryIndex + ": "
        + err);
  }

  private void trackProcessingError(String err) {
    AnalyticsUtil.trackEvent(SpotsService.getGATracker(), S3_STATS_CATEGORY, "Image Processing Error", err);
    AnalyticsUtil.trackEvent(SpotsService.getGATracker(), "Error", "S3: Image Processing Error", err);
  }

  @Override
  protected void onPostExecute(Boolean inResult) {

    // Hands the task and its result to the background thread, where UploadResultNotifier reads the
    // key, remote URL and error code.
    SpotsBackgroundThread.post(new UploadResultNotifier(this, inResult));
  }

}

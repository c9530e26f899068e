/*
 * Receives the outcome of one picture upload, identified by its key.
 */
package com.obvanex.spots.s3;

public interface S3PhotoUploadCallback {
  
  void onUploadSuccess(String key, String url);

  void onUploadError(String key, int errorCode);
}

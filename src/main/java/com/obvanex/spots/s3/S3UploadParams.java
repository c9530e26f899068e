/*
 * Holds the temporary credentials and bucket from the token response.
 */
package com.obvanex.spots.s3;

public class S3UploadParams {

  public String mUserGuid;
  public String mBucketName;
  public String mAccessKey;
  public String mSecretAccessKey;
  public String mSessionToken;
}

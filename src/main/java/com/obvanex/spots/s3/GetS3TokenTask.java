/*
 * Fetches temporary S3 credentials and a bucket name from the server's s3/federatedtoken path with
 * a GET marked as authenticated. processResponse parses the reply into an S3UploadParams, and
 * onPostExecute hands the callback either those params or the executor's last error. The callback
 * must come through the one-argument constructor before the task runs.
 */
package com.obvanex.spots.s3;

import com.obvanex.spots.api.APIConfig;
import com.obvanex.spots.api.HttpDefs;
import com.obvanex.spots.api.SpotsHttpRequestExecutor;

import java.security.InvalidParameterException;

import org.json.JSONException;
import org.json.JSONObject;

public class GetS3TokenTask extends SpotsHttpRequestExecutor {

  public interface S3TokenGeneratedCallback {

    void onS3TokenReady(S3UploadParams uploadParams);

    void onGetS3TokenError(int errorCode);
  }

  S3UploadParams uploadParams;

  S3TokenGeneratedCallback callback;

  public GetS3TokenTask(S3TokenGeneratedCallback inCallback) {

    super();

    if (inCallback == null) {
      throw new InvalidParameterException("Must provide callback");
    }

    callback = inCallback;
  }

  public GetS3TokenTask() {
  }

  @Override
  protected boolean isAuthenticated() {
    return true;
  }

  @Override
  public String getUrl() {
    return APIConfig.getServerUrl() + "s3/federatedtoken";
  }

  @Override
  public String getMethod() {
    return HttpDefs.GET;
  }

  @Override
  public boolean processResponse(String response) throws JSONException {

    boolean result = false;

    JSONObject json = new JSONObject(response);

    uploadParams = new S3UploadParams();

    // getJSONObject throws JSONException when Credentials or FederatedUser is missing, which ends
    // parsing without returning true; missing inner fields become empty strings through optString.
    JSONObject credentialsJson = json.getJSONObject("Credentials");
    uploadParams.mAccessKey = credentialsJson.optString("AccessKeyId");
    uploadParams.mSecretAccessKey = credentialsJson.optString("SecretAccessKey");
    uploadParams.mSessionToken = credentialsJson.optString("SessionToken");

    JSONObject federatedUserJson = json.getJSONObject("FederatedUser");
    uploadParams.mBucketName = federatedUserJson.optString("Bucket");

    result = true;

    return result;

  }

  @Override
  public void onPostExecute(Boolean result) {
    // uploadParams is filled only by a successful processResponse; on failure the code from
    // getLastError goes to the error callback instead.
    if (result == true) {
      callback.onS3TokenReady(uploadParams);
    } else {
      callback.onGetS3TokenError(getLastError());
    }
  }

}

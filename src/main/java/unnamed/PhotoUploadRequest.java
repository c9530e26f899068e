/*
 * Bundles one photo upload's key and local file path with the callbacks to notify when it
 * finishes.
 */
package unnamed;

import com.obvanex.spots.s3.S3PhotoUploadCallback;
import com.obvanex.spots.s3.S3PhotoUploader;

import java.util.ArrayList;

public class PhotoUploadRequest {
	
	public String key;
	public String filePath;
	public ArrayList<S3PhotoUploadCallback> callbacks;
	
	final S3PhotoUploader uploader; 
	
	/**
	 * Starts with an empty callback list.
	 */
	public PhotoUploadRequest(S3PhotoUploader u, String k, String f) {
		uploader = u;
		key = k;
		filePath = f;
		callbacks = new ArrayList<S3PhotoUploadCallback>();
	}
	
	/**
	 * addCallback appends in order and does not check for duplicates, so one callback added twice
	 * is stored twice.
	 */
	public void addCallback(S3PhotoUploadCallback callback) {
		callbacks.add(callback);
	}
}

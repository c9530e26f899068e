/*
 * Wraps a call that triggers the uploader's next queued upload, so it can be posted as a Runnable.
 */
package unnamed;

import com.obvanex.spots.s3.S3PhotoUploader;

public class ResumePhotoUploadTask implements Runnable {
	
	final S3PhotoUploader uploader;
	
	
	public ResumePhotoUploadTask(S3PhotoUploader u) {
		uploader = u;
	}

	@Override
	public void run() {
		S3PhotoUploader.triggerUploadNext(uploader);
	}
}

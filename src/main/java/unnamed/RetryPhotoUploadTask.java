/*
 * Retries an upload by adjusting the uploader's retry delay and then requesting a new S3 token.
 */
package unnamed;

import com.obvanex.spots.s3.S3PhotoUploader;

public class RetryPhotoUploadTask implements Runnable {
	
	final S3PhotoUploader uploader;
	
	
	public RetryPhotoUploadTask(S3PhotoUploader u) {
		uploader = u;
	}

	/**
	 * scaleRetryDelay runs before requestS3TokenFor, so the delay value is already updated when
	 * the token request starts.
	 */
	@Override
	public void run() {
		S3PhotoUploader.scaleRetryDelay(uploader, 3);
		S3PhotoUploader.requestS3TokenFor(uploader);
	}
}

/*
 * Delivers the result of an S3 photo upload to the task's callback, either as a success or as an
 * error.
 */
package unnamed;

import com.obvanex.spots.s3.UploadPhotoToS3Task;

public class UploadResultNotifier implements Runnable {
	
	final UploadPhotoToS3Task task;
	final Boolean success;
	
	public UploadResultNotifier(UploadPhotoToS3Task t, Boolean s) {
		task = t;
		success = s;
	}

	/**
	 * On success the callback receives the picture key and remote URL; on failure it receives the
	 * key and the last error code. A null success flag or a null callback throws inside the try
	 * and is swallowed as well.
	 */
	@Override
	public void run() {
		try {
			if (success) {
				task.callback.onUploadSuccess(UploadPhotoToS3Task.getPictureKey(task), UploadPhotoToS3Task.getRemoteUrl(task));
			} else {
				task.callback.onUploadError(UploadPhotoToS3Task.getPictureKey(task), UploadPhotoToS3Task.getLastErrorCode(task));
			}
		} catch (Exception exc) {
			// failures while notifying the callback are ignored
		}
	}
}

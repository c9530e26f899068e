/*
 * Creates one S3PhotoUploader when the class is initialised and returns that instance from every
 * call.
 */
package unnamed;

import com.obvanex.spots.s3.S3PhotoUploader;

public class S3PhotoUploaderHolder {

	private static S3PhotoUploader s3PhotoUploader;
	
	static {
		s3PhotoUploader = new S3PhotoUploader(null);
	}
	
	public static S3PhotoUploader getS3PhotoUploader() {
		return s3PhotoUploader;
	}
}

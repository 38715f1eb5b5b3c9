package com.mimenix.awsupload;

import android.content.Context;
import android.util.Log;

import com.amazonaws.auth.AnonymousAWSCredentials;
import com.amazonaws.services.s3.AmazonS3Client;
import com.amazonaws.services.s3.S3ClientOptions;
import com.amazonaws.services.s3.model.CannedAccessControlList;
import com.amazonaws.services.s3.model.PutObjectRequest;
import com.mimenix.celeb.webservices.URLS;

import java.io.File;

/**
 * Uploads gallery and avatar files to the public S3 bucket. The key is keyPrefix + the file name,
 * so the file is then served at URLS.S3_BUCKET_URL + keyPrefix + file name. With the system
 * property celeb.server set, the upload goes to that server, path style, as URLS expects.
 */
public class AwsTransfermanager {

	private static final String TAG = "AwsTransfermanager";

	/**
	 * Blocks until the upload has finished, so call it off the UI thread. A failure is logged and
	 * the file is then missing from the bucket.
	 */
	public static void uploadFileToS3(Context context, File file, String keyPrefix) {
		String key = keyPrefix + file.getName();
		try {
			AmazonS3Client s3Client = new AmazonS3Client(new AnonymousAWSCredentials());
			String server = System.getProperty("celeb.server");
			if (server != null && server.trim().length() > 0) {
				s3Client.setEndpoint(server.trim());
				s3Client.setS3ClientOptions(S3ClientOptions.builder().setPathStyleAccess(true).build());
			}
			s3Client.putObject(new PutObjectRequest(URLS.S3_BUCKET_NAME, key, file)
					.withCannedAcl(CannedAccessControlList.PublicRead));
		} catch (Exception e) {
			Log.e(TAG, "Upload of " + key + " failed", e);
		}
	}
}

package com.mimenix.celeb.webservices;

/**
 * Public base URLs. S3_BUCKET_URL ends with "/"; a file uploaded under the key k is served at
 * S3_BUCKET_URL + k. With the system property celeb.server set, the bucket is served path-style
 * from that server, as AwsTransfermanager uploads it there.
 */
public class URLS {

	public static final String S3_BUCKET_NAME = "celeb-media";

	public static final String S3_BUCKET_URL;

	static {
		String server = System.getProperty("celeb.server");
		if (server == null || server.trim().length() == 0) {
			S3_BUCKET_URL = "https://" + S3_BUCKET_NAME + ".s3.amazonaws.com/";
		} else {
			server = server.trim();
			if (server.endsWith("/")) {
				server = server.substring(0, server.length() - 1);
			}
			S3_BUCKET_URL = server + "/" + S3_BUCKET_NAME + "/";
		}
	}
}

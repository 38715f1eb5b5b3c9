/*
 * getPath picks its route by scheme. File Uris give their own path. Document Uris on API 19 and
 * later are mapped per provider authority. Any other content Uri goes to getDataColumn, which
 * reads the DATA column of the first row and closes its cursor on every path.
 */
package com.mimenix.celeb.utils;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

/**
 * Turns a file or content Uri from the camera, the gallery or the video chooser into a file
 * path. Returns null when the Uri has no file behind it.
 */
public class ImageFilePath {

	public static String getPath(Context context, Uri uri) {
		if (uri == null) {
			return null;
		}
		if ("file".equalsIgnoreCase(uri.getScheme())) {
			return uri.getPath();
		}
		if (!"content".equalsIgnoreCase(uri.getScheme())) {
			return null;
		}
		// DocumentsContract exists from API 19 on; older devices go straight to the query at the
		// end.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && DocumentsContract.isDocumentUri(context, uri)) {
			String docId = DocumentsContract.getDocumentId(uri);
			// A media id such as "image:42" splits into the type "image" and the row id "42".
			String[] split = docId.split(":");
			String authority = uri.getAuthority();
			if ("com.android.externalstorage.documents".equals(authority)) {
				// Only the primary volume is mapped, e.g. "primary:DCIM/a.jpg" becomes the
				// external storage directory plus "/DCIM/a.jpg"; other volumes end in null.
				if (split.length > 1 && "primary".equalsIgnoreCase(split[0])) {
					return Environment.getExternalStorageDirectory() + "/" + split[1];
				}
			} else if ("com.android.providers.downloads.documents".equals(authority)) {
				if (docId.startsWith("raw:")) {
					return docId.substring(4);
				}
				try {
					// An id that is not a number throws NumberFormatException and gives null.
					Uri contentUri = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), Long.parseLong(docId));
					return getDataColumn(context, contentUri, null, null);
				} catch (NumberFormatException e) {
					return null;
				}
			} else if ("com.android.providers.media.documents".equals(authority) && split.length > 1) {
				Uri contentUri = null;
				if ("image".equals(split[0])) {
					contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
				} else if ("video".equals(split[0])) {
					contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
				}
				if (contentUri != null) {
					// The row id is bound to the ? placeholder; audio and other types leave
					// contentUri null and return null.
					return getDataColumn(context, contentUri, "_id=?", new String[] { split[1] });
				}
			}
			return null;
		}
		return getDataColumn(context, uri, null, null);
	}

	private static String getDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
		Cursor cursor = null;
		try {
			cursor = context.getContentResolver().query(uri, new String[] { MediaStore.MediaColumns.DATA }, selection, selectionArgs, null);
			if (cursor != null && cursor.moveToFirst()) {
				int index = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
				if (index >= 0) {
					return cursor.getString(index);
				}
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return null;
	}

}

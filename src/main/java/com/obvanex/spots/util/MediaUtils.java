/*
 * Camera capture and MediaStore helpers. The images and temp directories are created lazily on
 * external storage. getImageFromCameraIntent inserts a MediaStore row pointing at a fixed temp
 * file and passes its URI as the capture output. Conversions between file paths and content URIs
 * query MediaStore by its DATA column. The temp directory comes from the FileSystem singleton, so
 * FileSystem.init must run first.
 */
package com.obvanex.spots.util;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import com.obvanex.spots.SpotsApp;

import java.io.File;

public class MediaUtils {
	/**
	 * Relative to the external storage root.
	 */
	private static String imagesDirectory = null;
	/**
	 * Cached after first use: FileSystem's main directory plus temp.
	 */
	private static String tempImagesDirectory = null;	
	
	public static Uri insertImage(ContentResolver cr, String imagePath, String imageDescription) {
		Uri url = null;
		
		ContentValues values = new ContentValues();
		values.put(MediaStore.Images.Media.TITLE, imageDescription);
		values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
		values.put(MediaStore.Images.Media.DESCRIPTION, "Item image");
		values.put(MediaStore.Images.Media.DATA, imagePath);
		// Returns the new row's URI, or null if the provider rejects the insert.
		url = cr.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
		
		return url;
	}
	private static void ensureImagesDirectory() {
		if( imagesDirectory == null || ! new File(imagesDirectory).exists() ){
			// Sets the fixed relative path and asks FileSystem to create it; that call also
			// succeeds when the directory already exists.
			imagesDirectory = "SimpleBusiness/Media/images";
			FileSystem.createDirectoryOnExternalStorage(imagesDirectory);
		}		
	}
	
	private static void ensureTempImagesDirectory() {
		if( tempImagesDirectory == null ){
			tempImagesDirectory = FileSystem.getInstance().getSDCardDirectory(FileSystem.SDCARD_MAIN_DIR_INDEX) + File.separator + "temp";
		}		
		// Creates the main directory first, then temp; each call returns true when its directory
		// already exists.
		if(!new File(tempImagesDirectory).exists()){
			FileSystem.createDirectoryOnExternalStorage(FileSystem.getInstance().getSDCardDirectory(FileSystem.SDCARD_MAIN_DIR_INDEX));
			FileSystem.createDirectoryOnExternalStorage(tempImagesDirectory);
		}
	}
	
	
	public static String getTempImagesDirectory() {
		ensureTempImagesDirectory();
		
		return tempImagesDirectory;
	}
	
	public static String getFullTempImageFilePath() {
		// The same file name is reused for every capture.
		return FileSystem.getFullFilePathOnExternalStorage(getTempImagesDirectory(), "tmpImg.jpg");
	}
	
	public static Intent getImageFromCameraIntent(ContentResolver cr) {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		try {
			ensureImagesDirectory();
			// Any failure here, e.g. a null FileSystem instance, yields a null intent instead of
			// an exception.
			Uri url = MediaUtils.insertImage(cr, getFullTempImageFilePath(), "Item image");
			
			intent.putExtra(MediaStore.EXTRA_OUTPUT, url);
		} catch (Exception e) {
			e.printStackTrace();
			intent = null;
		}
		return intent;
	}
	
	public static boolean isVideo(String mimeType) {
		// Prefix match on the MIME type; a null type throws.
		return mimeType.startsWith("video/");
	}
	
	public static boolean isImage(String mimeType) {
		return mimeType.startsWith("image/");
	}
	
	public static boolean isJpgImage(String mimeType) {
		return mimeType.startsWith("image/jpeg");
	}
	
	public static String getPathFromContentUri(Uri contentUri) {
		String path = null;
		
		String[] proj = { MediaStore.Images.Media.DATA };
		Cursor cursor = SpotsApp.get().getContentResolver().query(contentUri, proj, null, null, null);
		
		if (cursor != null) {
			// Column 0 is DATA, the only column projected.
			int column_index = 0;
			if (cursor.moveToFirst()) {
			    path = cursor.getString(column_index);
			} 
			
			cursor.close();
		}
		
		return path;
	}
	
	public static Uri getContentUriFromPath(ContentResolver cr, String path) {
		Uri contentUri = null;
		
		// Content URIs are parsed as they are; any other path is looked up in MediaStore by file
		// path.
		if (path.startsWith("content://")) {
			contentUri = Uri.parse(path);
			
		} else {
			MimeTypeMap mtm = MimeTypeMap.getSingleton();
			// Lower-cased for the MimeTypeMap lookup, so photo.JPG maps like photo.jpg.
			String ext = FileSystem.getFileExtension(path).toLowerCase();
			String mimeType = mtm.getMimeTypeFromExtension(ext);
			Uri baseUri = null;
			
			if (!TextUtils.isEmpty(mimeType)) {
				if (isImage(mimeType)) {
					baseUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
					
				} else if (isVideo(mimeType)) {
					baseUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
					
				} else {
					// MIME types that are neither image nor video return null.
					return contentUri;
				}

				// The Images column names also work for the video table, because both share the
				// same DATA and _ID columns.
				String selection = MediaStore.Images.Media.DATA + " =?";
				String[] selectionArgs = new String[] {path}; 
				String[] filePathColumn = new String[] { MediaStore.Images.Media._ID };
				Cursor cursor = cr.query(baseUri, filePathColumn, selection, selectionArgs, null);
				
				if (cursor != null) {
				    if (cursor.moveToFirst()) {
				    	long ID = cursor.getLong(0);
				    	// The first matching row's id is appended to the base URI.
				    	contentUri = ContentUris.withAppendedId(baseUri, ID);
				    }
				    
				    cursor.close();
				}
			}
		}
		
		return contentUri;
	}
	
	public static void deleteMedia(ContentResolver cr, Uri media) {
		// A null selection deletes whatever the URI addresses, e.g. the single row of an item URI.
		cr.delete(media, null, null);
	}
}

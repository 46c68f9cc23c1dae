package com.box.satrizon.iotshome.utility;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

/**
 * Device helpers for the icon picker's copy tasks.
 */
public class DeviceUtils
{
	/**
	 * The file path behind a picked or captured image's Uri (a document of external storage or of
	 * the media store, a file Uri or a content Uri with a DATA column), so its EXIF rotation can be
	 * read. Returns "" when the Uri has no file path.
	 */
	public static String getPath(Context context, Uri uri)
	{
		String selection = null;
		String[] args = null;
		if (DocumentsContract.isDocumentUri(context, uri))
		{
			String[] id = DocumentsContract.getDocumentId(uri).split(":");
			if ("com.android.externalstorage.documents".equals(uri.getAuthority()))
				return id.length > 1 && "primary".equalsIgnoreCase(id[0]) ? Environment.getExternalStorageDirectory() + "/" + id[1] : "";
			if (!"com.android.providers.media.documents".equals(uri.getAuthority()) || id.length < 2)
				return "";
			uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
			selection = MediaStore.Images.Media._ID + "=?";
			args = new String[] { id[1] };
		}
		if ("file".equalsIgnoreCase(uri.getScheme()))
			return uri.getPath();
		String path = null;
		try (Cursor cursor = context.getContentResolver().query(uri, new String[] { MediaStore.Images.Media.DATA }, selection, args, null))
		{
			if (cursor != null && cursor.moveToFirst())
				path = cursor.getString(0);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return path == null ? "" : path;
	}
}

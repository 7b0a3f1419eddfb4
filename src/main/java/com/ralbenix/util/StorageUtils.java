/*
 * Chooses a root directory for files: shared external storage when it is mounted, otherwise the
 * app's private files directory, as an absolute path.
 */
package com.ralbenix.util;

import android.os.Environment;

import com.ralbenix.RalbeNixApp;

public class StorageUtils {

	/**
	 * The external storage root while it is mounted, else the app's own files dir.
	 */
	public static String getStorageRoot() {
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			return Environment.getExternalStorageDirectory().getAbsolutePath();
		}
		return RalbeNixApp.getInstance().getFilesDir().getAbsolutePath();
	}
}

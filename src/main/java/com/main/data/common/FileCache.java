/*
 * Picks one folder for downloaded images when constructed and maps each url to a file in it by the
 * url's hash code. getFile only builds the path; it neither creates nor checks the file.
 */
package com.main.data.common;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * Folder for downloaded images: on external storage when it is mounted, else the app cache
 * folder. A url maps to the file named String.valueOf(url.hashCode()), which may not exist yet.
 */
public class FileCache {
	private File cacheDir;

	public FileCache(Context context) {
		if (Utils.isExternalStorageAvailable()) {
			cacheDir = new File(Environment.getExternalStorageDirectory(),
					"newsreader/cache");
		} else {
			cacheDir = context.getCacheDir();
		}
		// When the external folder is missing and mkdirs fails, the app cache folder is used
		// instead.
		if (!cacheDir.exists() && !cacheDir.mkdirs()) {
			cacheDir = context.getCacheDir();
		}
	}

	public File getFile(String url) {
		String filename = String.valueOf(url.hashCode());
		return new File(cacheDir, filename);
	}
}

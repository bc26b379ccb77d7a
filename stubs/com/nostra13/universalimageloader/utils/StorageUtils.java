/*
 * Stand-in for Universal Image Loader (the modified fork this app was built with): a small working
 * replacement with only the members this app calls.
 */
package com.nostra13.universalimageloader.utils;

import java.io.File;

import android.content.Context;
import android.os.Environment;

/**
 * Where cache folders live.
 */
public final class StorageUtils {

	private StorageUtils() {
	}

	/**
	 * Returns the folder cacheDir (a path relative to the root of external storage, e.g.
	 * "MyApp/cache/") on external storage, creating it if needed. When it cannot be used (no
	 * external storage, or it cannot be created) the app's internal cache directory is returned.
	 */
	public static File getOwnCacheDirectory(Context context, String cacheDir) {
		// Unlike Universal Image Loader, this stub skips the check that external storage is
		// mounted.
		File root = Environment.getExternalStorageDirectory();
		if (root != null) {
			File dir = new File(root, cacheDir);
			if (dir.isDirectory() || dir.mkdirs())
				return dir;
		}
		return context.getCacheDir();
	}
}

/*
 * Stand-in for Universal Image Loader (the modified fork this app was built with): a small working
 * replacement with only the members this app calls.
 */
package com.nostra13.universalimageloader.core.assist;

import android.graphics.Bitmap;
import android.view.View;

/**
 * Callbacks of one load. onLoadingStarted runs on the calling thread when the request is made;
 * exactly one of onLoadingComplete, onLoadingFailed or onLoadingCancelled follows, on the main
 * thread (or at once on the calling thread when the image was already in memory or the uri is
 * empty). view is null for ImageLoader.loadImage.
 */
public interface ImageLoadingListener {

	/**
	 * @param loadedImage the image shown before this load: for displayImage the bitmap the
	 *            ImageView currently shows (or null), for displayImage2 the bitmap of oldUri held
	 *            in the memory cache (or null), for loadImage null
	 */
	void onLoadingStarted(String imageUri, View view, Bitmap loadedImage);

	void onLoadingFailed(String imageUri, View view, FailReason failReason);

	/** loadedImage is null when the uri was null or empty. */
	void onLoadingComplete(String imageUri, View view, Bitmap loadedImage);

	/** The view was given another uri before this load could be shown in it. */
	void onLoadingCancelled(String imageUri, View view);
}

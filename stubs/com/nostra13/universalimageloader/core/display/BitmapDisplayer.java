/*
 * Stand-in for Universal Image Loader (the modified fork this app was built with): a small working
 * replacement with only the members this app calls.
 */
package com.nostra13.universalimageloader.core.display;

import android.graphics.Bitmap;
import android.widget.ImageView;

/**
 * Puts a loaded bitmap into its ImageView; called on the main thread.
 */
public interface BitmapDisplayer {

	/** @return the bitmap that was displayed */
	Bitmap display(Bitmap bitmap, ImageView imageView);
}

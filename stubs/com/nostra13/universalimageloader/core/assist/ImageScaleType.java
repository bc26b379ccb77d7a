/*
 * Stand-in for Universal Image Loader (the modified fork this app was built with): a small working
 * replacement with only the members this app calls.
 */
package com.nostra13.universalimageloader.core.assist;

/**
 * How a bitmap is shrunk while decoding. Options that set no scale type decode at full size.
 */
public enum ImageScaleType {
	/**
	 * Decode with an integer inSampleSize: the largest whole factor that keeps the image at least
	 * as large as the target size in both dimensions.
	 */
	IN_SAMPLE_INT
}

/*
 * Stand-in for Universal Image Loader (the modified fork this app was built with): a small working
 * replacement with only the members this app calls.
 */
package com.nostra13.universalimageloader.core.assist;

/**
 * Why a load failed; handed to ImageLoadingListener.onLoadingFailed.
 */
public enum FailReason {
	/** The image could not be read (network error, HTTP status >= 300, missing file or asset). */
	IO_ERROR,
	/** The bytes were read but are not a decodable image. */
	DECODING_ERROR,
	/** Decoding ran out of memory (the memory cache is emptied when this happens). */
	OUT_OF_MEMORY,
	/** Any other error. */
	UNKNOWN
}

/*
 * Stand-in for Universal Image Loader (the modified fork this app was built with): a small working
 * replacement with only the members this app calls.
 */
package com.nostra13.universalimageloader.core;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.BitmapDisplayer;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

/**
 * How one request is shown and cached. Built with {@link Builder}; by default nothing is cached,
 * no placeholder is shown, there is no delay, the image is decoded at full size as ARGB_8888 and
 * shown with a SimpleBitmapDisplayer.
 */
public final class DisplayImageOptions {

	/** Drawable resource ids; 0 means "not set". */
	final int imageForEmptyUri;
	final int stubImage;
	final int imageOnFail;
	final boolean cacheInMemory;
	final boolean cacheOnDisc;
	final int delayBeforeLoading;
	final ImageScaleType imageScaleType;
	final Bitmap.Config bitmapConfig;
	final BitmapDisplayer displayer;

	private DisplayImageOptions(Builder b) {
		imageForEmptyUri = b.imageForEmptyUri;
		stubImage = b.stubImage;
		imageOnFail = b.imageOnFail;
		cacheInMemory = b.cacheInMemory;
		cacheOnDisc = b.cacheOnDisc;
		delayBeforeLoading = b.delayBeforeLoading;
		imageScaleType = b.imageScaleType;
		bitmapConfig = b.bitmapConfig == null ? Bitmap.Config.ARGB_8888 : b.bitmapConfig;
		displayer = b.displayer == null ? new SimpleBitmapDisplayer() : b.displayer;
	}

	public static class Builder {
		private int imageForEmptyUri;
		private int stubImage;
		private int imageOnFail;
		private boolean cacheInMemory;
		private boolean cacheOnDisc;
		private int delayBeforeLoading;
		private ImageScaleType imageScaleType;
		private Bitmap.Config bitmapConfig;
		private BitmapDisplayer displayer;

		public Builder() {
		}

		/** Drawable shown when the uri is null or empty. */
		public Builder showImageForEmptyUri(int imageRes) {
			imageForEmptyUri = imageRes;
			return this;
		}

		/** Drawable shown while the image loads. */
		public Builder showStubImage(int imageRes) {
			stubImage = imageRes;
			return this;
		}

		/** Drawable shown when loading or decoding fails. */
		public Builder showImageOnFail(int imageRes) {
			imageOnFail = imageRes;
			return this;
		}

		/** Keep the decoded bitmap in the configuration's memory cache. */
		public Builder cacheInMemory() {
			cacheInMemory = true;
			return this;
		}

		/** Keep downloaded files in the configuration's disc cache. */
		public Builder cacheOnDisc() {
			cacheOnDisc = true;
			return this;
		}

		/** Milliseconds a worker waits before loading an image that is not in memory. */
		public Builder delayBeforeLoading(int delayInMillis) {
			delayBeforeLoading = delayInMillis;
			return this;
		}

		public Builder imageScaleType(ImageScaleType type) {
			imageScaleType = type;
			return this;
		}

		public Builder bitmapConfig(Bitmap.Config config) {
			bitmapConfig = config;
			return this;
		}

		public Builder displayer(BitmapDisplayer bitmapDisplayer) {
			displayer = bitmapDisplayer;
			return this;
		}

		public DisplayImageOptions build() {
			return new DisplayImageOptions(this);
		}
	}
}

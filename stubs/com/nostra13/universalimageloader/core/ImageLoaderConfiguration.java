/*
 * Stand-in for Universal Image Loader (the modified fork this app was built with): a small working
 * replacement with only the members this app calls.
 */
package com.nostra13.universalimageloader.core;

import android.content.Context;
import android.graphics.Bitmap;

import com.nostra13.universalimageloader.cache.disc.DiscCacheAware;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.disc.naming.FileNameGenerator;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.MemoryCacheAware;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

/**
 * Settings of one ImageLoader. Defaults for what the Builder is not given: 3 threads at priority
 * Thread.NORM_PRIORITY - 1, a WeakMemoryCache, Md5FileNameGenerator, an UnlimitedDiscCache in the
 * context's cache directory, first-in first-out order.
 */
public final class ImageLoaderConfiguration {

	final Context context;
	final int threadPriority;
	final int threadPoolSize;
	final MemoryCacheAware<String, Bitmap> memoryCache;
	/** When set, a new size of an image replaces the other sizes of it in the memory cache. */
	final boolean denyCacheImageMultipleSizesInMemory;
	final FileNameGenerator fileNameGenerator;
	final DiscCacheAware discCache;
	/** null means first-in first-out. */
	final QueueProcessingType tasksProcessingOrder;

	private ImageLoaderConfiguration(Builder b) {
		context = b.context;
		threadPriority = Math.max(Thread.MIN_PRIORITY, Math.min(Thread.MAX_PRIORITY, b.threadPriority));
		threadPoolSize = b.threadPoolSize > 0 ? b.threadPoolSize : 3;
		memoryCache = b.memoryCache != null ? b.memoryCache : new WeakMemoryCache();
		denyCacheImageMultipleSizesInMemory = b.denyCacheImageMultipleSizesInMemory;
		fileNameGenerator = b.fileNameGenerator != null ? b.fileNameGenerator : new Md5FileNameGenerator();
		discCache = b.discCache != null ? b.discCache : new UnlimitedDiscCache(context.getCacheDir());
		tasksProcessingOrder = b.tasksProcessingOrder;
	}

	public static class Builder {
		private final Context context;
		private int threadPriority = Thread.NORM_PRIORITY - 1;
		private int threadPoolSize = 3;
		private MemoryCacheAware<String, Bitmap> memoryCache;
		private boolean denyCacheImageMultipleSizesInMemory;
		private FileNameGenerator fileNameGenerator;
		private DiscCacheAware discCache;
		private QueueProcessingType tasksProcessingOrder;

		public Builder(Context context) {
			this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		}

		/** Priority of the worker threads; values outside 1..10 are clamped into that range. */
		public Builder threadPriority(int threadPriority) {
			this.threadPriority = threadPriority;
			return this;
		}

		/** Number of worker threads. */
		public Builder threadPoolSize(int threadPoolSize) {
			this.threadPoolSize = threadPoolSize;
			return this;
		}

		public Builder memoryCache(MemoryCacheAware<String, Bitmap> memoryCache) {
			this.memoryCache = memoryCache;
			return this;
		}

		public Builder denyCacheImageMultipleSizesInMemory() {
			denyCacheImageMultipleSizesInMemory = true;
			return this;
		}

		public Builder discCacheFileNameGenerator(FileNameGenerator fileNameGenerator) {
			this.fileNameGenerator = fileNameGenerator;
			return this;
		}

		public Builder discCache(DiscCacheAware discCache) {
			this.discCache = discCache;
			return this;
		}

		public Builder tasksProcessingOrder(QueueProcessingType tasksProcessingType) {
			tasksProcessingOrder = tasksProcessingType;
			return this;
		}

		public ImageLoaderConfiguration build() {
			return new ImageLoaderConfiguration(this);
		}
	}
}

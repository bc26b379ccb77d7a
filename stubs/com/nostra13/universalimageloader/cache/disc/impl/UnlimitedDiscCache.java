/*
 * Stand-in for Universal Image Loader (the modified fork this app was built with): a small working
 * replacement with only the members this app calls.
 */
package com.nostra13.universalimageloader.cache.disc.impl;

import java.io.File;

import com.nostra13.universalimageloader.cache.disc.DiscCacheAware;

/**
 * Disc cache without a size or age limit: files stay until the cache is cleared.
 */
public class UnlimitedDiscCache implements DiscCacheAware {

	private final File cacheDir;

	public UnlimitedDiscCache(File cacheDir) {
		this.cacheDir = cacheDir;
	}

	@Override
	public File getDirectory() {
		if (!cacheDir.isDirectory())
			cacheDir.mkdirs();
		return cacheDir;
	}
}

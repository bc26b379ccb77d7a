/*
 * Stand-in for Universal Image Loader (the modified fork this app was built with): a small working
 * replacement with only the members this app calls.
 */
package com.nostra13.universalimageloader.cache.memory.impl;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.cache.memory.MemoryCacheAware;

/**
 * Keeps strong references to bitmaps up to maxSize bytes in total; the least recently used ones
 * are dropped first when the limit is passed.
 */
public class LruMemoryCache implements MemoryCacheAware<String, Bitmap> {

	private final int maxSize;
	private int size;
	private final LinkedHashMap<String, Bitmap> map = new LinkedHashMap<String, Bitmap>(16, 0.75f, true);

	/** @param maxSize the limit in bytes; 0 or less keeps nothing (every put is evicted at once) */
	public LruMemoryCache(int maxSize) {
		// A limit of 0 or less is clamped here; Universal Image Loader throws
		// IllegalArgumentException for it.
		this.maxSize = Math.max(0, maxSize);
	}

	@Override
	public synchronized boolean put(String key, Bitmap value) {
		// A null key or value gives false here, where Universal Image Loader throws
		// NullPointerException.
		if (key == null || value == null)
			return false;
		Bitmap previous = map.put(key, value);
		size += sizeOf(value);
		if (previous != null)
			size -= sizeOf(previous);
		Iterator<Map.Entry<String, Bitmap>> it = map.entrySet().iterator();
		while (size > maxSize && it.hasNext()) {
			Map.Entry<String, Bitmap> eldest = it.next();
			it.remove();
			size -= sizeOf(eldest.getValue());
			entryEvicted(eldest.getKey(), eldest.getValue());
		}
		return true;
	}

	@Override
	public synchronized Bitmap get(String key) {
		return key == null ? null : map.get(key);
	}

	@Override
	public synchronized void remove(String key) {
		Bitmap previous = map.remove(key);
		if (previous != null)
			size -= sizeOf(previous);
	}

	@Override
	public synchronized Collection<String> keys() {
		return new ArrayList<String>(map.keySet());
	}

	@Override
	public synchronized void clear() {
		map.clear();
		size = 0;
	}

	/** Called (under the cache's lock) for each entry dropped to stay under the limit. */
	protected void entryEvicted(String key, Bitmap value) {
	}

	static int sizeOf(Bitmap bitmap) {
		return bitmap.getRowBytes() * bitmap.getHeight();
	}
}

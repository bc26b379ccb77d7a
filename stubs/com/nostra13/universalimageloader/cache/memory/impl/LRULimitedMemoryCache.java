/*
 * Stand-in for Universal Image Loader (the modified fork this app was built with): a small working
 * replacement with only the members this app calls.
 */
package com.nostra13.universalimageloader.cache.memory.impl;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import android.graphics.Bitmap;

/**
 * An LRU cache limited to sizeLimit bytes of strong references. Bitmaps pushed out by the limit
 * are still kept through weak references, so they can be found again until the VM reclaims them.
 */
public class LRULimitedMemoryCache extends LruMemoryCache {

	private final Map<String, Reference<Bitmap>> weak = new HashMap<String, Reference<Bitmap>>();

	/** @param sizeLimit the limit of strongly held bitmaps, in bytes */
	public LRULimitedMemoryCache(int sizeLimit) {
		super(sizeLimit);
	}

	@Override
	protected void entryEvicted(String key, Bitmap value) {
		weak.put(key, new WeakReference<Bitmap>(value));
	}

	@Override
	public synchronized boolean put(String key, Bitmap value) {
		weak.remove(key);
		// A bitmap bigger than the whole limit evicts every strong entry, itself included, yet put
		// still returns true; Universal Image Loader returns false then and evicts nothing.
		return super.put(key, value);
	}

	@Override
	public synchronized Bitmap get(String key) {
		Bitmap bitmap = super.get(key);
		if (bitmap == null && key != null) {
			Reference<Bitmap> ref = weak.get(key);
			bitmap = ref == null ? null : ref.get();
			if (bitmap != null)
				put(key, bitmap);
			else
				weak.remove(key);
		}
		return bitmap;
	}

	@Override
	public synchronized void remove(String key) {
		weak.remove(key);
		super.remove(key);
	}

	@Override
	public synchronized Collection<String> keys() {
		Collection<String> keys = super.keys();
		for (Map.Entry<String, Reference<Bitmap>> e : weak.entrySet())
			if (e.getValue().get() != null)
				keys.add(e.getKey());
		return keys;
	}

	@Override
	public synchronized void clear() {
		weak.clear();
		super.clear();
	}
}

/*
 * Stand-in for Universal Image Loader (the modified fork this app was built with): a small working
 * replacement with only the members this app calls.
 */
package com.nostra13.universalimageloader.cache.memory.impl;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.cache.memory.MemoryCacheAware;

/**
 * Holds bitmaps through weak references only: no size limit, the VM frees them when it needs to.
 */
public class WeakMemoryCache implements MemoryCacheAware<String, Bitmap> {

	private final Map<String, Reference<Bitmap>> map = new HashMap<String, Reference<Bitmap>>();

	@Override
	public synchronized boolean put(String key, Bitmap value) {
		if (key == null || value == null)
			return false;
		map.put(key, new WeakReference<Bitmap>(value));
		return true;
	}

	@Override
	public synchronized Bitmap get(String key) {
		Reference<Bitmap> ref = key == null ? null : map.get(key);
		return ref == null ? null : ref.get();
	}

	@Override
	public synchronized void remove(String key) {
		map.remove(key);
	}

	@Override
	public synchronized Collection<String> keys() {
		Collection<String> keys = new ArrayList<String>();
		Iterator<Map.Entry<String, Reference<Bitmap>>> it = map.entrySet().iterator();
		while (it.hasNext()) {
			Map.Entry<String, Reference<Bitmap>> e = it.next();
			if (e.getValue().get() == null)
				it.remove();
			else
				keys.add(e.getKey());
		}
		return keys;
	}

	@Override
	public synchronized void clear() {
		map.clear();
	}
}

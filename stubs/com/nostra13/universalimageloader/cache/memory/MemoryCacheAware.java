/*
 * Stand-in for Universal Image Loader (the modified fork this app was built with): a small working
 * replacement with only the members this app calls.
 */
package com.nostra13.universalimageloader.cache.memory;

import java.util.Collection;

/**
 * A memory cache of decoded images. Implementations must be thread-safe: the loader's worker
 * threads and the main thread use it at the same time.
 */
public interface MemoryCacheAware<K, V> {

	boolean put(K key, V value);

	V get(K key);

	void remove(K key);

	/** A copy of the keys currently held. */
	Collection<K> keys();

	void clear();
}

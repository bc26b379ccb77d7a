/*
 * Stand-in for Universal Image Loader (the modified fork this app was built with): a small working
 * replacement with only the members this app calls.
 */
package com.nostra13.universalimageloader.core.assist;

/**
 * Order in which waiting load tasks are taken by the worker threads. A configuration without a
 * processing type takes them first-in first-out.
 */
public enum QueueProcessingType {
	/** The most recent request is served first. */
	LIFO
}

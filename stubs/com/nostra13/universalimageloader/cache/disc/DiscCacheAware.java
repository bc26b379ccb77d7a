/*
 * Stand-in for Universal Image Loader (the modified fork this app was built with): a small working
 * replacement with only the members this app calls.
 */
package com.nostra13.universalimageloader.cache.disc;

import java.io.File;

/**
 * A disc cache: the folder that holds the downloaded image files. The file names come from the
 * configuration's FileNameGenerator (see ImageLoader).
 */
public interface DiscCacheAware {

	File getDirectory();
}

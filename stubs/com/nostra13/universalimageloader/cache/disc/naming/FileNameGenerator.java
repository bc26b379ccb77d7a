/*
 * Stand-in for Universal Image Loader (the modified fork this app was built with): a small working
 * replacement with only the members this app calls.
 */
package com.nostra13.universalimageloader.cache.disc.naming;

/**
 * Turns an image uri into the name of its file in the disc cache.
 */
public interface FileNameGenerator {

	String generate(String imageUri);
}

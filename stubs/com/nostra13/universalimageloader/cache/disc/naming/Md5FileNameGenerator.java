/*
 * Stand-in for Universal Image Loader (the modified fork this app was built with): a small working
 * replacement with only the members this app calls.
 */
package com.nostra13.universalimageloader.cache.disc.naming;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Names a cached file by the MD5 of its uri, as 32 lower-case hex digits.
 */
public class Md5FileNameGenerator implements FileNameGenerator {

	@Override
	public String generate(String imageUri) {
		try {
			// The digest is written here as 32 hex digits; Universal Image Loader writes it as a
			// base-36 number instead.
			byte[] digest = MessageDigest.getInstance("MD5").digest(imageUri.getBytes("UTF-8"));
			StringBuilder name = new StringBuilder(32);
			for (byte b : digest) {
				name.append(Character.forDigit((b >> 4) & 0xf, 16));
				name.append(Character.forDigit(b & 0xf, 16));
			}
			return name.toString();
		} catch (NoSuchAlgorithmException e) {
			return String.valueOf(imageUri.hashCode());
		} catch (UnsupportedEncodingException e) {
			return String.valueOf(imageUri.hashCode());
		}
	}
}

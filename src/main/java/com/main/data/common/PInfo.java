/*
 * Package-private holder of four app fields, the strings defaulting to empty and versionCode to
 * zero.
 */
package com.main.data.common;

class PInfo {
	public String appname = "";
	public String pname = "";
	public String versionName = "";
	public int versionCode = 0;
}

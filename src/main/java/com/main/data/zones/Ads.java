/*
 * Holds one ad's data; the constructor starts links and images empty rather than null.
 */
package com.main.data.zones;

import java.util.ArrayList;

public class Ads {

	public int indexMin;	
	public int indexMax;
	public int id;
	public String linkDownload;
	public ArrayList<String> linkTracking;
	public String img1;
	public String img2;
	public String packageName;
	public Ads(){
		linkDownload = "";
		linkTracking = new ArrayList<String>();
		img1 = "";
		img2 = "";
	}
}

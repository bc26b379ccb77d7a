/*
 * Callback contract for data load, refresh, update and notify events; some callbacks pass an
 * integer id, others carry no arguments.
 */
package com.main.network;

public interface IncommingDataListener {
	void onloadIndexDataSuccess();
	void onloadImageData();
	void onloadListZoneSource();
	void onloadArticleSuccess(int articleId);
	void onloadZoneArticles(int ZoneId);
	void onloadZonepagedatasuccess();
	void onRefreshData();
	void onloadUpdateHome();
	void onloadUpdateZone();
	/**
	 * Overload of the argument-free success callback that also passes a home id.
	 */
	void onloadIndexDataSuccess(int homeid);
	void onloadListZoneSourceSuccess();
	void onNotify(int zoneid);
}

/*
 * Holds the parallel id, key and display-name tables behind the widget's list choice. All three
 * have four entries, so a stored index runs from 0 to 3.
 */
package com.main.widget;

/**
 * Lists the widget can show. The three arrays are read at the same index, the value stored as
 * "widget_sourceId_<widgetId>" in WIDGET_PREF; index 0 (hot news) is the default. The widget
 * needs at least eight articles with images from each list.
 */
public class ConfigWidget {
	public static final String WIDGET_PREF = "WIDGET_PREF";

	public static final int[] DEFAUSE_ID_ZONESOURCE = { 2, 11, 101, 102 };
	public static final String[] DEFAUSE_KEY_ZONESOURCE = { "specialzone",
			"zone", "source", "source" };
	public static final String[] DEFAUSE_NAME_ZONESOURCE = { "Tin nóng",
			"Thời sự", "Tin Nhanh", "Nhật báo Sài Gòn" };
}

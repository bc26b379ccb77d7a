package com.main.widget;

/**
 * Lists the widget can show. The three arrays are read at the same index, the value stored as
 * "widget_sourceId_<widgetId>" in WIDGET_PREF; index 0 (hot news) is the default.
 */
public class ConfigWidget {
	public static final String WIDGET_PREF = "WIDGET_PREF";

	public static final int[] DEFAUSE_ID_ZONESOURCE = { 2, 4, 11, 12, 13, 14,
			15, 16 };
	public static final String[] DEFAUSE_KEY_ZONESOURCE = { "specialzone",
			"specialzone", "zone", "zone", "zone", "zone", "zone", "zone" };
	public static final String[] DEFAUSE_NAME_ZONESOURCE = { "Tin nóng",
			"Tin ảnh", "Thời sự", "Thế giới", "Kinh tế", "Thể thao",
			"Giải trí", "Công nghệ" };
}

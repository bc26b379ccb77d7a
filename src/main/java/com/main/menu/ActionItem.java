/*
 * Plain value read through package fields by QuickAction.addActionItem; actionId goes back to the
 * listener unchanged.
 */
package com.main.menu;

import android.graphics.drawable.Drawable;

/**
 * One row of a QuickAction popup: an id given back to the click listener, a title and an icon
 * (the icon may be null).
 */
public class ActionItem {

	final int actionId;
	final String title;
	final Drawable icon;

	public ActionItem(int actionId, String title, Drawable icon) {
		this.actionId = actionId;
		this.title = title;
		this.icon = icon;
	}
}

package com.main.data.common;

/**
 * Callback reporting that an item moved from oldIndex to newIndex.
 */
public interface OnRearrangeListener {
    public void onRearrange(int oldIndex, int newIndex);
}

package com.zennera.utils.timebuddies;

/**
 * Callback carrying a tag and whether that item is now open.
 */
public interface OnToggleListener {

    void onToggle(int tag, boolean open);
}

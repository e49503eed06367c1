package com.zennera.utils.timebuddies;

/**
 * Callback carrying a newly selected color and whether it is absent from the visible swatches.
 */
public interface OnToggleListener {

    void onColorChanged(int color, boolean isUnique);
}

package com.zennera.utils.timebuddies;

/**
 * Callback that receives a chosen color value.
 */
public interface IndexCallback {
    void onSelected(int color);
}

package com.zennera.utils.timebuddies;

/**
 * Callback that receives the index of a chosen palette.
 */
public interface IndexCallback {
    void onSelected(int index);
}

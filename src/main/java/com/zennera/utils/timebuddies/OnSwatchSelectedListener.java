/*
 * SwatchAdapter reports each tapped swatch's color and grid position through this callback.
 */
package com.zennera.utils.timebuddies;

public interface OnSwatchSelectedListener {

    void onSwatchSelected(int color, int position);
}

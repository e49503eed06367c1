/*
 * Sets the picker's color from a clicked view. The view's tag must hold that color as an Integer.
 */
package com.zennera.utils.timebuddies;

import android.view.View;

class SwatchClickListener implements View.OnClickListener {

    final ColorPicker picker;

    SwatchClickListener(final ColorPicker picker) {
        this.picker = picker;
    }

    @Override
    public void onClick(final View v) {
        int color = (Integer) v.getTag();
        picker.setSelectedColor(color);
    }
}

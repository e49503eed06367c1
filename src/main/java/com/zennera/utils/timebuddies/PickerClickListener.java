/*
 * Passes a click on its view on to the picker's onRefreshClick.
 */
package com.zennera.utils.timebuddies;

import android.view.View;

class PickerClickListener implements View.OnClickListener {

    final ColorPicker picker;

    PickerClickListener(final ColorPicker picker) {
        this.picker = picker;
    }

    @Override
    public void onClick(final View v) {
        picker.onRefreshClick();
    }
}

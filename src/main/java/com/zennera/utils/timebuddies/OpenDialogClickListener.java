/*
 * Opens the picker's palette dialog on a click. The dialog is created on first use and kept on the
 * picker, so later clicks reuse it and its show() resyncs the selection.
 */
package com.zennera.utils.timebuddies;

import android.view.View;

class OpenDialogClickListener implements View.OnClickListener {
    final ColorPicker picker;

    OpenDialogClickListener(final ColorPicker picker) {
        this.picker = picker;
    }

    @Override
    public void onClick(final View v) {
        if (picker.paletteDialog == null)
            picker.paletteDialog = new ColorPickerDialog(picker, picker.getContext());
        picker.paletteDialog.show();
    }
}

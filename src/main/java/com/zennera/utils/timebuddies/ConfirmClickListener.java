package com.zennera.utils.timebuddies;

import android.content.DialogInterface;

/**
 * Applies the pending animal choice to the widget settings.
 */
class ConfirmClickListener implements DialogInterface.OnClickListener {
    final CatPickerDialog fragment;

    ConfirmClickListener(final CatPickerDialog d) {
        fragment = d;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Skips the refresh work when the choice did not change.
        if (fragment.activity.timeBuddy.animal != fragment.selectedColor) {
            fragment.activity.timeBuddy.selectColor(fragment.selectedColor);
            fragment.activity.preview.refresh();
            fragment.activity.updateAnimal();
        }
    }
}

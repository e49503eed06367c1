/*
 * Applies the picker's pending animal when OK is pressed, but only if it differs from the current
 * one, then refreshes the preview and calls updateAnimal; selectAnimal still ignores animals that
 * are not unlocked.
 */
package com.zennera.utils.timebuddies;

import android.content.DialogInterface;

class ConfirmClickListener implements DialogInterface.OnClickListener {
    final CatPickerDialog fragment;

    ConfirmClickListener(final CatPickerDialog fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (fragment.activity.timeBuddy.animal != fragment.selectedAnimal) {
            fragment.activity.timeBuddy.selectAnimal(fragment.selectedAnimal);
            fragment.activity.preview.refresh();
            fragment.activity.updateAnimal();
        }
    }
}

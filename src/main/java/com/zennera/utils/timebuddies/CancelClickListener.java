/*
 * Handles the picker's Cancel button by cancelling the dialog, so the animal chosen in the grid
 * stays pending and is not applied.
 */
package com.zennera.utils.timebuddies;

import android.content.DialogInterface;

class CancelClickListener implements DialogInterface.OnClickListener {
    final CatPickerDialog fragment;

    CancelClickListener(final CatPickerDialog fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}

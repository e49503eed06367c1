package com.zennera.utils.timebuddies;

import android.content.DialogInterface;

/**
 * Closes the dialog and leaves the choice unapplied.
 */
class CancelClickListener implements DialogInterface.OnClickListener {
    final CatPickerDialog fragment;

    CancelClickListener(final CatPickerDialog d) {
        fragment = d;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}

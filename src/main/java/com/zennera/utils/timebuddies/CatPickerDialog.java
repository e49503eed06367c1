package com.zennera.utils.timebuddies;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;

/**
 * Animal picker dialog; the choice stays pending in selectedAnimal until OK is pressed.
 */
public class CatPickerDialog extends DialogFragment implements SelectionListener {

    int selectedAnimal;
    CatdownConfig activity;

    @Override
    public void onSelected(int animal) {
        selectedAnimal = animal;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The fragment must be hosted by CatdownConfig, or this cast throws.
        activity = (CatdownConfig) getActivity();
        // Resets the pending choice on each showing, so a choice left from a cancelled dialog is
        // dropped; a return to a dialog still open keeps it.
        selectedAnimal = activity.timeBuddy.animal;

        RecyclerView view = (RecyclerView) LayoutInflater.from(activity
                .getApplicationContext()).inflate(R.layout.cat_picker_dialog,
                null, false);
        // Three tiles per row.
        view.setLayoutManager(new GridLayoutManager(activity, 3));
        view.setAdapter(new ColorAdapter(activity.timeBuddy, this, activity));

        return new AlertDialog.Builder(getActivity()).setView(view)
                .setNegativeButton(android.R.string.cancel,
                        new CancelClickListener(this))
                .setPositiveButton(android.R.string.ok,
                        new ConfirmClickListener(this)).setCancelable(true)
                .create();
    }

}

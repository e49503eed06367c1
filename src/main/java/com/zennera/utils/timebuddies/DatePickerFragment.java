/*
 * Shows a date dialog opened at the TimeBuddy's end date, writes the chosen year, month and day
 * back into that date and then calls updateEndDate.
 */
package com.zennera.utils.timebuddies;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.widget.DatePicker;

import java.util.Calendar;

public class DatePickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {

    CatdownConfig activity;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        activity = (CatdownConfig) getActivity();

        return new DatePickerDialog(getActivity(), this,
                activity.timeBuddy.endDate.get(Calendar.YEAR),
                activity.timeBuddy.endDate.get(Calendar.MONTH),
                activity.timeBuddy.endDate.get(Calendar.DATE));
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int day) {
        activity.timeBuddy.endDate.set(Calendar.YEAR, year);
        // The month passes through unchanged, since both Calendar and the dialog count months from
        // 0.
        activity.timeBuddy.endDate.set(Calendar.MONTH, month);
        activity.timeBuddy.endDate.set(Calendar.DATE, day);
        activity.timeBuddy.endDate.set(Calendar.SECOND, 0);

        // Picking any date in 2006 also selects the snacks animal and refreshes the preview before
        // the end date is updated.
        if (year == 2006) {
            activity.timeBuddy.selectAnimal(R.drawable.snacks);
            activity.preview.refresh();
            activity.updateAnimal();
        }

        activity.updateEndDate();
    }
}

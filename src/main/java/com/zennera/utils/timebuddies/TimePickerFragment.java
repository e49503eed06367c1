/*
 * Shows a time dialog opened at the hour and minute of the TimeBuddy's end date, writes the chosen
 * values back and calls updateEndDate.
 */
package com.zennera.utils.timebuddies;

import android.app.Dialog;
import android.app.DialogFragment;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.widget.TimePicker;

import java.util.Calendar;

public class TimePickerFragment extends DialogFragment implements TimePickerDialog.OnTimeSetListener {

    CatdownConfig activity;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        activity = (CatdownConfig) getActivity();

        return new TimePickerDialog(getActivity(), this,
                activity.timeBuddy.endDate.get(Calendar.HOUR_OF_DAY),
                activity.timeBuddy.endDate.get(Calendar.MINUTE),
                DateFormat.is24HourFormat(getActivity()));
    }

    @Override
    public void onTimeSet(TimePicker view, int hour, int minute) {
        // HOUR_OF_DAY runs from 0 to 23 in both directions; is24HourFormat changes only how the
        // dialog shows the hour, not the value it reports.
        activity.timeBuddy.endDate.set(Calendar.HOUR_OF_DAY, hour);
        activity.timeBuddy.endDate.set(Calendar.MINUTE, minute);
        activity.updateEndDate();
    }
}

/*
 * Handles clicks on the CatdownConfig views and its color changes, dispatching on which view was
 * clicked. The preview, date, time, cat and notify views change state and leave the screen open.
 * Any other view closes the screen: save persists the TimeBuddy, sets RESULT_OK and updates the
 * widget and notification, and any remaining view sets RESULT_CANCELED.
 */
package com.zennera.utils.timebuddies;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.view.View;

import com.google.android.gms.analytics.HitBuilders;

class ConfigClickListener implements View.OnClickListener, OnToggleListener {

    final CatdownConfig config;

    ConfigClickListener(CatdownConfig catdownConfig) {
        config = catdownConfig;
    }

    @Override
    public void onColorChanged(int color, boolean isUnique) {
        // Reads the current color before and after setColor so the background animates from what
        // was shown to what is shown now; isUnique is not used.
        int oldColor = config.currentColor();
        config.timeBuddy.setColor(color);
        int newColor = config.currentColor();
        config.preview.refresh();
        config.wallpaperBackground.animateColor(oldColor, newColor);
    }

    @Override
    public void onClick(View view) {
        if (view == config.preview) {
            config.timeBuddy.showBackground = !config.timeBuddy.showBackground;
            config.preview.refresh();
        } else if (view == config.dateButton) {
            // Each picker is created on first use and then reused; only catPicker is dropped when
            // the screen closes.
            if (config.datePicker == null) {
                config.datePicker = new DatePickerFragment();
            }
            config.datePicker.show(config.getFragmentManager(), "date");
        } else if (view == config.timeButton) {
            if (config.timePicker == null) {
                config.timePicker = new TimePickerFragment();
            }
            config.timePicker.show(config.getFragmentManager(), "time");
        } else if (view == config.catButton) {
            if (config.catPicker == null) {
                config.catPicker = new CatPickerDialog();
            }
            config.catPicker.show(config.getFragmentManager(), "cat");
        } else if (view == config.notifyButton) {
            config.timeBuddy.notify = !config.timeBuddy.notify;
            config.updateNotifyButton();
        } else {
            // addRecentColor runs before save so the chosen color is written along with the rest;
            // the widget id goes into the result on both branches.
            if (view == config.saveButton) {
                config.timeBuddy.addRecentColor(config.timeBuddy.color);
                config.timeBuddy.save(config);
                Intent resultValue = new Intent();
                resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, config.appWidgetId);
                config.setResult(Activity.RESULT_OK, resultValue);
                config.tracker.send(new HitBuilders.EventBuilder().setCategory("core")
                        .setAction("save")
                        .setLabel(config.timeBuddy.getSelectedName(config))
                        .build());

                // These run after save; cancelNotification is called before scheduleNotification
                // for the same TimeBuddy.
                CountdownService.updateWidget(config.getApplicationContext(), config.timeBuddy);
                CountdownService.cancelNotification(config.getApplicationContext(), config.timeBuddy);
                CountdownService.scheduleNotification(config.getApplicationContext(), config.timeBuddy);
            } else {
                Intent resultValue = new Intent();
                resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, config.appWidgetId);
                config.setResult(Activity.RESULT_CANCELED, resultValue);
                config.tracker.send(new HitBuilders.EventBuilder().setCategory("core")
                        .setAction("cancel")
                        .setLabel(config.timeBuddy.getSelectedName(config))
                        .build());
            }
            // Dropped before finishing, so the config holds no cat picker afterwards.
            config.catPicker = null;
            config.finish();
        }
    }
}

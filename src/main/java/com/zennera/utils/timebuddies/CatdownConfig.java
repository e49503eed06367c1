/*
 * The configure activity reads the widget id from its launching intent, loads that widget's
 * settings into a ColorPreferences model, and binds the preview, buttons and color row to that one
 * object. A single ConfigClickListener takes every click and color change and edits the model. The
 * update methods here then bring the button texts, the animal icon and the preview back in line
 * with the model. The model must be loaded before the views are bound, because binding and the
 * first updates read it straight away.
 */
package com.zennera.utils.timebuddies;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.graphics.ColorFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.Button;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

import java.util.Date;

/**
 * The widget's configure screen, opened by the home screen with the widget id in
 * AppWidgetManager.EXTRA_APPWIDGET_ID.
 */
public class CatdownConfig extends Activity implements Runnable {

    /**
     * Fades the animal tiles that are not selected.
     */
    static final ColorFilter inactiveFilter = new PorterDuffColorFilter(0xAAFFFFFF, PorterDuff.Mode.SRC_ATOP);

    ColorPreferences timeBuddy;
    CatdownView preview;
    View previewContainer;
    View contentLayout;
    Button dateButton;
    Button timeButton;
    Button catButton;
    Button notifyButton;
    Button saveButton;
    DatePickerFragment datePicker;
    TimePickerFragment timePicker;
    CatPickerDialog catPicker;
    int appWidgetId;
    Tracker tracker;
    WallpaperBackground wallpaperBackground;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without the extra, the id falls back to INVALID_APPWIDGET_ID and the settings are loaded
        // under that id.
        appWidgetId = getIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
        timeBuddy = new ColorPreferences(appWidgetId, getResources());
        // Loading comes before setContentView and the update calls below, since all of them read
        // the model's fields.
        timeBuddy.load(this);

        setContentView(R.layout.catdown_config);
        preview = findViewById(R.id.preview);
        previewContainer = findViewById(R.id.preview_container);
        contentLayout = findViewById(R.id.content);
        dateButton = findViewById(R.id.date_button);
        timeButton = findViewById(R.id.time_button);
        catButton = findViewById(R.id.cat_button);
        notifyButton = findViewById(R.id.notify_button);
        saveButton = findViewById(R.id.save_button);

        // The preview draws from the same object the listener edits, so a change shows once the
        // preview is refreshed or invalidated.
        preview.setModel(timeBuddy);
        wallpaperBackground = new WallpaperBackground(this, findViewById(R.id.wallpaper),
                findViewById(R.id.wallpaper_background));
        // Paints the area behind the preview in the widget's color; WallpaperBackground decides
        // whether that color or the wallpaper is shown.
        wallpaperBackground.showColor(currentColor());

        final ConfigClickListener listener = new ConfigClickListener(this);
        // The cancel button is looked up here only, because nothing else needs to keep a reference
        // to it.
        for (View view : new View[] {preview, dateButton, timeButton, catButton, notifyButton, saveButton,
                findViewById(R.id.cancel_button)}) {
            view.setOnClickListener(listener);
        }
        final ColorPicker colorPicker = findViewById(R.id.color_picker);
        colorPicker.setOnColorChangedListener(listener);
        colorPicker.post(this);

        // The size listener receives the activity itself, so it can reach the views above once the
        // container has a measured size.
        previewContainer.getViewTreeObserver().addOnGlobalLayoutListener(new LayoutSizeListener(this));
        tracker = GoogleAnalytics.getInstance(this).newTracker("catdown");

        // These three calls fill the buttons from the loaded model, because the layout's own texts
        // know nothing of this widget.
        updateEndDate();
        updateAnimal();
        updateNotifyButton();
    }

    /**
     * Fills the color row with the recent colors, the widget's selected. Posted from onCreate: the
     * row builds its swatches again on its first layout, and swatches added then are never laid out.
     */
    @Override
    public void run() {
        final ColorPicker colorPicker = findViewById(R.id.color_picker);
        colorPicker.setColors(timeBuddy.getRecentColors());
        colorPicker.setSelectedColor(timeBuddy.color);
    }

    /**
     * The color shown behind the preview over a live wallpaper: the widget's color.
     */
    int currentColor() {
        return timeBuddy.color;
    }

    void updateEndDate() {
        final Date end = timeBuddy.endDate.getTime();
        // The date and time use the device's locale formats, so the tests compare against the same
        // DateFormat calls.
        dateButton.setText(DateFormat.getDateFormat(this).format(end));
        timeButton.setText(DateFormat.getTimeFormat(this).format(end));
        // Clears the cached labels, so a new end date shows as a new countdown instead of the old
        // text.
        preview.refresh();
    }

    void updateAnimal() {
        final Drawable animal = getResources().getDrawable(timeBuddy.animal);
        // Converts 32dp to pixels; at density 2, for example, the icon is 64 by 64 pixels.
        final int size = (int) (32 * getResources().getDisplayMetrics().density);
        // setCompoundDrawables draws the drawable at the bounds it already has, so without this
        // call the icon would have no size.
        animal.setBounds(0, 0, size, size);
        catButton.setCompoundDrawables(animal, null, null, null);
    }

    void updateNotifyButton() {
        notifyButton.setText(timeBuddy.notify ? R.string.notify_on : R.string.notify_off);
        // The off state is dimmed to 60% opacity, so it still reads as a button.
        notifyButton.setAlpha(timeBuddy.notify ? 1f : 0.6f);
    }
}

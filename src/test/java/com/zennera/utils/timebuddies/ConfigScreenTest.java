/*
 * Robolectric tests that open CatdownConfig for widget 5 with native graphics, so drawn pixels can
 * be checked. They press real views and dialog buttons, then idle the main looper so that posted
 * work and dialogs settle. The results are read from the model, the views, the "prefs" shared
 * preferences, the log entries under the tag "Tracker", and the AppWidgetManager and AlarmManager
 * shadows. Wallpapers come from WallpaperShadow, which reports a live wallpaper unless a test sets
 * a static one.
 */
package com.zennera.utils.timebuddies;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.text.format.DateFormat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

/** The configure screen, driven as a person does: clicks and dialog buttons. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ConfigScreenTest {

    /**
     * The same id names the per-widget preference keys, such as "notify5" and "animal5".
     */
    private static final int WIDGET = 5;
    private final Application app = RuntimeEnvironment.getApplication();

    private ActivityController<CatdownConfig> launch() {
        // setup() runs create, start and resume, so the screen is fully bound when it is returned.
        return Robolectric.buildActivity(CatdownConfig.class, new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, WIDGET)).setup();
    }

    private CatdownConfig open() {
        return launch().get();
    }

    private static void idle() {
        // Runs the main-looper tasks due within one second, including the posted fill of the color
        // row and the display of dialogs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private static Dialog click(View view) {
        view.performClick();
        idle();
        // Returns whichever dialog the click showed; callers cast it to the type they expect.
        return ShadowDialog.getLatestDialog();
    }

    private static void press(Dialog dialog, int button) {
        ((AlertDialog) dialog).getButton(button).performClick();
        idle();
    }

    private static void pickDate(CatdownConfig config, int year, int month, int day) {
        final DatePickerDialog dialog = (DatePickerDialog) click(config.dateButton);
        dialog.updateDate(year, month, day);
        press(dialog, DatePickerDialog.BUTTON_POSITIVE);
    }

    private static int plateColor(CatdownView preview) {
        final Bitmap bitmap = Bitmap.createBitmap(preview.getWidth(), preview.getHeight(), Bitmap.Config.ARGB_8888);
        preview.draw(new Canvas(bitmap));
        // Samples the top row at the horizontal center, where the rounded corners don't reach, so
        // the pixel is the plate's fill.
        return bitmap.getPixel(bitmap.getWidth() / 2, 1);
    }

    private static int backgroundColor(CatdownConfig config) {
        // The cast fails if the background is not a ColorDrawable, and the call fails if there is
        // no background at all.
        return ((ColorDrawable) config.findViewById(R.id.wallpaper_background).getBackground()).getColor();
    }

    private static View tile(ViewGroup grid, int animal) {
        for (int index = 0; index < grid.getChildCount(); index++) {
            // Each tile's tag holds its drawable id, which is unboxed here and compared with the
            // animal asked for.
            if ((Integer) grid.getChildAt(index).getTag() == animal) {
                return grid.getChildAt(index);
            }
        }
        throw new AssertionError("no tile for " + animal);
    }

    private static String lastHit() {
        final List<ShadowLog.LogItem> hits = ShadowLog.getLogsForTag("Tracker");
        // Reads the newest Tracker log entry; it throws if nothing has been logged under that tag.
        return hits.get(hits.size() - 1).msg;
    }

    @Test
    public void previewShowsTheSavedSettingsOverALiveWallpaper() {
        // The settings are saved before the screen opens, so onCreate loads them rather than the
        // defaults.
        final TimeBuddy saved = new TimeBuddy(WIDGET, app.getResources());
        saved.setColor(0xFF3F51B5);
        saved.showBackground = false;
        saved.animal = R.drawable.sh_1;
        // An end 3 days, 2 hours and 1 minute ahead must give the label "3 days".
        saved.endDate.setTimeInMillis(System.currentTimeMillis() + 3 * 86400000L + 7200000L + 60000L);
        saved.save(app);

        final CatdownConfig config = open();
        // With showBackground false the plate is painted in the color itself, as TimeBuddyTest
        // expects of displayTint.
        assertEquals(0xFF3F51B5, plateColor(config.preview));
        assertEquals("3 days", config.timeBuddy.getLabel());
        assertEquals(R.drawable.sh_1, config.timeBuddy.animal);
        assertEquals(DateFormat.getDateFormat(config).format(saved.endDate.getTime()), config.dateButton.getText().toString());
        // By default WallpaperShadow reports a live wallpaper, so the widget's color fills the
        // background.
        assertEquals(0xFF3F51B5, backgroundColor(config));
    }

    @Test
    public void aStaticWallpaperIsShownInsteadOfTheColor() {
        final ColorDrawable wallpaper = new ColorDrawable(0xFF00FF00);
        WallpaperShadow.setStaticWallpaper(app, wallpaper);
        final CatdownConfig config = open();
        assertSame(wallpaper, ((ImageView) config.findViewById(R.id.wallpaper)).getDrawable());
        // With a static wallpaper shown, the color background is removed.
        assertNull(config.findViewById(R.id.wallpaper_background).getBackground());
    }

    @Test
    public void dateButtonSetsTheDayKeepingTheTimeAndYear2006GivesSnacks() {
        final CatdownConfig config = open();
        final Calendar end = config.timeBuddy.endDate;
        final int hour = end.get(Calendar.HOUR_OF_DAY);
        final int minute = end.get(Calendar.MINUTE);

        pickDate(config, 2030, Calendar.MARCH, 14);
        assertEquals(2030, end.get(Calendar.YEAR));
        assertEquals(Calendar.MARCH, end.get(Calendar.MONTH));
        assertEquals(14, end.get(Calendar.DATE));
        assertEquals(hour, end.get(Calendar.HOUR_OF_DAY));
        assertEquals(minute, end.get(Calendar.MINUTE));
        assertEquals(DateFormat.getDateFormat(config).format(end.getTime()), config.dateButton.getText().toString());
        // A year other than 2006 leaves the default animal unchanged.
        assertEquals(R.drawable.kitty_1, config.timeBuddy.animal);

        // Choosing a date in 2006 unlocks snacks and selects it.
        pickDate(config, 2006, Calendar.JUNE, 1);
        assertEquals(R.drawable.snacks, config.timeBuddy.animal);
    }

    @Test
    public void timeButtonSetsHourAndMinuteKeepingTheDate() {
        final CatdownConfig config = open();
        final Calendar end = config.timeBuddy.endDate;
        final int day = end.get(Calendar.DAY_OF_YEAR);

        final TimePickerDialog dialog = (TimePickerDialog) click(config.timeButton);
        dialog.updateTime(17, 45);
        press(dialog, TimePickerDialog.BUTTON_POSITIVE);
        assertEquals(17, end.get(Calendar.HOUR_OF_DAY));
        assertEquals(45, end.get(Calendar.MINUTE));
        assertEquals(day, end.get(Calendar.DAY_OF_YEAR));
        assertEquals(DateFormat.getTimeFormat(config).format(end.getTime()), config.timeButton.getText().toString());
    }

    @Test
    public void animalPickerAppliesOnOkAndDropsOnCancel() {
        final ActivityController<CatdownConfig> screen = launch();
        final CatdownConfig config = screen.get();
        Dialog dialog = click(config.catButton);
        ViewGroup grid = (ViewGroup) shadowOf((AlertDialog) dialog).getView();
        // The picker is expected to hold 8 tiles for a fresh install.
        assertEquals(8, grid.getChildCount());

        tile(grid, R.drawable.pg_1).performClick();
        // Away to the home screen and back, with the dialog still open.
        screen.pause().stop().restart().start().resume();
        idle();
        assertEquals(View.VISIBLE, tile(grid, R.drawable.pg_1).findViewById(R.id.selector).getVisibility());
        assertEquals(View.GONE, tile(grid, R.drawable.kitty_1).findViewById(R.id.selector).getVisibility());
        // An unselected tile's image carries the shared inactiveFilter instance itself, not a copy
        // of it.
        assertSame(CatdownConfig.inactiveFilter, ((ImageView) tile(grid, R.drawable.kitty_1).findViewById(R.id.bg)).getColorFilter());
        press(dialog, AlertDialog.BUTTON_POSITIVE);
        assertEquals(R.drawable.pg_1, config.timeBuddy.animal);

        dialog = click(config.catButton);
        grid = (ViewGroup) shadowOf((AlertDialog) dialog).getView();
        tile(grid, R.drawable.ra_1).performClick();
        // Cancel discards the tile tapped in the dialog, so the earlier choice pg_1 stays.
        press(dialog, AlertDialog.BUTTON_NEGATIVE);
        assertEquals(R.drawable.pg_1, config.timeBuddy.animal);
    }

    @Test
    public void swatchTapSetsTheColorAndTheBackgroundFollows() {
        final CatdownConfig config = open();
        // Child 1 is taken as a color swatch; its tag holds the color it applies.
        final View swatch = ((ViewGroup) config.findViewById(R.id.color_picker)).getChildAt(1);
        final int color = (Integer) swatch.getTag();

        swatch.performClick();
        idle();
        assertEquals(color, config.timeBuddy.color);
        assertEquals(color, backgroundColor(config));

        final ColorPicker picker = (ColorPicker) config.findViewById(R.id.color_picker);
        picker.setColors(Collections.singletonList(color));
        // One color yields three children, so the row always adds two children beyond the
        // swatches; the next test uses the last child as the palette toggle.
        assertEquals(3, picker.getChildCount());
    }

    @Test
    public void paletteDialogAppliesAShadeOnOkAndDiscardsOnCancel() {
        final CatdownConfig config = open();
        final ColorPicker row = (ColorPicker) config.findViewById(R.id.color_picker);
        final View toggle = row.getChildAt(row.getChildCount() - 1);

        final Dialog dialog = click(toggle);
        final ColorSlider slider = (ColorSlider) dialog.findViewById(R.id.board_selector);
        final ListView grid = (ListView) dialog.findViewById(R.id.swatch_grid);
        // Each palette takes 16 steps on the slider, so 3 * 16 selects palette 3, and the expected
        // shade is later read from paletteKeys[3].
        slider.setProgress(3 * 16);
        idle();
        // The list's child indexes count from the first visible row, so child 1 is the adapter
        // position one past that row.
        final int position = grid.getFirstVisiblePosition() + 1;
        grid.getChildAt(1).performClick();
        final int shade = ColorPicker.colorPalettes.get(ColorPicker.paletteKeys[3])[position];
        press(dialog, AlertDialog.BUTTON_POSITIVE);
        assertEquals(shade, config.timeBuddy.color);
        assertEquals(shade, row.selectedColor);

        // Reopening reuses the slider and grid fetched from the first dialog, so this step relies
        // on the same dialog being shown again.
        click(toggle);
        slider.setProgress(5 * 16);
        idle();
        grid.getChildAt(0).performClick();
        // Cancel keeps the shade applied earlier, even though another swatch was tapped.
        press(dialog, AlertDialog.BUTTON_NEGATIVE);
        assertEquals(shade, config.timeBuddy.color);
    }

    @Test
    public void previewTapTogglesTheBackground() {
        final CatdownConfig config = open();
        config.preview.performClick();
        assertFalse(config.timeBuddy.showBackground);
        // With the background off, the plate shows the model's own color.
        assertEquals(config.timeBuddy.color, plateColor(config.preview));
        config.preview.performClick();
        assertTrue(config.timeBuddy.showBackground);
    }

    @Test
    public void notifyButtonTogglesAndShowsTheState() {
        final CatdownConfig config = open();
        config.notifyButton.performClick();
        // Notifications start off, so a single click turns them on.
        assertTrue(config.timeBuddy.notify);
        assertEquals(app.getString(R.string.notify_on), config.notifyButton.getText().toString());
        config.notifyButton.performClick();
        assertFalse(config.timeBuddy.notify);
        assertEquals(app.getString(R.string.notify_off), config.notifyButton.getText().toString());
    }

    @Test
    public void saveWritesEverythingRedrawsTheWidgetAndSchedulesTheNotification() {
        final AppWidgetManager manager = AppWidgetManager.getInstance(app);
        manager.bindAppWidgetIdIfAllowed(WIDGET, new ComponentName(app, CatdownTimer.class));
        new TimeBuddy(WIDGET, app.getResources()).setClearedNotify(app, true);
        final CatdownConfig config = open();
        // Picking a date in 2006 unlocks snacks. The second date, in next year, then moves the end
        // into the future so that a notification alarm can be set.
        pickDate(config, 2006, Calendar.JUNE, 1);
        pickDate(config, Calendar.getInstance().get(Calendar.YEAR) + 1, Calendar.JUNE, 1);
        config.notifyButton.performClick();
        config.saveButton.performClick();

        assertEquals(Activity.RESULT_OK, shadowOf(config).getResultCode());
        assertEquals(WIDGET, shadowOf(config).getResultIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1));
        assertTrue(config.isFinishing());
        final SharedPreferences prefs = app.getSharedPreferences("prefs", Context.MODE_PRIVATE);
        assertEquals(Collections.singleton(app.getResources().getResourceName(R.drawable.snacks)),
                prefs.getStringSet("animals", null));
        // The per-widget animal is stored as the resource name, which ends in "/snacks".
        assertTrue(prefs.getString("animal" + WIDGET, "").endsWith("/snacks"));
        assertTrue(prefs.getBoolean("notify" + WIDGET, false));
        // On save, the current color is put at the front of the stored recent-color list.
        assertTrue(prefs.getString("globalColors", "").startsWith("[" + config.timeBuddy.color + ","));
        assertTrue(lastHit().contains("action=save"));
        // Saving must leave the widget drawn, seen here as an ImageView bound to the id.
        assertTrue(shadowOf(manager).getViewFor(WIDGET) instanceof ImageView);
        final AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        // The notification alarm fires 5 minutes before the end time.
        assertEquals(config.timeBuddy.endDate.getTimeInMillis() - 5 * 60000L,
                shadowOf(alarms).getNextScheduledAlarm().getTriggerAtMs());
    }

    @Test
    public void cancelReturnsTheIdAndSavesNothing() {
        final CatdownConfig config = open();
        config.notifyButton.performClick();
        config.findViewById(R.id.cancel_button).performClick();

        assertEquals(Activity.RESULT_CANCELED, shadowOf(config).getResultCode());
        assertEquals(WIDGET, shadowOf(config).getResultIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1));
        assertTrue(config.isFinishing());
        assertTrue(lastHit().contains("action=cancel"));
        // Toggling notify and then cancelling writes no notify key for the widget.
        assertFalse(app.getSharedPreferences("prefs", Context.MODE_PRIVATE).contains("notify" + WIDGET));
    }
}

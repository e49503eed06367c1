/*
 * Robolectric tests that drive the widget provider and its countdown service the way the system
 * would, then check what each one leaves behind: drawn bitmaps, posted notifications, scheduled
 * alarms and keys in the "prefs" shared preferences. `place` saves a widget's settings and binds
 * its id. `broadcast` delivers an intent, runs the main looper so receivers finish, then runs
 * every service those receivers started. `showNotification` fires the service's own pending intent
 * for one widget the same way. Each test uses its own widget ids so that their settings keys stay
 * apart.
 */
package com.zennera.utils.timebuddies;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Looper;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlarmManager;

/** The widget as the home screen and the system drive it: updates, notifications, deletes. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WidgetTest {

    /**
     * Milliseconds per minute, used to set how far a widget's end time lies from now.
     */
    private static final long MINUTE = 60000L;
    private final Application app = RuntimeEnvironment.getApplication();
    private final AppWidgetManager manager = AppWidgetManager.getInstance(app);
    private final ComponentName provider = new ComponentName(app, CatdownTimer.class);
    private final NotificationManager notifications =
            (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

    /** A placed widget with its settings saved, as its configure screen leaves it. */
    private TimeBuddy place(int widgetId, int color, long endFromNow) {
        // Binding is what lets the shadow manager later return a view for this id.
        manager.bindAppWidgetIdIfAllowed(widgetId, provider);
        final TimeBuddy buddy = new TimeBuddy(widgetId, app.getResources());
        buddy.setColor(color);
        buddy.showBackground = false;
        buddy.notify = true;
        // The end is relative to the real clock, so a negative offset puts it in the past: -10000
        // means ten seconds ago.
        buddy.endDate.setTimeInMillis(System.currentTimeMillis() + endFromNow);
        // Saving again under an id already placed overwrites that widget's earlier settings.
        buddy.save(app);
        return buddy;
    }

    private void broadcast(Intent intent) {
        app.sendBroadcast(intent);
        // Receivers run on the main looper, so it must go idle before any services they started
        // can be collected.
        shadowOf(Looper.getMainLooper()).idle();
        runStartedServices();
    }

    private void runStartedServices() {
        // Each call removes one intent from the queue, so the loop stops once the queue is empty,
        // including starts queued by services run earlier in the loop.
        for (Intent started; (started = shadowOf(app).getNextStartedService()) != null; ) {
            // Every started intent gets a new service instance, created and then given one start
            // command.
            Robolectric.buildService(CountdownService.class, started).create().startCommand(0, 0);
        }
    }

    private void showNotification(int widgetId) throws PendingIntent.CanceledException {
        // Sending the pending intent only queues the service start, so the queue is drained
        // afterwards.
        CountdownService.getWidgetActionIntent(app, "show_notification", widgetId).send();
        runStartedServices();
    }

    private Bitmap widgetBitmap(int widgetId) {
        // Assumes the widget's root view is an ImageView showing a bitmap.
        final ImageView view = (ImageView) shadowOf(manager).getViewFor(widgetId);
        return ((BitmapDrawable) view.getDrawable()).getBitmap();
    }

    @Test
    public void updateDrawsEveryWidgetInBothOrientationsAndATapOpensItsConfigureScreen() {
        place(1, 0xFF3F51B5, 60 * MINUTE);
        place(2, 0xFF4CAF50, 60 * MINUTE);
        final Bundle options = new Bundle();
        options.putInt(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH, 100);
        options.putInt(AppWidgetManager.OPTION_APPWIDGET_MAX_WIDTH, 200);
        options.putInt(AppWidgetManager.OPTION_APPWIDGET_MIN_HEIGHT, 80);
        options.putInt(AppWidgetManager.OPTION_APPWIDGET_MAX_HEIGHT, 150);
        // Widget 1 only: portrait should use the min width and max height (100 by 150), landscape
        // the max width and min height (200 by 80).
        manager.updateAppWidgetOptions(1, options);
        broadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).setComponent(provider)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[] {1, 2}));

        // With no background drawn, a top-row pixel shows the widget's own color.
        assertEquals(0xFF3F51B5, widgetBitmap(1).getPixel(50, 1));
        assertEquals(0xFF4CAF50, widgetBitmap(2).getPixel(98, 1));
        assertEquals(100, widgetBitmap(1).getWidth());
        assertEquals(150, widgetBitmap(1).getHeight());
        // Switching the qualifier alone does not redraw the widget; rebuilding its view for the
        // rotation does.
        RuntimeEnvironment.setQualifiers("+land");
        shadowOf(manager).reconstructWidgetViewAsIfPhoneWasRotated(1);
        assertEquals(200, widgetBitmap(1).getWidth());
        assertEquals(80, widgetBitmap(1).getHeight());

        // A tap on widget 2 must open the configure screen for id 2 and not for another widget.
        shadowOf(manager).getViewFor(2).performClick();
        final Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(CatdownConfig.class.getName(), opened.getComponent().getClassName());
        assertEquals(2, opened.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1));
    }

    @Test
    public void notifiesMinutesLeftNearTheEndAndReachedAtItButNothingOutside() throws Exception {
        // Three and a half minutes are left, and the expected text is "3 minutes".
        final TimeBuddy buddy = place(3, 0xFF3F51B5, 3 * MINUTE + 30000L);
        showNotification(3);
        Notification notification = shadowOf(notifications).getNotification(3);
        assertEquals(app.getString(R.string.notification_title_near), notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("3 minutes", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertNotNull(notification.deleteIntent);
        final ShadowAlarmManager.ScheduledAlarm alarm =
                shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
        // The next alarm must fire exactly at the end time, with no delivery window.
        assertEquals(buddy.endDate.getTimeInMillis(), alarm.getTriggerAtMs());
        assertEquals(0, alarm.getWindowLengthMs());

        // Replaces widget 3's settings with an end ten seconds in the past.
        place(3, 0xFF3F51B5, -10000L);
        showNotification(3);
        notification = shadowOf(notifications).getNotification(3);
        assertEquals(app.getString(R.string.notification_title_reached), notification.extras.getString(Notification.EXTRA_TITLE));
        assertNotNull(shadowOf(manager).getViewFor(3));

        // Clearing first means the null below shows that nothing was posted for an end an hour
        // away.
        notifications.cancelAll();
        place(3, 0xFF3F51B5, 60 * MINUTE);
        showNotification(3);
        assertNull(shadowOf(notifications).getNotification(3));
    }

    @Test
    public void dismissingANotificationStopsOnlyThatWidgetNotifying() throws Exception {
        // Scheduling for two widgets must leave two separate alarms.
        CountdownService.scheduleNotification(app, place(4, 0xFF3F51B5, 2 * MINUTE));
        CountdownService.scheduleNotification(app, place(5, 0xFF4CAF50, 2 * MINUTE));
        assertEquals(2, shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms().size());
        showNotification(4);
        showNotification(5);

        // Fires the delete intent as the system does when the user dismisses the notification,
        // then runs the service it starts.
        shadowOf(notifications).getNotification(4).deleteIntent.send();
        runStartedServices();
        // Clears both notifications, so any notification found below was posted afresh.
        notifications.cancelAll();
        showNotification(4);
        showNotification(5);
        assertNull(shadowOf(notifications).getNotification(4));
        assertNotNull(shadowOf(notifications).getNotification(5));
    }

    @Test
    public void deletedWidgetsLoseTheirSettingsAndRestoredOnesKeepThemUnderNewIds() {
        place(6, 0xFF3F51B5, 60 * MINUTE);
        place(7, 0xFF4CAF50, 60 * MINUTE);
        place(8, 0xFFF44336, 60 * MINUTE);
        // Sets the cleared flag so the delete is also seen to remove that key.
        new TimeBuddy(6, app.getResources()).setClearedNotify(app, true);
        broadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_DELETED).setComponent(provider)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 6));
        // Settings keys are the field name followed by the widget id.
        assertFalse(app.getSharedPreferences("prefs", Context.MODE_PRIVATE).contains("color6"));
        assertFalse(app.getSharedPreferences("prefs", Context.MODE_PRIVATE).contains("clearedNotify6"));

        // The old and new ids overlap: 7 moves to 8 and 8 moves to 9. So 8's red settings must
        // reach 9 before 7's green settings overwrite 8, as the asserts below expect.
        broadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_RESTORED).setComponent(provider)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_OLD_IDS, new int[] {7, 8})
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[] {8, 9}));
        final TimeBuddy eight = new TimeBuddy(8, app.getResources());
        eight.load(app);
        final TimeBuddy nine = new TimeBuddy(9, app.getResources());
        nine.load(app);
        assertEquals(0xFF4CAF50, eight.color);
        assertEquals(0xFFF44336, nine.color);
        // The moved widget's old key must be gone.
        assertFalse(app.getSharedPreferences("prefs", Context.MODE_PRIVATE).contains("color7"));
    }

    @Test
    public void timeChangeAsksTheServiceToUpdateEveryWidget() {
        place(10, 0xFF3F51B5, 60 * MINUTE);
        // The intent names no component, so the provider must receive the time change as a plain
        // system broadcast.
        app.sendBroadcast(new Intent(Intent.ACTION_TIME_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
        // Peeking leaves the intent queued, so runStartedServices still runs the update.
        final Intent started = shadowOf(app).peekNextStartedService();
        assertEquals("update", started.getAction());
        runStartedServices();
        assertNotNull(shadowOf(manager).getViewFor(10));
    }
}

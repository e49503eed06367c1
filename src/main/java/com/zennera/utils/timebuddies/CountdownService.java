/*
 * A started service that acts on three intent actions: "update" redraws every countdown widget,
 * "show_notification" posts a countdown notification for one widget, and "cancel_notification"
 * records that the user dismissed it. Each widget's state is a TimeBuddy loaded by widget id when
 * needed. Widgets are drawn by rendering a CatdownView into bitmaps at portrait and landscape
 * sizes and wrapping them in RemoteViews. scheduleNotification sets an alarm that fires
 * show_notification near the end date; showNotification then posts the notice and, while the end
 * is still ahead, schedules an exact alarm for the end itself.
 */
package com.zennera.utils.timebuddies;

import android.annotation.TargetApi;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.widget.RemoteViews;

import java.util.Calendar;

/**
 * Service that refreshes the countdown widgets and shows their notifications.
 * Also holds static helpers for the widget business logic.
 */
public class CountdownService extends Service {

    @Override
    public IBinder onBind(final Intent intent) {
        // Binding is not supported, so the service is only started through intents.
        return null;
    }

    private static PendingIntent getServiceIntent(final Context context, final Intent serviceIntent, final int requestCode) {
        // PendingIntents differ by action and request code; FLAG_UPDATE_CURRENT replaces the
        // extras of the one with the same action and request code.
        return PendingIntent.getService(context, requestCode, serviceIntent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * Request code 0 means every caller with the same action shares one PendingIntent.
     */
    public static PendingIntent getActionIntent(final Context context, final String action) {
        return getServiceIntent(context, createActionIntent(context, action), 0);
    }

    public static PendingIntent getWidgetActionIntent(final Context context, final String action, final int widgetId) {
        final Intent serviceIntent = createActionIntent(context, action);
        // onStartCommand reads this extra back and gets −1 when it is missing.
        serviceIntent.putExtra("widgetid", widgetId);
        // The widget id is the request code, so each widget has its own alarm and delete intent.
        return getServiceIntent(context, serviceIntent, widgetId);
    }

    private static Intent createActionIntent(final Context context, final String action) {
        final Intent serviceIntent = new Intent(context, CountdownService.class);
        serviceIntent.setAction(action);
        return serviceIntent;
    }

    @Override
    public int onStartCommand(final Intent intent, final int flags, final int startId) {
        // The default return value from super lets the system restart the service after it is
        // killed and deliver a null intent, which is skipped here.
        if (intent != null) {
            final AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(this.getApplicationContext());
            // Switching on a String requires a non-null action; every intent built by
            // createActionIntent carries one.
            switch (intent.getAction()) {
                case "update":
                    final int[] widgetIds =
                        appWidgetManager.getAppWidgetIds(new ComponentName(this, CatdownTimer.class));
                    // With no widgets left, the service stops itself, and the loop below runs zero
                    // times.
                    if (widgetIds.length < 1) {
                        this.stopSelf();
                    }
                    for (final int widgetId : widgetIds) {
                        // Each widget's state is loaded fresh, then rendered into both
                        // orientations.
                        final TimeBuddy timeBuddy = new TimeBuddy(widgetId, this.getResources());
                        timeBuddy.load(this.getApplicationContext());
                        appWidgetManager.updateAppWidget(widgetId, buildWidgetViews(this.getApplicationContext(), appWidgetManager, timeBuddy));
                    }
                    break;

                case "show_notification":
                    final TimeBuddy timeBuddy = new TimeBuddy(intent.getIntExtra("widgetid", -1), this.getResources());
                    timeBuddy.load(this.getApplicationContext());
                    // shouldNotify is checked on the freshly loaded state, not on the state from
                    // when the alarm was set.
                    if (timeBuddy.shouldNotify()) {
                        showNotification(this.getApplicationContext(), timeBuddy);
                    }
                    break;

                case "cancel_notification":
                    final TimeBuddy buddy = new TimeBuddy(intent.getIntExtra("widgetid", -1), this.getResources());
                    // Only the dismissal flag is set; the rest of the state is not loaded first.
                    buddy.setClearedNotify(this.getApplicationContext(), true);
                    break;

                default:
                    break;
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Lays out a fresh CatdownView at the target size so its drawing can use those bounds, then
     * draws into an ARGB_8888 bitmap of width × height. With scaledBackground the full view draw
     * runs; otherwise drawContent is called directly.
     */
    private static Bitmap renderBitmap(final Context context, final int width, final int height, final TimeBuddy timeBuddy,
                                       final boolean scaledBackground) {
        final CatdownView view = new CatdownView(context);
        view.setModel(timeBuddy);

        final Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        final Canvas canvas = new Canvas(bitmap);
        view.layout(0, 0, width, height);
        if (scaledBackground) {
            view.draw(canvas);
        }
        else {
            view.drawContent(canvas, 16, width, height);
        }
        return bitmap;
    }

    /**
     * Follows the app widget convention that portrait uses the minimum width and maximum height,
     * and landscape the maximum width and minimum height. A missing option falls back to 196 dp,
     * and density converts dp to pixels: 196 at density 2.0 gives 392 px.
     */
    private static Point getWidgetSize(final Context context, final AppWidgetManager appWidgetManager, final int widgetId,
                                       final boolean landscape) {
        final float density = context.getResources().getDisplayMetrics().density;
        final Bundle widgetOptions = appWidgetManager.getAppWidgetOptions(widgetId);

        return new Point(
            (int) (widgetOptions.getInt(landscape ? AppWidgetManager.OPTION_APPWIDGET_MAX_WIDTH : AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH,
                196) * density),
            (int) (widgetOptions.getInt(landscape ? AppWidgetManager.OPTION_APPWIDGET_MIN_HEIGHT : AppWidgetManager.OPTION_APPWIDGET_MAX_HEIGHT,
                196) * density)
        );
    }

    private static RemoteViews buildSizedViews(final Context context, final int widgetId, final Point widgetSize, final TimeBuddy timeBuddy) {
        final RemoteViews widgetViews = new RemoteViews(context.getPackageName(), R.layout.catdown_timer);
        // A zero or negative size skips the bitmap and the click intent and returns the bare
        // layout.
        if (widgetSize.x >= 1 && widgetSize.y >= 1) {
            widgetViews.setImageViewBitmap(R.id.background,
                renderBitmap(context, widgetSize.x, widgetSize.y, timeBuddy, true));
            final Intent intent = new Intent(context, CatdownConfig.class);
            intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
            // Using the widget id as request code gives each widget its own click intent, since
            // extras alone do not make PendingIntents distinct.
            widgetViews.setOnClickPendingIntent(R.id.background,
                PendingIntent.getActivity(context, widgetId, intent, PendingIntent.FLAG_UPDATE_CURRENT)
            );
        }
        return widgetViews;
    }

    private static RemoteViews buildWidgetViews(final Context context, final AppWidgetManager appWidgetManager, final TimeBuddy timeBuddy) {
        final RemoteViews portrait =
            buildSizedViews(context, timeBuddy.key, getWidgetSize(context, appWidgetManager, timeBuddy.key, false), timeBuddy);
        final RemoteViews landscape =
            buildSizedViews(context, timeBuddy.key, getWidgetSize(context, appWidgetManager, timeBuddy.key, true), timeBuddy);

        // RemoteViews(landscape, portrait) lets the host pick by orientation, so both bitmaps are
        // rendered on every update.
        return new RemoteViews(landscape, portrait);
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    private static void scheduleExactAlarm(final Context context, final long eventTime, final int widgetId) {
        final AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        final PendingIntent intent = getWidgetActionIntent(context, "show_notification", widgetId);
        // Cancelling first clears any pending alarm for this widget, since it has the same action
        // and request code.
        alarmManager.cancel(intent);

        // From KitKat on, set may be deferred, so setExact is used there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            alarmManager.setExact(AlarmManager.RTC_WAKEUP, eventTime, intent);
        }
        else {
            alarmManager.set(AlarmManager.RTC_WAKEUP, eventTime, intent);
        }
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    private static void scheduleAlarm(final Context context, final long eventTime, final int widgetId) {
        final AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        final PendingIntent intent = getWidgetActionIntent(context, "show_notification", widgetId);
        alarmManager.cancel(intent);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            //noinspection MagicNumber
            alarmManager.setWindow(AlarmManager.RTC_WAKEUP, eventTime, 3L * 60L * 1000L, intent);
        }
        else {
            //noinspection MagicNumber
            alarmManager.set(AlarmManager.RTC_WAKEUP, eventTime + 1L * 60L * 1000L, intent);
        }
    }

    /**
     * Rebuilds both orientations for one widget from the given state, without reloading it.
     */
    public static void updateWidget(final Context context, final TimeBuddy timeBuddy) {
        final AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        appWidgetManager.updateAppWidget(timeBuddy.key, buildWidgetViews(context, appWidgetManager, timeBuddy));
    }

    public static void scheduleNotification(final Context context, final TimeBuddy timeBuddy) {
        if (timeBuddy.shouldNotify()) {
            // Example: an end 30 minutes away gets the windowed alarm at 25 minutes from now. An
            // end 3 minutes away, or already past, gets an exact alarm at the end date itself.
            final long durationInMillis = timeBuddy.endDate.getTimeInMillis() - Calendar.getInstance().getTimeInMillis();
            if (durationInMillis < 1000L * 60L * 5L /*5 minutes*/) {
                scheduleExactAlarm(context, timeBuddy.endDate.getTimeInMillis(), timeBuddy.key);
            }
            else {
                scheduleAlarm(context, timeBuddy.endDate.getTimeInMillis() - 1000L * 60L * 5L /*5 minutes*/, timeBuddy.key);
            }
        }
    }

    private static void showNotification(final Context context, final TimeBuddy timeBuddy) {
        final NotificationManager notificationManager =
            (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Remaining time turns negative once the end date has passed. An alarm outside the ±5
        // minute window below posts nothing and schedules no follow-up.
        final long timeRemainingInMillis = timeBuddy.endDate.getTimeInMillis() - Calendar.getInstance().getTimeInMillis();

        // Only show the notification if the end is relatively soon or was recently.
        if ((timeRemainingInMillis <= 1000L * 60L * 5L /*5 minutes*/) && (timeRemainingInMillis >= -1000L * 60L * 5L /*5 minutes*/)) {
            final Notification.Builder builder = new Notification.Builder(context);
            builder.setSmallIcon(R.drawable.catdown_preview);
            final int pixelSize = (int) (48.0f * context.getResources().getDisplayMetrics().density);
            builder.setLargeIcon(renderBitmap(context, pixelSize, pixelSize, timeBuddy, false));
            builder.setGroup("catdown_notification");

            // Integer division truncates toward zero, so 4 min 30 s gives 4, while anything under
            // one minute or past the end gives 0 and counts as reached.
            final int timeRemainingInMinutes = (int) (timeRemainingInMillis / (1000L * 60L /* seconds */));
            if (timeRemainingInMinutes > 0) {
                builder.setContentTitle(context.getString(R.string.notification_title_near));
                builder.setContentText(context.getResources().getQuantityString(R.plurals.minutes, timeRemainingInMinutes, timeRemainingInMinutes));
                // While the countdown is still running, an exact alarm at the end date brings this
                // method back to post the reached notice.
                scheduleExactAlarm(context, timeBuddy.endDate.getTimeInMillis(), timeBuddy.key);
            }
            else {
                builder.setContentTitle(context.getString(R.string.notification_title_reached));
                builder.setContentText(context.getString(R.string.notification_content_reached));
                // Once the end is reached, the widget is redrawn from the same state.
                updateWidget(context, timeBuddy);
            }

            // Dismissing the notification fires cancel_notification for this widget.
            builder.setDeleteIntent(getWidgetActionIntent(context, "cancel_notification", timeBuddy.key));

            // The widget id doubles as the notification id, so a later notice for the same widget
            // replaces this one and cancelNotification removes it.
            notificationManager.notify(timeBuddy.key, builder.build());
        }
    }

    /**
     * Removing widgets only clears their TimeBuddy preferences; alarms and notifications are left
     * untouched here.
     */
    public static void deleteWidgets(final Context context, final int[] widgetIds) {
        TimeBuddy.clearPrefs(context, widgetIds);
    }

    public static void restoreWidgets(final Context context, final int[] oldWidgetIds, final int[] newWidgetIds) {
        TimeBuddy.copyPrefs(context, oldWidgetIds, newWidgetIds);
    }

    public static void cancelNotification(final Context context, final TimeBuddy timeBuddy) {
        final NotificationManager notificationManager =
            (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancel(timeBuddy.key);
    }

}

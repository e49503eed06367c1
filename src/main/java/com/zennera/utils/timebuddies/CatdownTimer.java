/*
 * The widget provider hands every redraw to CountdownService by sending its "update" action
 * intent, whether the system asks for an update or the widget's size options change. Deleted ids
 * are passed on to the service, and so are restored old-to-new id pairs, so the service can drop
 * or move the per-widget settings.
 */
package com.zennera.utils.timebuddies;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.os.Bundle;

/**
 * The widget provider: redraws go through CountdownService, and the settings of deleted or
 * restored widgets follow their ids.
 */
public class CatdownTimer extends AppWidgetProvider {

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        // The given ids are ignored, because the update request is not tied to particular widgets.
        requestUpdate(context);
    }

    @Override
    public void onAppWidgetOptionsChanged(Context context, AppWidgetManager appWidgetManager, int appWidgetId,
                                          Bundle newOptions) {
        requestUpdate(context);
    }

    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        CountdownService.deleteWidgets(context, appWidgetIds);
    }

    @Override
    public void onRestored(Context context, int[] oldWidgetIds, int[] newWidgetIds) {
        CountdownService.restoreWidgets(context, oldWidgetIds, newWidgetIds);
    }

    private static void requestUpdate(Context context) {
        try {
            // If the PendingIntent has been cancelled, the exception is swallowed and this request
            // simply redraws nothing.
            CountdownService.getActionIntent(context, "update").send();
        }
        catch (PendingIntent.CanceledException ignored) {
        }
    }
}

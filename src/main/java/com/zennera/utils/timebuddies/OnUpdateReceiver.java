/*
 * Forwards any broadcast it receives to CountdownService as an "update" start, which redraws all
 * countdown widgets; a canceled PendingIntent is ignored.
 */
package com.zennera.utils.timebuddies;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class OnUpdateReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(final Context context, final Intent intent) {
        try {
            CountdownService.getActionIntent(context, "update").send();
        }
        catch (PendingIntent.CanceledException ignored) {
        }
    }
}

/*
 * Stand-in for the support library's notification builder, under the name that CountdownService
 * calls; no registry here serves that library. Each member hands on to Notification.Builder.
 */
package android.support.v7.a;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;

public class g {

    private final Notification.Builder builder;

    public g(Context context) {
        builder = new Notification.Builder(context);
    }

    /** setSmallIcon */
    public g a(int icon) {
        builder.setSmallIcon(icon);
        return this;
    }

    /** setLargeIcon */
    public g a(Bitmap icon) {
        builder.setLargeIcon(icon);
        return this;
    }

    /** setGroup */
    public g a(String groupKey) {
        builder.setGroup(groupKey);
        return this;
    }

    /** setContentTitle */
    public g a(CharSequence title) {
        builder.setContentTitle(title);
        return this;
    }

    /** setContentText */
    public g b(CharSequence text) {
        builder.setContentText(text);
        return this;
    }

    /** setDeleteIntent */
    public g b(PendingIntent intent) {
        builder.setDeleteIntent(intent);
        return this;
    }

    /** build */
    public Notification a() {
        return builder.build();
    }
}

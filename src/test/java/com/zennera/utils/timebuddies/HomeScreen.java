/*
 * A single test plays the home screen's part end to end. It allocates widget id 1 through an
 * AppWidgetHost, binds it to CatdownTimer, and opens the configure screen the way a launcher does.
 * It then sends the update broadcast and runs each service start that follows, which lets
 * CountdownService build the widget view. Both the configure window and the widget are drawn to
 * PNG files under target/. The qualifiers fix a 360 by 640dp xhdpi screen, so both images come out
 * at the same size on every run.
 */
package com.zennera.utils.timebuddies;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetHost;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;

/**
 * The start: does the home screen's part, placing a widget, opening its configure screen and
 * showing the widget, and leaves both drawn in target/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class HomeScreen {

    @Test
    public void placeWidget() throws IOException {
        final Application app = RuntimeEnvironment.getApplication();
        final AppWidgetManager manager = AppWidgetManager.getInstance(app);
        final ComponentName provider = new ComponentName(app, CatdownTimer.class);
        final AppWidgetHost host = new AppWidgetHost(app, 1);
        // The host would otherwise choose the id; fixing it at 1 keeps the run repeatable.
        shadowOf(host).setAppWidgetIdToAllocate(1);
        final int widgetId = host.allocateAppWidgetId();
        manager.bindAppWidgetIdIfAllowed(widgetId, provider);

        final Intent configure = new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE)
                .setComponent(new ComponentName(app, CatdownConfig.class))
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
        final CatdownConfig config = Robolectric.buildActivity(CatdownConfig.class, configure).setup().get();
        // Lets the posted color-row fill run, so the saved picture shows the swatches.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        write(config.getWindow().getDecorView(), "config.png");

        app.sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).setComponent(provider)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[] {widgetId}));
        // Delivers the update broadcast to CatdownTimer, which sends the service's "update" action
        // intent.
        shadowOf(Looper.getMainLooper()).idle();
        // Robolectric records service starts without running them, so each one is built and given
        // a start command here, until none are left.
        for (Intent started; (started = shadowOf(app).getNextStartedService()) != null; ) {
            Robolectric.buildService(CountdownService.class, started).create().startCommand(0, 0);
        }
        final View widget = shadowOf(manager).getViewFor(widgetId);
        // At xhdpi the density is 2, so 196dp becomes 392 pixels on each side.
        final int size = (int) (196 * app.getResources().getDisplayMetrics().density);
        // The widget view is never attached to a window, so it must be measured and laid out by
        // hand before it can be drawn.
        widget.measure(View.MeasureSpec.makeMeasureSpec(size, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(size, View.MeasureSpec.EXACTLY));
        widget.layout(0, 0, size, size);
        write(widget, "widget.png");
    }

    private static void write(View view, String name) throws IOException {
        // createBitmap throws on a zero width or height, so the view must already be laid out.
        final Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        // The target directory must already exist; otherwise FileOutputStream throws.
        final File file = new File("target", name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value of 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println(file.getAbsolutePath());
    }
}

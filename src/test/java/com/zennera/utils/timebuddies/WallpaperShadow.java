package com.zennera.utils.timebuddies;

import android.app.WallpaperInfo;
import android.app.WallpaperManager;
import android.content.Context;
import android.graphics.drawable.Drawable;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;

/**
 * Stands in for Robolectric's own WallpaperManager shadow, which can't load on SDK 35 (it names
 * an SDK 36 class). The phone has a live wallpaper unless a test gives it a static one.
 */
@Implements(WallpaperManager.class)
public class WallpaperShadow {

    private Drawable staticWallpaper;

    /** Gives the phone a static wallpaper. */
    static void setStaticWallpaper(Context context, Drawable wallpaper) {
        // Reaches the shadow behind the app's WallpaperManager instance, which is what the
        // activity queries.
        Shadow.<WallpaperShadow>extract(WallpaperManager.getInstance(context)).staticWallpaper = wallpaper;
    }

    @Implementation
    protected WallpaperInfo getWallpaperInfo() {
        // Non-null WallpaperInfo reads as a live wallpaper, and null as a static one.
        // newInstanceOf builds one without calling its constructor.
        return staticWallpaper == null ? Shadow.newInstanceOf(WallpaperInfo.class) : null;
    }

    @Implementation
    protected Drawable getDrawable() {
        return staticWallpaper;
    }
}

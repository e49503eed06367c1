package com.zennera.utils.timebuddies;

import android.app.WallpaperInfo;
import android.app.WallpaperManager;
import android.graphics.drawable.Drawable;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;
import org.robolectric.shadow.api.Shadow;

/**
 * Stands in for Robolectric's own WallpaperManager shadow, which can't load on SDK 35 (it names
 * an SDK 36 class). The phone has a live wallpaper unless a test gives it a static one.
 */
@Implements(WallpaperManager.class)
public class WallpaperShadow {

    static Drawable staticWallpaper;

    /** Gives the phone a static wallpaper. */
    static void setStaticWallpaper(Drawable wallpaper) {
        staticWallpaper = wallpaper;
    }

    @Resetter
    public static void reset() {
        staticWallpaper = null;
    }

    @Implementation
    protected WallpaperInfo getWallpaperInfo() {
        return staticWallpaper == null ? Shadow.newInstanceOf(WallpaperInfo.class) : null;
    }

    @Implementation
    protected Drawable getDrawable() {
        return staticWallpaper;
    }
}

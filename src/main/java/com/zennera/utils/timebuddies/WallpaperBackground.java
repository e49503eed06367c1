/*
 * Shows the device's static wallpaper in an image view and colors a background view to match the
 * chosen color. applyWallpaper does its work only once. For a static wallpaper it sizes the image
 * to at least fill the screen and queues a scroll to its center. For a live wallpaper it sets up
 * nothing, and showColor and animateColor then set or animate the background color. Both color
 * methods call applyWallpaper first, because the kind of wallpaper decides whether any color is
 * applied.
 */
package com.zennera.utils.timebuddies;

import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.app.WallpaperManager;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;

class WallpaperBackground {
    private final ImageView imageView;
    final View backgroundView;
    HorizontalScrollView scrollView;
    private ValueAnimator colorAnimator;
    private boolean usesStaticWallpaper;
    private boolean initialized;
    private CatdownConfig config;

    WallpaperBackground(CatdownConfig catdownConfig, ImageView imageView, View backgroundView) {
        config = catdownConfig;
        this.imageView = imageView;
        this.backgroundView = backgroundView;
        scrollView = this.backgroundView.findViewById(R.id.horizontal_scroll);
    }

    public void applyWallpaper() {
        if (!initialized) {
            initialized = true;
            WallpaperManager manager = WallpaperManager
                    .getInstance(imageView.getContext().getApplicationContext());
            // getWallpaperInfo returns null unless a live wallpaper is set, so null means a static
            // image.
            usesStaticWallpaper = manager.getWallpaperInfo() == null;
            if (usesStaticWallpaper) {
                Drawable wallpaperDrawable = manager.getDrawable();
                int minWallWidth = manager.getDesiredMinimumWidth();
                int minWallHeight = manager.getDesiredMinimumHeight();
                DisplayMetrics displayMetrics = imageView.getContext().getResources().getDisplayMetrics();
                // Together these two checks raise each minimum to at least the screen size.
                if (minWallWidth < displayMetrics.widthPixels) {
                    minWallWidth = displayMetrics.widthPixels;
                    minWallHeight = (int) (minWallHeight * (displayMetrics.widthPixels / (minWallWidth * 1.0f)));
                }
                if (minWallHeight < displayMetrics.heightPixels) {
                    minWallHeight = displayMetrics.heightPixels;
                    // Scales the width adjusted above by the same kind of ratio, which here too is
                    // always 1, so the image stays at least as wide as the screen.
                    minWallWidth = (int) (minWallWidth
                            * (displayMetrics.heightPixels / (minWallHeight * 1.0f)));
                }
                imageView.setMinimumHeight(minWallHeight);
                imageView.setMinimumWidth(minWallWidth);
                imageView.setImageDrawable(wallpaperDrawable);
                imageView.requestLayout();

                // Half the extra width centers the image; for example, a 2160-pixel image on a
                // 1080-pixel screen scrolls to 540.
                int center = (minWallWidth - displayMetrics.widthPixels) / 2;
                scrollView.getViewTreeObserver().addOnGlobalLayoutListener(
                        new ScrollToCenterListener(this, center));
            }
        }
    }

    public void showColor(int color) {
        applyWallpaper();
        if (!usesStaticWallpaper) {
            backgroundView.setBackgroundColor(color);
        }
    }

    public void animateColor(int oldColor, int newColor) {
        applyWallpaper();
        // Equal colors skip the animation; a running animator is cancelled so that two animators
        // never write the background at once.
        if (!usesStaticWallpaper && oldColor != newColor) {
            if (colorAnimator != null) {
                colorAnimator.cancel();
            }
            colorAnimator = ValueAnimator.ofObject(new ArgbEvaluator(),
                    oldColor, newColor);
            colorAnimator.addUpdateListener(new BackgroundColorUpdater(this));
            colorAnimator.start();
        }
    }
}

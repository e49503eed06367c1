/*
 * After the next layout pass, animates the wallpaper scroll view over 250 ms to targetX, the
 * offset that centers the image.
 */
package com.zennera.utils.timebuddies;

import android.animation.ObjectAnimator;
import android.view.ViewTreeObserver;

class ScrollToCenterListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final WallpaperBackground owner;
    final int targetX;

    ScrollToCenterListener(WallpaperBackground wallpaperBackground, int targetX) {
        owner = wallpaperBackground;
        this.targetX = targetX;
    }

    @Override
    public void onGlobalLayout() {
        // Removed first so the scroll runs only once, not on every later layout.
        owner.scrollView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        ObjectAnimator.ofInt(owner.scrollView, "scrollX", targetX)
                .setDuration(250L)
                .start();
    }
}

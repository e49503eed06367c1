/*
 * Paints each frame of WallpaperBackground's color animation onto its background view; the
 * animated value is the boxed ARGB int that ArgbEvaluator produces.
 */
package com.zennera.utils.timebuddies;

import android.animation.ValueAnimator;

class BackgroundColorUpdater implements ValueAnimator.AnimatorUpdateListener {
    final WallpaperBackground owner;

    BackgroundColorUpdater(WallpaperBackground wallpaperBackground) {
        owner = wallpaperBackground;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        owner.backgroundView.setBackgroundColor((Integer) animation.getAnimatedValue());
    }
}

package com.zennera.utils.timebuddies;

import android.view.ViewTreeObserver;

/**
 * Sizes the preview relative to the smaller side of its container once it has been laid out.
 */
class LayoutSizeListener implements ViewTreeObserver.OnGlobalLayoutListener {

    final CatdownConfig config;

    LayoutSizeListener(CatdownConfig catdownConfig) {
        config = catdownConfig;
    }

    @Override
    public void onGlobalLayout() {
        // Removing itself first makes this run only once; otherwise the requestLayout calls below
        // would fire it again on every pass.
        config.previewContainer.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        int size = Math.min(config.previewContainer.getWidth(), config.previewContainer.getHeight());
        // Width is 64% and height 80% of the smaller side, so a 1000x1500 container gives a
        // 640x800 preview.
        config.preview.getLayoutParams().width = (int) (size * 0.64);
        config.preview.getLayoutParams().height = (int) (size * 0.8);
        config.preview.requestLayout();
        config.contentLayout.requestLayout();
    }
}

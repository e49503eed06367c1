package com.zennera.utils.timebuddies;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

/**
 * Draws one countdown: the plate, the animal with its accent in the model's color, the label and
 * sub-label, and the elapsed share as a bar.
 */
public class CatdownView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF plate = new RectF();
    private TimeBuddy model;

    public CatdownView(Context context) {
        super(context);
    }

    public CatdownView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setModel(TimeBuddy model) {
        this.model = model;
        invalidate();
    }

    /**
     * Drops the cached labels, so that they are worked out again from the model, and redraws.
     */
    public void refresh() {
        // Needs setModel first. With no model this throws.
        model.label = null;
        model.subLabel = null;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // A twelfth of the short side. It is both the corner radius and the padding, e.g. 15 for a
        // 240×180 view.
        final int corner = Math.min(getWidth(), getHeight()) / 12;
        plate.set(0, 0, getWidth(), getHeight());
        paint.setColor(model.displayTint());
        canvas.drawRoundRect(plate, corner, corner, paint);
        drawContent(canvas, corner, getWidth(), getHeight());
    }

    /**
     * Draws everything but the plate inside the padding: the picture on top, the labels under it
     * and the progress bar at the bottom.
     */
    public void drawContent(Canvas canvas, int padding, int width, int height) {
        final int contentWidth = width - 2 * padding;
        final int bottom = height - padding;
        // Every size scales with the inner height. Example: height 180 and padding 15 give 150
        // inside, so the label is 21, the sub-label 12.6 and the bar max(2, 4.2) = 4.2.
        final float labelSize = (bottom - padding) * 0.14f;
        final float subLabelSize = labelSize * 0.6f;
        final float barHeight = Math.max(2f, labelSize * 0.2f);

        // The layout is built upward from the bottom: the bar, a gap of 2.5 bar heights, the
        // sub-label, then the label. The picture gets what is left above the label.
        final float subLabelBaseline = bottom - barHeight * 2.5f;
        final float labelBaseline = subLabelBaseline - subLabelSize * 1.2f;
        // The picture is square: no wider than the content and ending above the label's top. For
        // 240×180: sub-label baseline 154.5, label baseline 139.38, side = min(210, 103.38) = 103.
        final int side = (int) Math.min(contentWidth, labelBaseline - labelSize - padding);
        // On a very short view side is 0 or less. The picture is then skipped, but the text and
        // bar are still drawn.
        if (side > 0) {
            final int left = (width - side) / 2;
            final Drawable animal = getResources().getDrawable(model.animal);
            animal.setBounds(left, padding, left + side, padding + side);
            animal.draw(canvas);
            // mutate() keeps the color filter off other drawables that share this resource's
            // state. SRC_IN paints the model's color only inside the accent's shape.
            final Drawable accent = getResources().getDrawable(model.getAccentColor()).mutate();
            accent.setBounds(left, padding, left + side, padding + side);
            accent.setColorFilter(model.color, PorterDuff.Mode.SRC_IN);
            accent.draw(canvas);
        }

        paint.setColor(model.textColor());
        paint.setTextAlign(Paint.Align.CENTER);
        drawText(canvas, model.getLabel(), labelSize, width / 2f, labelBaseline, contentWidth);
        drawText(canvas, model.getSubLabel(), subLabelSize, width / 2f, subLabelBaseline, contentWidth);

        // Clamped to 0..1, so a passed end or a start still in the future cannot push the bar
        // outside the track.
        final float progress = Math.max(0f, Math.min(1f, model.progress()));
        // The whole track is drawn faintly in the text color, then the elapsed part on top at full
        // opacity.
        paint.setAlpha(0x55);
        canvas.drawRect(padding, bottom - barHeight, width - padding, bottom, paint);
        paint.setAlpha(0xFF);
        canvas.drawRect(padding, bottom - barHeight, padding + contentWidth * progress, bottom, paint);
    }

    /** Draws the text at the given size, made smaller when it would be wider than maxWidth. */
    private void drawText(Canvas canvas, String text, float size, float x, float baseline, int maxWidth) {
        paint.setTextSize(size);
        final float textWidth = paint.measureText(text);
        if (textWidth > maxWidth) {
            // Shrinks the text by the overflow ratio. Example: 300 px at size 20 with maxWidth 200
            // gives size 13.33.
            paint.setTextSize(size * maxWidth / textWidth);
        }
        canvas.drawText(text, x, baseline, paint);
    }
}

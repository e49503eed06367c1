/*
 * A SeekBar whose track is a gradient over the colors in spectrum and whose cursor is a circle
 * drawn in onDraw, filled with the spectrum color at the current index. The built-in thumb and
 * progress drawables are made transparent, so only the custom drawing shows. Progress runs in
 * steps of 16 per color: setSpectrum sets the maximum, onProgressChanged rounds progress to the
 * nearest index and reports changes to the IndexCallback, and setValue converts an index back to
 * progress. setSpectrum must be called before the slider is drawn or moved, since both read
 * spectrum.
 */
package com.zennera.utils.timebuddies;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.PaintDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.SeekBar;

/**
 * Slider picker.
 *
 * Displays a horizontal slider with a circular handle that can select from a set of colors based on the range of the slider.
 */
public class ColorSlider extends SeekBar implements SeekBar.OnSeekBarChangeListener {

    private Paint circlePaint;
    private PaintDrawable trackDrawable;
    private IndexCallback positionListener;
    /**
     * Colors the slider chooses from; the entry at index value fills the cursor.
     */
    private int[] spectrum;
    /**
     * Current color index, kept in step with progress by onProgressChanged and setValue.
     */
    private int value;

    /**
     * Every constructor repeats the same setup. The seek bar listens to itself, so
     * onProgressChanged sees each progress change.
     */
    public ColorSlider(final Context context) {
        super(context);
        this.setWillNotDraw(false);
        this.circlePaint = new Paint();
        this.circlePaint.setAntiAlias(true);
        this.trackDrawable = new PaintDrawable();
        this.trackDrawable.setShape(new RectShape());
        this.setThumb(new PaintDrawable(Color.TRANSPARENT));
        this.setOnSeekBarChangeListener(this);
        this.setProgressDrawable(new PaintDrawable(Color.TRANSPARENT));
    }

    public ColorSlider(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        this.setWillNotDraw(false);
        this.circlePaint = new Paint();
        this.circlePaint.setAntiAlias(true);
        this.trackDrawable = new PaintDrawable();
        this.trackDrawable.setShape(new RectShape());
        this.setThumb(new PaintDrawable(Color.TRANSPARENT));
        this.setOnSeekBarChangeListener(this);
        this.setProgressDrawable(new PaintDrawable(Color.TRANSPARENT));
    }

    public ColorSlider(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.setWillNotDraw(false);
        this.circlePaint = new Paint();
        this.circlePaint.setAntiAlias(true);
        this.trackDrawable = new PaintDrawable();
        this.trackDrawable.setShape(new RectShape());
        this.setThumb(new PaintDrawable(Color.TRANSPARENT));
        this.setOnSeekBarChangeListener(this);
        this.setProgressDrawable(new PaintDrawable(Color.TRANSPARENT));
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public ColorSlider(final Context context, final AttributeSet attrs, final int defStyleAttr, final int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.setWillNotDraw(false);
        this.circlePaint = new Paint();
        this.circlePaint.setAntiAlias(true);
        this.trackDrawable = new PaintDrawable();
        this.trackDrawable.setShape(new RectShape());
        this.setThumb(new PaintDrawable(Color.TRANSPARENT));
        this.setOnSeekBarChangeListener(this);
        this.setProgressDrawable(new PaintDrawable(Color.TRANSPARENT));
    }

    @Override
    protected synchronized void onDraw(final Canvas canvas) {
        super.onDraw(canvas);
        // Determine the cursor location.
        final int cursorRadius = canvas.getHeight() / 2;
        this.circlePaint.setColor(this.spectrum[this.value]);

        this.circlePaint.setStyle(Paint.Style.FILL);
        // The cursor centre moves from cursorRadius to width − cursorRadius as progress goes from
        // 0 to max. Example: width 400, height 40 and progress 16 of 64 give 20 + 360 × 0.25 =
        // 110.
        @SuppressWarnings("NumericCastThatLosesPrecision") final float percentage = 1.0f * this.getProgress() / this.getMax();
        @SuppressWarnings("NumericCastThatLosesPrecision") final int circleX =
            cursorRadius + (int) ((canvas.getWidth() - canvas.getHeight()) * percentage);

        // Draw the cursor's fill color.
        canvas.drawCircle(circleX, cursorRadius, cursorRadius, this.circlePaint);

        // Outline the cursor in grey.
        this.circlePaint.setColor(Color.GRAY);
        this.circlePaint.setStyle(Paint.Style.STROKE);
        this.circlePaint.setStrokeWidth(4);
        // A 4-pixel stroke centred on radius − 2 keeps the grey ring just inside the edge of the
        // filled circle.
        canvas.drawCircle(circleX, cursorRadius, cursorRadius - (this.circlePaint.getStrokeWidth() / 2), this.circlePaint);

        // Add a white border for contrast.
        this.circlePaint.setColor(Color.WHITE);
        this.circlePaint.setStrokeWidth(16);
        // The 16-pixel white stroke is centred on radius + 8, so it spans from the fill's edge out
        // to radius + 16.
        canvas.drawCircle(circleX, cursorRadius, cursorRadius + (this.circlePaint.getStrokeWidth() / 2), this.circlePaint);
    }
    @Override
    public void onProgressChanged(final SeekBar seekBar, final int progress, final boolean fromUser) {
        // Adding 8, half a step, before dividing by 16 rounds to the nearest index: progress 23
        // gives 1 and 24 gives 2. At the maximum, (length − 1) × 16, the result is length − 1, so
        // the index stays inside spectrum.
        @SuppressWarnings("NumericCastThatLosesPrecision") final int newPosition = Math.min(this.spectrum.length, (progress + 8) / 16);
        // The listener hears only real index changes, and it is called before value is updated.
        if ((this.positionListener != null) && (newPosition != this.value)) {
            this.positionListener.onSelected(newPosition);
        }
        this.value = newPosition;
    }

    @Override
    public void onStartTrackingTouch(final SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(final SeekBar seekBar) {
    }

    public void setOnSliderPositionChangeListener(final IndexCallback listener) {
        this.positionListener = listener;
    }

    public void setSpectrum(final int[] spectrum) {
        this.spectrum = spectrum;
        // Sixteen progress units separate neighbouring colors, so a five-color spectrum gives a
        // maximum of 64.
        this.setMax((spectrum.length - 1) * 16);

        // The track background's shader comes from a GradientShaderFactory built from this view
        // and the spectrum.
        final GradientShaderFactory factory = new GradientShaderFactory(this, spectrum);
        this.trackDrawable.setShaderFactory(factory);
        this.setBackground(this.trackDrawable);
    }

    public void setValue(final int position) {
        // value is set before setProgress, so the resulting progress change maps to the same index
        // and no callback fires. Position 3 gives progress 40, which rounds back to 3; position 0
        // gives −8, which the seek bar clamps to 0.
        this.value = position;
        this.setProgress(position * 16 - 8);
    }
}

/*
 * Shows a horizontal row of color swatches followed by a flexible spacer, an optional refresh
 * button and a toggle button, and outlines the swatch whose color equals selectedColor. The row
 * shows either the colors list or, while showingSuggestions is set and suggestions exist, the
 * suggestions list. getActiveColors picks between the two, and the swatch code reads the list
 * through it. Layout drives sizing: onLayout calls updateSizes to derive swatchSize and
 * visibleCount from the view's height and width, then refreshSwatches either recolors the existing
 * children or rebuilds the row. setSelectedColor reports changes to the OnToggleListener and
 * returns to the default colors when a color outside the visible suggestions is chosen.
 */
package com.zennera.utils.timebuddies;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Color swatch picker.
 *
 * Displays a horizontal row of color swatches, which can be swapped for a rotating set of suggested colors.
 */
public class ColorPicker extends LinearLayout {

    /**
     * Preset palettes keyed by a color. LinkedHashMap keeps insertion order, so paletteKeys lists
     * the keys in the order the static block puts them.
     */
    static final Map<Integer, int[]> colorPalettes = new LinkedHashMap<>();
    /**
     * Keys of colorPalettes in insertion order, filled at the end of the static block; index i
     * gives the key of the i-th palette put.
     */
    static final int[] paletteKeys;

    /**
     * Width and height in pixels of each swatch and of the action buttons, set by updateSizes.
     */
    private int swatchSize;
    /**
     * Upper bound on the swatches shown in the row. It stays 0 until updateSizes runs with a
     * nonzero height, so no swatches are added before the first layout.
     */
    private int visibleCount;
    ColorPickerDialog paletteDialog;
    /**
     * Color outlined in onDraw. It is compared with the active list by value, so it need not be
     * one of the shown colors.
     */
    int selectedColor = Color.WHITE;
    private OnToggleListener colorChangedListener;
    /**
     * Default color list, stored by reference in setColors and shown whenever suggestions are not
     * being shown.
     */
    private List<Integer> colors;
    /**
     * Alternate list that onRefreshClick rotates in place. While it is null, the refresh button is
     * not added and updateSizes reserves one fewer slot.
     */
    private List<Integer> suggestions;
    /**
     * True while the row shows suggestions rather than colors. Change it through
     * setShowingSuggestions, which also refreshes the row and swaps the refresh icon.
     */
    private boolean showingSuggestions;
    private LayoutInflater inflater;
    private Paint accentPaint;
    /**
     * Bounds reused by onDraw for the selection outline, so drawing allocates no new Rect.
     */
    private Rect highlightRect;
    /**
     * Pixel width used both as every swatch's margin and as how far the outline reaches past the
     * selected swatch.
     */
    private int borderWidth;
    /**
     * One listener instance is shared by every swatch that createSwatch makes.
     */
    private View.OnClickListener swatchClickListener;
    /**
     * The spacer, refresh and toggle views are created once and re-added on every rebuild.
     */
    private ImageView refreshButton;
    private ImageView toggleButton;
    private View spacerView;

    /**
     * All four constructors run the same setup after their super call, so a change to one must be
     * made to all.
     */
    public ColorPicker(final Context context) {
        super(context);
        // A LinearLayout, like any ViewGroup, skips onDraw by default; clearing this flag lets
        // onDraw paint the selection outline.
        this.setWillNotDraw(false);
        this.setOrientation(LinearLayout.HORIZONTAL);

        this.inflater = LayoutInflater.from(this.getContext());
        this.accentPaint = new Paint();
        // Reads colorAccent from the current theme for the outline. getColor falls back to
        // defaultAccent when the theme lacks it, and the TypedArray is recycled right after
        // reading.
        final TypedArray attributes = this.getContext().obtainStyledAttributes(new int[] {R.attr.colorAccent});
        int defaultAccent = 0x33000000;
        this.accentPaint.setColor(attributes.getColor(0, defaultAccent));
        this.accentPaint.setStyle(Paint.Style.FILL);
        attributes.recycle();

        this.highlightRect = new Rect();

        // getDimensionPixelSize converts the color_picker_selector_border dimension to whole
        // pixels.
        this.borderWidth = this.getResources().getDimensionPixelSize(R.dimen.color_picker_selector_border);
        this.swatchClickListener = new SwatchClickListener(this);
        this.spacerView = new View(this.getContext());
        // Zero width with weight 1 makes the spacer take all the width the swatches leave over,
        // which pushes the buttons to the right edge.
        this.spacerView.setLayoutParams(new LinearLayout.LayoutParams(0, 0, 1f));

        // attachToRoot is false, so the layout params come from this LinearLayout while the view
        // stays detached; rebuildSwatches adds it to the row.
        this.refreshButton = (ImageView) LayoutInflater.from(this.getContext()).inflate(R.layout.color_picker_action, this, false);
        this.refreshButton.setImageResource(R.drawable.ic_refresh);
        this.refreshButton.setOnClickListener(new PickerClickListener(this));

        // Inflated from the same action layout as the refresh button, but no image resource is set
        // on it here.
        this.toggleButton = (ImageView) LayoutInflater.from(this.getContext()).inflate(R.layout.color_picker_action, this, false);
        this.toggleButton.setOnClickListener(new OpenDialogClickListener(this));
    }

    public ColorPicker(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        this.setWillNotDraw(false);
        this.setOrientation(LinearLayout.HORIZONTAL);

        this.inflater = LayoutInflater.from(this.getContext());
        this.accentPaint = new Paint();
        final TypedArray attributes = this.getContext().obtainStyledAttributes(new int[] {R.attr.colorAccent});
        int defaultAccent = 0x33000000;
        this.accentPaint.setColor(attributes.getColor(0, defaultAccent));
        this.accentPaint.setStyle(Paint.Style.FILL);
        attributes.recycle();

        this.highlightRect = new Rect();

        this.borderWidth = this.getResources().getDimensionPixelSize(R.dimen.color_picker_selector_border);
        this.swatchClickListener = new SwatchClickListener(this);
        this.spacerView = new View(this.getContext());
        this.spacerView.setLayoutParams(new LinearLayout.LayoutParams(0, 0, 1f));

        this.refreshButton = (ImageView) LayoutInflater.from(this.getContext()).inflate(R.layout.color_picker_action, this, false);
        this.refreshButton.setImageResource(R.drawable.ic_refresh);
        this.refreshButton.setOnClickListener(new PickerClickListener(this));

        this.toggleButton = (ImageView) LayoutInflater.from(this.getContext()).inflate(R.layout.color_picker_action, this, false);
        this.toggleButton.setOnClickListener(new OpenDialogClickListener(this));
    }

    public ColorPicker(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        this.setWillNotDraw(false);
        this.setOrientation(LinearLayout.HORIZONTAL);

        this.inflater = LayoutInflater.from(this.getContext());
        this.accentPaint = new Paint();
        final TypedArray attributes = this.getContext().obtainStyledAttributes(new int[] {R.attr.colorAccent});
        int defaultAccent = 0x33000000;
        this.accentPaint.setColor(attributes.getColor(0, defaultAccent));
        this.accentPaint.setStyle(Paint.Style.FILL);
        attributes.recycle();

        this.highlightRect = new Rect();

        this.borderWidth = this.getResources().getDimensionPixelSize(R.dimen.color_picker_selector_border);
        this.swatchClickListener = new SwatchClickListener(this);
        this.spacerView = new View(this.getContext());
        this.spacerView.setLayoutParams(new LinearLayout.LayoutParams(0, 0, 1f));

        this.refreshButton = (ImageView) LayoutInflater.from(this.getContext()).inflate(R.layout.color_picker_action, this, false);
        this.refreshButton.setImageResource(R.drawable.ic_refresh);
        this.refreshButton.setOnClickListener(new PickerClickListener(this));

        this.toggleButton = (ImageView) LayoutInflater.from(this.getContext()).inflate(R.layout.color_picker_action, this, false);
        this.toggleButton.setOnClickListener(new OpenDialogClickListener(this));
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public ColorPicker(final Context context, final AttributeSet attrs, final int defStyleAttr, final int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.setWillNotDraw(false);
        this.setOrientation(LinearLayout.HORIZONTAL);

        this.inflater = LayoutInflater.from(this.getContext());
        this.accentPaint = new Paint();
        final TypedArray attributes = this.getContext().obtainStyledAttributes(new int[] {R.attr.colorAccent});
        int defaultAccent = 0x33000000;
        this.accentPaint.setColor(attributes.getColor(0, defaultAccent));
        this.accentPaint.setStyle(Paint.Style.FILL);
        attributes.recycle();

        this.highlightRect = new Rect();

        this.borderWidth = this.getResources().getDimensionPixelSize(R.dimen.color_picker_selector_border);
        this.swatchClickListener = new SwatchClickListener(this);
        this.spacerView = new View(this.getContext());
        this.spacerView.setLayoutParams(new LinearLayout.LayoutParams(0, 0, 1f));

        this.refreshButton = (ImageView) LayoutInflater.from(this.getContext()).inflate(R.layout.color_picker_action, this, false);
        this.refreshButton.setImageResource(R.drawable.ic_refresh);
        this.refreshButton.setOnClickListener(new PickerClickListener(this));

        this.toggleButton = (ImageView) LayoutInflater.from(this.getContext()).inflate(R.layout.color_picker_action, this, false);
        this.toggleButton.setOnClickListener(new OpenDialogClickListener(this));
    }

    static {
        // Each palette is keyed by its base color: ten shades from light to dark, followed by four more tones.
        colorPalettes.put(-769226, new int[] {
            -5138, -12846, -1074534, -1739917, -1092784, -769226, -1754827, -2937041, -3790808, -4776932,
            -30080, -44462, -59580, -2818048
        });
        // Like the first palette, this one and every following palette repeats its key as the
        // sixth entry of its array.
        colorPalettes.put(-1499549, new int[] {
            -203540, -476208, -749647, -1023342, -1294214, -1499549, -2614432, -4056997, -5434281, -7860657,
            -32597, -49023, -720809, -3862174
        });
        colorPalettes.put(-6543440, new int[] {
            -793099, -1982745, -3238952, -4560696, -5552196, -6543440, -7461718, -8708190, -9823334, -11922292,
            -1408772, -2080517, -2817799, -5635841
        });
        colorPalettes.put(-10011977, new int[] {
            -1185802, -3029783, -5005861, -6982195, -8497214, -10011977, -10603087, -11457112, -12245088, -13558894,
            -5011201, -8630785, -10149889, -10354454
        });
        colorPalettes.put(-12627531, new int[] {
            -1512714, -3814679, -6313766, -8812853, -10720320, -12627531, -13022805, -13615201, -14142061, -15064194,
            -7561473, -11309570, -12756226, -13611010
        });
        colorPalettes.put(-14575885, new int[] {
            -1838339, -4464901, -7288071, -10177034, -12409355, -14575885, -14776091, -15108398, -15374912, -15906911,
            -8211969, -12285185, -14059009, -14064897
        });
        colorPalettes.put(-16537100, new int[] {
            -1968642, -4987396, -8268550, -11549705, -14043402, -16537100, -16540699, -16611119, -16615491, -16689253,
            -8333057, -12532481, -16731905, -16739862
        });
        colorPalettes.put(-16728876, new int[] {
            -2033670, -5051406, -8331542, -11677471, -14235942, -16728876, -16732991, -16738393, -16743537, -16752540,
            -8060929, -15138817, -16718337, -16729900
        });
        colorPalettes.put(-16738680, new int[] {
            -2034959, -5054501, -8336444, -11684180, -14244198, -16738680, -16742021, -16746133, -16750244, -16757440,
            -5767189, -10158118, -14816842, -16728155
        });
        colorPalettes.put(-11751600, new int[] {
            -1509911, -3610935, -5908825, -8271996, -10044566, -11751600, -12345273, -13070788, -13730510, -14983648,
            -4589878, -9834322, -16718218, -16725933
        });
        colorPalettes.put(-7617718, new int[] {
            -919319, -2298424, -3808859, -5319295, -6501275, -7617718, -8604862, -9920712, -11171025, -13407970,
            -3342448, -5046439, -8978685, -10167017
        });
        colorPalettes.put(-3285959, new int[] {
            -394265, -985917, -1642852, -2300043, -2825897, -3285959, -4142541, -5262293, -6382300, -8227049,
            -721023, -1114303, -3735808, -5314048
        });
        colorPalettes.put(-5317, new int[] {
            -537, -1596, -2659, -3722, -4520, -5317, -141259, -278483, -415707, -688361,
            -115, -256, -5632, -10752
        });
        colorPalettes.put(-16121, new int[] {
            -1823, -4941, -8062, -10929, -13784, -16121, -19712, -24576, -28928, -37120,
            -6785, -10432, -15360, -21760
        });
        colorPalettes.put(-26624, new int[] {
            -3104, -8014, -13184, -18611, -22746, -26624, -291840, -689152, -1086464, -1683200,
            -11904, -21696, -28416, -37632
        });
        colorPalettes.put(-43230, new int[] {
            -267801, -13124, -21615, -30107, -36797, -43230, -765666, -1684967, -2604267, -4246004,
            -24960, -37312, -49920, -2282496
        });
        colorPalettes.put(-8825528, new int[] {
            -1053719, -2634552, -4412764, -6190977, -7508381, -8825528, -9614271, -10665929, -11652050, -12703965,
            -5348015, -6795460, -8242907, -9426659
        });
        colorPalettes.put(-6381922, new int[] {
            -328966, -657931, -1118482, -2039584, -4342339, -6381922, -9079435, -10395295, -12434878, -14606047,
            -7836564, -9874348, -11056052, -12568777
        });
        colorPalettes.put(-10453621, new int[] {
            -1249295, -3155748, -5194043, -7297874, -8875876, -10453621, -11243910, -12232092, -13154481, -14273992,
            -8871499, -9924701, -12031107, -13414819
        });
        // Copies the keys in the map's insertion order, so the 19 palettes give 19 keys.
        paletteKeys = new int[colorPalettes.size()];
        int index = 0;
        for (final Integer colorPaletteKey : colorPalettes.keySet())
        {
            paletteKeys[index] = colorPaletteKey;
            index++;
        }
    }

    /**
     * Keeps the color in the view's tag alongside the background, so the tag matches what the
     * swatch shows. It serves both new swatches and the recoloring of existing ones.
     */
    private void tintSwatch(final View swatch, final int color) {
        swatch.setTag(color);
        swatch.setBackgroundColor(color);
    }

    /**
     * Inflates one square swatch of swatchSize with borderWidth margins on every side, so each
     * swatch takes swatchSize plus twice borderWidth in each direction. The caller adds the view
     * to the row.
     */
    private View createSwatch(final int color) {
        final View swatch = this.inflater.inflate(R.layout.swatch, ColorPicker.this, false);
        LayoutParams swatchLayout = new LayoutParams(this.swatchSize, this.swatchSize);
        swatchLayout.setMargins(this.borderWidth, this.borderWidth, this.borderWidth, this.borderWidth);
        swatch.setLayoutParams(swatchLayout);
        swatch.setOnClickListener(this.swatchClickListener);
        this.tintSwatch(swatch, color);
        return swatch;
    }

    /**
     * Derives sizes only once the view has a height; before that, both fields keep their previous
     * values. Example: with height 50, width 500, borderWidth 2 and no suggestions, swatchSize is
     * 50 − 6 = 44 and visibleCount is min(10, 500 / 50 − 1) = 9. With suggestions, visibleCount
     * drops to 8.
     */
    private void updateSizes() {
        if (this.getHeight() > 0) {
            // One slot is always reserved for the toggle button.
            int extraChildCount = 1;
            if (this.suggestions != null) {
                // Add an extra swatch for suggestions toggle
                extraChildCount++;
            }

            // Three border widths are subtracted from the height. With the top and bottom margins
            // from createSwatch, a swatch then fills the height minus one border.
            this.swatchSize = this.getHeight() - this.borderWidth * 3;
            // getWidth() / getHeight() is already integer division, so the floor changes nothing.
            // A row too narrow for the reserved slots gives zero or less, and the swatch loops
            // then add nothing.
            this.visibleCount = Math.min(10, (int) Math.floor(this.getWidth() / this.getHeight()) - extraChildCount);
        }
    }

    /*package*/ final void refreshSwatches() {
        // The row needs a swatch for each active color that fits, plus the spacer, the toggle and,
        // with suggestions, the refresh button; with any other child count it is built from
        // scratch, otherwise the existing swatches are only recolored.
        final List<Integer> activeColors = this.getActiveColors();
        // Example: with visibleCount 9 and 12 colors, 9 swatches are expected, so the row needs 11
        // children without suggestions or 12 with them.
        final int swatchCount = Math.min(activeColors.size(), this.visibleCount);
        if (this.getChildCount() != swatchCount + (this.suggestions != null ? 3 : 2)) {
            this.rebuildSwatches();
        }
        else {
            // Children 0 to swatchCount − 1 are the swatches, because rebuildSwatches adds them
            // first.
            for (int index = 0; index < swatchCount; index++) {
                final View swatchView = this.getChildAt(index);
                final Integer color = activeColors.get(index);
                this.tintSwatch(swatchView, color);
            }
        }
    }

    /**
     * Every child is removed first because the spacer and buttons are reused instances, and
     * addView rejects a view that still has a parent. Children go in as swatches, spacer, refresh
     * button (only with suggestions), then toggle. refreshSwatches and onDraw rely on this order
     * to map list indexes to child indexes.
     */
    private void rebuildSwatches() {
        this.removeAllViews();

        final List<Integer> activeColors = this.getActiveColors();
        final int swatchCount = Math.min(activeColors.size(), this.visibleCount);
        for (int index = 0; index < swatchCount; index++) {
            this.addView(this.createSwatch(activeColors.get(index)));
        }

        // Force toggle button to stay at the right with a spacer
        this.addView(this.spacerView);
        // The cast holds because the toggle was inflated against this LinearLayout. Its top margin
        // matches the swatches' margin and its size matches a swatch.
        LayoutParams toggleParams = (LayoutParams) this.toggleButton.getLayoutParams();
        toggleParams.topMargin = this.borderWidth;
        toggleParams.width = this.swatchSize;
        toggleParams.height = this.swatchSize;
        this.toggleButton.setLayoutParams(toggleParams);
        if (this.suggestions != null) {
            // The refresh button stands left of the toggle, at the same size.
            this.refreshButton.setLayoutParams(new LayoutParams(toggleParams));
            this.addView(this.refreshButton);
        }
        this.addView(this.toggleButton);

        // Trigger a layout pass.
        this.requestLayout();
    }

    /**
     * Returns the live list, not a copy, so rotating suggestions in onRefreshClick changes what
     * this returns. With no colors set, it returns an empty list and the row holds only the spacer
     * and buttons.
     */
    private List<Integer> getActiveColors() {
        if (this.showingSuggestions && this.suggestions != null) {
            return this.suggestions;
        }
        else if (this.colors != null) {
            return this.colors;
        }
        else {
            return Collections.emptyList();
        }
    }

    /**
     * Does nothing without suggestions. Collections.rotate with a negative distance moves elements
     * toward the front: with 12 suggestions and visibleCount 4, the element at index 4 becomes
     * index 0, so each later press shows the next four. The list must be non-empty because its
     * first element is selected afterwards.
     */
    public void onRefreshClick() {
        if (this.suggestions != null) {
            if (!this.showingSuggestions) {
                // First push to show suggestions, don't rotate the colors around until next press.
                this.setShowingSuggestions(true);
            }
            else {
                // Already showing suggestions, rotate to give a new set.
                Collections.rotate(this.suggestions, -this.visibleCount);
                // The rotation changed the list in place, so recoloring the existing swatches is
                // enough.
                this.refreshSwatches();
            }

            // Always select the first new color when this button is pressed.
            this.setSelectedColor(this.suggestions.get(0));
        }
    }

    /**
     * Searches only the first visibleCount entries of the active list, so a color further down
     * still counts as unique. An empty list, or a visibleCount of zero or less, returns true.
     */
    public boolean isUniqueColor(final int color) {
        boolean isUnique = true;
        final List<Integer> activeColors = this.getActiveColors();
        final int swatchCount = Math.min(activeColors.size(), this.visibleCount);
        for (int index = 0; index < swatchCount; index++) {
            // The Integer element is unboxed against the int, so this compares values, not
            // references.
            if (activeColors.get(index) == color) {
                isUnique = false;
                break;
            }
        }
        return isUnique;
    }

    @Override
    protected void onDraw(final Canvas canvas) {
        // Draw the selected color's outline.
        final int selectedIndex = this.getActiveColors().indexOf(this.selectedColor);
        // indexOf gives −1 when the selected color is absent, and getChildAt then returns null, so
        // nothing is outlined.
        @SuppressWarnings("LocalVariableNamingConvention") final View selectedView = this.getChildAt(selectedIndex);
        // An index at or past visibleCount would land on the spacer or a button, hence the second
        // check.
        if (selectedView != null && selectedIndex < this.visibleCount) {
            // The rectangle is the swatch grown by borderWidth on each side, filling its margin.
            // It is painted before the children, which the ViewGroup draws after onDraw, so the
            // swatch covers the middle and only a border-wide ring shows.
            this.highlightRect.set(
                selectedView.getLeft() - this.borderWidth,
                selectedView.getTop() - this.borderWidth,
                selectedView.getRight() + this.borderWidth,
                selectedView.getBottom() + this.borderWidth
            );
            canvas.drawRect(this.highlightRect.left, this.highlightRect.top, this.highlightRect.right, this.highlightRect.bottom,
                this.accentPaint);
        }
        super.onDraw(canvas);
    }

    @Override
    protected void onLayout(final boolean changed, final int left, final int top, final int right, final int bottom) {
        // Sizes are recomputed only when the bounds changed, and before refreshSwatches, so the
        // child count check uses the new visibleCount. A rebuild calls requestLayout, which leads
        // to another layout pass.
        super.onLayout(changed, left, top, right, bottom);
        if (changed) {
            this.updateSizes();
            this.refreshSwatches();
        }
    }

    public void setColors(final List<Integer> newColors) {
        // Switching off suggestions first refreshes the row with the old colors. The new list is
        // then stored by reference, and later changes to it show only at the next refresh.
        this.setShowingSuggestions(false);
        this.colors = newColors;
        this.refreshSwatches();
    }

    public void setOnColorChangedListener(final OnToggleListener listener) {
        this.colorChangedListener = listener;
    }

    /**
     * Setting the current color again does nothing, so no callback fires. Uniqueness is measured
     * against the visible swatches before any switch back. The listener therefore learns whether
     * the color was one of the shown ones, and a unique pick while suggestions show returns the
     * row to the default colors.
     */
    public void setSelectedColor(final int newColor) {
        if (this.selectedColor != newColor) {
            this.selectedColor = newColor;

            final boolean isUnique = this.isUniqueColor(newColor);
            if (this.colorChangedListener != null) {
                this.colorChangedListener.onColorChanged(newColor, isUnique);
            }

            if (isUnique && this.showingSuggestions) {
                // Selected a random color, return to the default set.
                this.setShowingSuggestions(false);
            }

            // Redraws so that onDraw moves the outline to the new color.
            this.invalidate();
        }
    }

    /**
     * Does nothing when the state is unchanged. Sizes are recomputed before refreshing because
     * visibleCount feeds the expected child count. The icon swap happens even when suggestions is
     * null, in which case the refresh button is not in the row.
     */
    public void setShowingSuggestions(final boolean showing) {
        if (showing != this.showingSuggestions) {
            this.showingSuggestions = showing;
            this.updateSizes();
            this.refreshSwatches();
            if (showing) {
                this.refreshButton.setImageResource(R.drawable.ic_loop);
            }
            else {
                this.refreshButton.setImageResource(R.drawable.ic_refresh);
            }
        }
    }
}

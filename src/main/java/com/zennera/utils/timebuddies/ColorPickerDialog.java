/*
 * A dialog for picking a color from grouped palettes. It has a preview, a grid of swatches and a
 * slider that chooses the palette. Each time show() runs, it finds the picker's current color,
 * then sets the slider, the grid and the preview to match. Moving the slider calls onSelected and
 * tapping a swatch calls onSwatchSelected. Both update the shared selectedColor and selectedIndex.
 * Only the OK button writes selectedColor back to the picker.
 */
package com.zennera.utils.timebuddies;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import java.util.Map;

class ColorPickerDialog extends AlertDialog implements DialogInterface.OnClickListener, IndexCallback, OnSwatchSelectedListener {

    private View preview;
    private ListView swatchGrid;
    private int selectedColor;
    private int selectedIndex;
    private ColorSlider paletteSlider;
    final ColorPicker picker;

    protected ColorPickerDialog(final ColorPicker picker, Context context) {
        super(context);
        this.picker = picker;
        LayoutInflater inflater = LayoutInflater.from(context);
        View v = inflater.inflate(R.layout.color_picker_dialog, null, false);
        preview = v.findViewById(R.id.preview);
        swatchGrid = v.findViewById(R.id.swatch_grid);
        SwatchAdapter adapter = new SwatchAdapter();

        adapter.setListener(this);
        // This is only a starting grid; show() replaces it with the palette that holds the
        // picker's color.
        adapter.setColors(ColorPicker.colorPalettes.get(0));
        swatchGrid.setAdapter(adapter);
        paletteSlider = v.findViewById(R.id.board_selector);
        paletteSlider.setSpectrum(ColorPicker.paletteKeys);

        paletteSlider.setOnSliderPositionChangeListener(this);

        this.setView(v);

        this.setButton(AlertDialog.BUTTON_POSITIVE, context.getString(android.R.string.ok), this);
        this.setButton(AlertDialog.BUTTON_NEGATIVE, context.getString(android.R.string.cancel), this);
    }

    /**
     * Returns the position of the first match, or 0 when the color is absent, so a missing color
     * selects the first swatch; indexOf(5, {3, 5, 5}) gives 1.
     */
    private int indexOf(int color, int[] array) {
        int index = 0;
        for (int c : array) {
            if (c == color) return index;
            index++;
        }
        return 0;
    }

    /**
     * Searches the palettes in the map's iteration order and returns the key of the first one that
     * contains the color. A color found in no palette falls back to the first key in paletteKeys.
     */
    private int findGroupKey(int color) {
        for (Map.Entry<Integer, int[]> entry : ColorPicker.colorPalettes.entrySet()) {
            for (int c : entry.getValue()) {
                if (c == color) return entry.getKey();
            }
        }
        return ColorPicker.paletteKeys[0];
    }

    /**
     * The index is a slider position in ColorPicker.paletteKeys. The swatch position is kept
     * across palettes when it fits: position 3 in a new palette of 8 colors shows that palette's
     * color 3. If the new palette is shorter, the position becomes the place of the key color
     * itself in the grid, or 0.
     */
    @Override
    public void onSelected(int index) {
        int key = ColorPicker.paletteKeys[index];
        int[] grid = ColorPicker.colorPalettes.get(key);
        ((SwatchAdapter) swatchGrid.getAdapter()).setColors(grid);
        int newColor = key;
        if (selectedIndex >= 0 && selectedIndex < grid.length) newColor = grid[selectedIndex];
        else selectedIndex = indexOf(key, grid);
        showColor(newColor, selectedIndex);
    }

    /**
     * Stores the color and marks the index in the adapter but does not redraw the cells; callers
     * that need the border to move must notify the adapter themselves.
     */
    public void showColor(int color, int index) {
        preview.setBackgroundColor(color);
        selectedColor = color;
        ((SwatchAdapter) swatchGrid.getAdapter()).setSelectedIndex(index);
    }

    @Override
    public void onSwatchSelected(int color, int position) {
        showColor(color, position);
        ((SwatchAdapter) swatchGrid.getAdapter()).notifyDataSetChanged();
        selectedIndex = position;
    }

    @Override
    public void onClick(final DialogInterface dialog, int which) {
        // Cancel changes nothing in the picker, and the next show() rebuilds the dialog state from
        // the picker's color anyway.
        if (which == DialogInterface.BUTTON_POSITIVE) {
            picker.setSelectedColor(selectedColor);
            picker.refreshSwatches();
        }
    }

    /**
     * The dialog is reused between openings, so the selection is synced from the picker before the
     * window is shown.
     */
    @Override
    public void show() {
        int groupKey = findGroupKey(picker.selectedColor);
        selectedIndex = indexOf(picker.selectedColor, ColorPicker.colorPalettes.get(groupKey));
        ((SwatchAdapter) swatchGrid.getAdapter()).setColors(ColorPicker.colorPalettes.get(groupKey));
        paletteSlider.setValue(indexOf(groupKey, ColorPicker.paletteKeys));
        showColor(picker.selectedColor, selectedIndex);
        swatchGrid.smoothScrollToPosition(selectedIndex);
        super.show();
    }
}

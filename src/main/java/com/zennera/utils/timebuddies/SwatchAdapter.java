/*
 * Backs the dialog's swatch list with one cell per color in the current array. Each cell is tagged
 * with its position. A tap looks the color up by that tag and passes both color and position to
 * the listener. The selected index only changes how cells are sized, so callers must notify the
 * adapter for a new selection to show.
 */
package com.zennera.utils.timebuddies;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;

class SwatchAdapter extends BaseAdapter implements View.OnClickListener {

    private int[] colors;
    private OnSwatchSelectedListener listener;
    /**
     * Starts at 0, so the first cell looks selected until a caller sets another index.
     */
    private int selectedIndex;

    public void setSelectedIndex(int position) {
        selectedIndex = position;
    }

    public void setListener(final OnSwatchSelectedListener listener) {
        this.listener = listener;
    }

    /**
     * The tag and click listener are set on every bind because a recycled cell can show a
     * different position.
     */
    public void bindHolder(final SwatchViewHolder holder, final int index) {
        holder.swatch.setBackgroundColor(colors[index]);
        holder.root.setTag(index);
        holder.root.setOnClickListener(this);

        boolean selected = selectedIndex == index;
        final int borderWidth = holder.root.getResources().getDimensionPixelSize(R.dimen.color_picker_dialog_selector_border);

        // the selected swatch fills its cell, the others leave a border around them
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) holder.swatch.getLayoutParams();
        if (selected) {
            params.setMargins(0, 0, 0, 0);
            // The selected swatch takes the cell's full height.
            params.height = holder.root.getLayoutParams().height;
        } else {
            // For example, a border of 8px in a 48px cell gives 8px side margins, 4px top and
            // bottom, and a 40px-high swatch.
            params.setMargins(borderWidth, borderWidth / 2, borderWidth, borderWidth / 2);
            params.height = holder.root.getLayoutParams().height - borderWidth;
        }
        holder.swatch.setLayoutParams(params);
    }

    public void setColors(final int[] colors) {
        // The array is kept by reference, so it is the same array as the palette passed in.
        this.colors = colors;
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Before setColors runs, the list is empty.
        return colors == null ? 0 : colors.length;
    }

    @Override
    public Object getItem(final int position) {
        return colors[position];
    }

    @Override
    public long getItemId(final int position) {
        // Every item reports id 0.
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        SwatchViewHolder holder;
        if (convertView == null) {
            // The holder is stored under its own tag id, which leaves the plain tag free for the
            // position that bindHolder writes.
            holder = new SwatchViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.dialog_swatch, parent, false));
            convertView = holder.root;
            convertView.setTag(R.id.color_picker_holder, holder);
        } else
            holder = (SwatchViewHolder) convertView.getTag(R.id.color_picker_holder);
        bindHolder(holder, position);
        return convertView;
    }

    @Override
    public void onClick(final View view) {
        if (listener != null) {
            // The plain tag holds the position set in bindHolder; with no listener, taps are
            // ignored.
            final int color = colors[(Integer) view.getTag()];
            listener.onSwatchSelected(color, (Integer) view.getTag());
        }
    }
}

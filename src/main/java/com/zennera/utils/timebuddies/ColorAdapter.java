/*
 * Fills the animal picker grid with one tile per animal id taken from ColorPreferences and tracks
 * which position is highlighted. Each holder gets an ItemClickListener, which moves the highlight,
 * reports the animal to the SelectionListener and redraws the grid. The redraw makes bindHolder
 * repaint each tile's dimming and selector.
 */
package com.zennera.utils.timebuddies;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

class ColorAdapter extends RecyclerView.Adapter {

    public int selected;
    final List<Integer> items;
    SelectionListener listener;
    private int accentColor;

    public ColorAdapter(ColorPreferences preferences, SelectionListener listener, Context context) {
        items = new ArrayList<>(preferences.getAnimals());
        // Starts on the animal already chosen; if it is not among the items, indexOf gives -1 and
        // no tile is highlighted.
        selected = items.indexOf(preferences.animal);
        this.listener = listener;
        accentColor = context.getResources().getColor(R.color.dialogAccent);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public PickerViewHolder createHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.animatile, parent, false);
        PickerViewHolder holder = new PickerViewHolder(view);
        holder.root.setOnClickListener(new ItemClickListener(this));
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((PickerViewHolder) holder, position);
    }

    public void bindHolder(PickerViewHolder holder, int position) {
        int animal = items.get(position);
        holder.bind(animal);
        // Snacks tiles are never dimmed; every other tile is dimmed by inactiveFilter unless it
        // sits at the selected position.
        if (TimeBuddy.isSnacks(animal)) {
            holder.backgroundView.setColorFilter(null);
        } else {
            holder.backgroundView.setColorFilter(selected == position ? null : CatdownConfig.inactiveFilter);
        }
        holder.selectorView.setColorFilter(accentColor);
        holder.selectorView.setVisibility(position == selected ? View.VISIBLE : View.GONE);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

}

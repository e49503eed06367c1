/*
 * Moves the picker grid's highlight to the tapped tile, found by the animal id stored in its tag,
 * tells the listener and redraws all tiles; tapping the tile already highlighted does nothing.
 */
package com.zennera.utils.timebuddies;

import android.view.View;

class ItemClickListener implements View.OnClickListener {

    final ColorAdapter adapter;

    ItemClickListener(final ColorAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        int animal = (Integer) v.getTag();
        int position = adapter.items.indexOf(animal);
        if (adapter.selected != position) {
            adapter.selected = position;
            if (adapter.listener != null) {
                adapter.listener.onSelected(animal);
            }
            adapter.notifyDataSetChanged();
        }
    }
}

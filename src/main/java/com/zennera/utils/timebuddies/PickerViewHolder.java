/*
 * Holds the root, selector and background views of one picker tile.
 */
package com.zennera.utils.timebuddies;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

public class PickerViewHolder extends RecyclerView.ViewHolder {
    View root;
    ImageView selectorView;
    ImageView backgroundView;

    public PickerViewHolder(View itemView) {
        super(itemView);
        root = itemView;
        selectorView = root.findViewById(R.id.selector);
        backgroundView = root.findViewById(R.id.bg);
    }

    public void bind(int catResId) {
        // The tag carries the animal id that ItemClickListener reads back when the tile is tapped.
        root.setTag(catResId);
        backgroundView.setImageResource(ColorPreferences.getPreviewResId(catResId, backgroundView.getContext()));
        // The black filter is only a default, which ColorAdapter.bindHolder replaces right after
        // bind.
        backgroundView.setColorFilter(Color.BLACK);
    }
}

/*
 * Keeps a swatch cell's root and its inner color_swatch view, so SwatchAdapter can restyle a
 * recycled cell without searching it again.
 */
package com.zennera.utils.timebuddies;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class SwatchViewHolder extends RecyclerView.ViewHolder {

    View root;
    View swatch;

    public SwatchViewHolder(View itemView) {
        super(itemView);
        root = itemView;
        swatch = itemView.findViewById(R.id.color_swatch);
    }
}

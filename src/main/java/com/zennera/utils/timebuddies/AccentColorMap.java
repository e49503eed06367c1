/*
 * Maps each character drawable id to its accent drawable id, filled once in the constructor.
 * TimeBuddy keeps one shared instance and uses the drawable itself when an id has no entry.
 */
package com.zennera.utils.timebuddies;

import android.util.SparseIntArray;

final class AccentColorMap extends SparseIntArray {

    /**
     * Keys and values are resource ids, so any drawable not put here gets no accent of its own.
     */
    AccentColorMap() {
        put(R.drawable.kitty_1, R.drawable.kitty_1_accent);
        put(R.drawable.kitty_2, R.drawable.kitty_2_accent);
        put(R.drawable.kitty_3, R.drawable.kitty_3_accent);
        put(R.drawable.kitty_4, R.drawable.kitty_4_accent);
        put(R.drawable.kitty_5, R.drawable.kitty_5_accent);
        put(R.drawable.kitty_6, R.drawable.kitty_6_accent);

        put(R.drawable.pg_1, R.drawable.pg_1_accent);

        put(R.drawable.ra_1, R.drawable.ra_1_accent);
        put(R.drawable.ra_2, R.drawable.ra_2_accent);
        put(R.drawable.ra_3, R.drawable.ra_3_accent);

        put(R.drawable.sh_1, R.drawable.sh_1_accent);

        put(R.drawable.snacks, R.drawable.snacks_accent);

    }
}

/*
 * Receives the drawable id of the animal tapped in the picker grid.
 */
package com.zennera.utils.timebuddies;

public interface SelectionListener {
    void onSelected(int animal);
}

/*
 * Builds a linear-gradient shader for a ShapeDrawable through the given colors, and makes a new
 * one whenever the drawable is resized.
 */
package com.zennera.utils.timebuddies;

import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.graphics.drawable.ShapeDrawable;

class GradientShaderFactory extends ShapeDrawable.ShaderFactory {
    final int[] colors;
    final ColorSlider slider;

    GradientShaderFactory(final ColorSlider slider, final int[] colors) {
        this.slider = slider;
        this.colors = colors;
    }

    @Override
    public Shader resize(int width, int height) {
        // Runs diagonally from the top-left to the bottom-right corner; a null positions array
        // spaces the colors evenly.
        return new LinearGradient(0, 0, width, height, colors, null, Shader.TileMode.REPEAT);
    }

}

/*
 * SlidingMenu canvas transformer that shrinks the canvas linearly as the menu opens; it keeps no
 * state, so one instance serves every frame.
 */
package com.garsatix.chiochio;

import android.content.Context;
import android.graphics.Canvas;

import com.slidingmenu.lib.SlidingMenu;

/**
 * Scales the content down about its centre as the menu opens, from full size when closed to 75%
 * when open.
 */
class ScaleDownTransformer implements SlidingMenu.CanvasTransformer {

    ScaleDownTransformer(Context context) {
    }

    @Override
    public void transformCanvas(Canvas canvas, float percentOpen) {
        // At percentOpen 0.5 the scale is 1 - 0.125 = 0.875.
        float scale = 1f - 0.25f * percentOpen;
        canvas.scale(scale, scale, canvas.getWidth() / 2f, canvas.getHeight() / 2f);
    }
}

/*
 * Stateless SlidingMenu canvas transformer, the mirror of ScaleDownTransformer, which grows the
 * canvas linearly as the menu opens.
 */
package com.garsatix.chiochio;

import android.content.Context;
import android.graphics.Canvas;

import com.slidingmenu.lib.SlidingMenu;

/**
 * Scales the menu up about its centre as it opens, from 75% when closed to full size when open.
 */
class ScaleUpTransformer implements SlidingMenu.CanvasTransformer {

    ScaleUpTransformer(Context context) {
    }

    @Override
    public void transformCanvas(Canvas canvas, float percentOpen) {
        // At percentOpen 0.5 the scale is 0.75 + 0.125 = 0.875, and pivoting on the centre keeps
        // the menu centred while it grows.
        float scale = 0.75f + 0.25f * percentOpen;
        canvas.scale(scale, scale, canvas.getWidth() / 2f, canvas.getHeight() / 2f);
    }
}

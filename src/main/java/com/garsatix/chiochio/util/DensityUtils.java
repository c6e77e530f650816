/*
 * Converts dp to whole pixels using the screen's density.
 */
package com.garsatix.chiochio.util;

import android.content.Context;

public class DensityUtils {

	/**
	 * dp 转 px, rounded to the nearest pixel.
	 */
	public static int dpToPx(Context context, int dp) {
		float density = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the truncating cast rounds the result: 3 dp at density 1.5 gives 4.5 +
		// 0.5 = 5.0, so 5 px.
		return (int) (dp * density + 0.5f);
	}
}

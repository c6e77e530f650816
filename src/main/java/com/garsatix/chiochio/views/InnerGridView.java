/*
 * Provides a GridView whose height grows to fit every row instead of scrolling within a fixed
 * height.
 */
package com.garsatix.chiochio.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class InnerGridView extends GridView {


	public  InnerGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	public  InnerGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public  InnerGridView(Context context) {
		super(context);
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		   // AT_MOST with a huge bound lets the grid measure all its rows; the value is shifted
		   // right by two to fit below the two mode bits of a measure spec.
		   int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);        
		   super.onMeasure(widthMeasureSpec, expandSpec);
	}
}

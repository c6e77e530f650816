// Stand-in for the sliding menu library: a layout whose first child is the menu and second the
// content. While the menu shows, the menu is visible and the content moved right by
// OPEN_SHARE of the width; a tap on the content then closes the menu. Changes are immediate.
package com.slidingmenu.lib;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {
	/** Changes how the menu or the content is drawn; percentOpen is 0 closed and 1 open. */
	public interface CanvasTransformer {
		void transformCanvas(Canvas canvas, float percentOpen);
	}

	public static final float OPEN_SHARE = 0.75f;

	private View menu;
	private View content;
	private boolean open;
	private CanvasTransformer behind;
	private CanvasTransformer above;

	public SlidingMenu(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		menu = getChildAt(0);
		content = getChildAt(1);
		apply();
	}

	public View getMenu() {
		return menu;
	}

	public View getContent() {
		return content;
	}

	/** Whether the menu shows. */
	public boolean c() {
		return open;
	}

	/** Shows the content, closing the menu; the stand-in does not animate. */
	public void d(boolean animate) {
		open = false;
		apply();
	}

	/** Opens the menu when closed, closes it when open. */
	public void b() {
		open = !open;
		apply();
	}

	public void setBackgroundImage(int resId) {
		setBackgroundResource(resId);
	}

	public void setBehindCanvasTransformer(CanvasTransformer transformer) {
		behind = transformer;
		invalidate();
	}

	public void setAboveCanvasTransformer(CanvasTransformer transformer) {
		above = transformer;
		invalidate();
	}

	private void apply() {
		if (menu != null) {
			menu.setVisibility(open ? VISIBLE : INVISIBLE);
		}
		if (content != null) {
			content.setTranslationX(open ? getWidth() * OPEN_SHARE : 0);
		}
		invalidate();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		apply();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (open && content != null && ev.getActionMasked() == MotionEvent.ACTION_DOWN
				&& ev.getX() >= content.getLeft() + content.getTranslationX()) {
			d(true);
			return true;
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
		CanvasTransformer transformer = child == menu ? behind : child == content ? above : null;
		if (transformer == null) {
			return super.drawChild(canvas, child, drawingTime);
		}
		int saved = canvas.save();
		// Always 0 or 1 here, since nothing slides; the library passes in-between values while the
		// menu moves.
		transformer.transformCanvas(canvas, open ? 1f : 0f);
		boolean more = super.drawChild(canvas, child, drawingTime);
		canvas.restoreToCount(saved);
		return more;
	}
}

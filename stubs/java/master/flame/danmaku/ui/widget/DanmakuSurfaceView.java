// Stand-in for the danmaku engine: the danmaku view of the player layout. It keeps the items added
// while it is shown and started, and draws each one's text across the view from right to left
// for SHOW_MS; it renders nothing else.
package master.flame.danmaku.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.SurfaceView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import master.flame.danmaku.a.c.a_2;
import master.flame.danmaku.a.i;
import master.flame.danmaku.b.a.c;
import master.flame.danmaku.b.a.e;

public class DanmakuSurfaceView extends SurfaceView implements i {
	public static final long SHOW_MS = 5000;

	private final List<c> items = new ArrayList<c>();
	private final List<Long> addedAt = new ArrayList<Long>();
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final e timer = new e();
	private a_2 callback;
	private master.flame.danmaku.b.b.a_2 parser;
	private boolean enabled;
	private boolean prepared;
	private boolean started;
	private long startedAt;

	public DanmakuSurfaceView(Context context, AttributeSet attrs) {
		super(context, attrs);
		getHolder().setFormat(PixelFormat.TRANSLUCENT);
		// Drawing happens in onDraw on the view's own layer, not into the surface; the library's
		// view draws into the surface through its holder on a drawing thread.
		setWillNotDraw(false);
	}

	@Override
	public void a(boolean enabled) {
		this.enabled = enabled;
	}

	@Override
	public void setCallback(a_2 callback) {
		this.callback = callback;
	}

	@Override
	public void a(master.flame.danmaku.b.b.a_2 parser) {
		this.parser = parser;
		parser.load(timer);
		prepared = true;
		if (callback != null) {
			callback.a();
		}
	}

	@Override
	public boolean a() {
		return prepared;
	}

	/** Dropped unless prepared, started and shown. */
	@Override
	public synchronized void a(c item) {
		if (prepared && started && getVisibility() == VISIBLE) {
			tick();
			items.add(item);
			addedAt.add(SystemClock.uptimeMillis());
			postInvalidate();
		}
	}

	@Override
	public void e() {
		if (prepared && !started) {
			started = true;
			startedAt = SystemClock.uptimeMillis();
			postInvalidate();
		}
	}

	@Override
	public void f() {
		g();
		prepared = false;
		parser = null;
	}

	@Override
	public synchronized void g() {
		started = false;
		items.clear();
		addedAt.clear();
		postInvalidate();
	}

	@Override
	public void i() {
		setVisibility(VISIBLE);
	}

	@Override
	public synchronized void j() {
		setVisibility(GONE);
		items.clear();
		addedAt.clear();
	}

	/** The items on screen now. */
	public synchronized List<c> getDanmakus() {
		tick();
		return new ArrayList<c>(items);
	}

	/** Advances the clock and drops the items shown for SHOW_MS. */
	private void tick() {
		long now = SystemClock.uptimeMillis();
		timer.a = started ? now - startedAt : 0;
		Iterator<Long> times = addedAt.iterator();
		Iterator<c> it = items.iterator();
		while (times.hasNext()) {
			it.next();
			if (now - times.next() >= SHOW_MS) {
				times.remove();
				it.remove();
			}
		}
	}

	@Override
	protected synchronized void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		tick();
		long now = SystemClock.uptimeMillis();
		for (int n = 0; n < items.size(); n++) {
			c item = items.get(n);
			String text = item.b_3 == null ? "" : item.b_3;
			paint.setColor(item.d);
			paint.setTextSize(item.i_2 > 0 ? item.i_2 : 24f);
			float textWidth = paint.measureText(text);
			float progress = (now - addedAt.get(n)) / (float) SHOW_MS;
			float x = getWidth() - progress * (getWidth() + textWidth);
			float y = paint.getTextSize() * (1 + n % 8) * 1.2f;
			canvas.drawText(text, x, y, paint);
		}
		if (callback != null && started) {
			callback.a(timer);
		}
		if (!items.isEmpty()) {
			postInvalidateOnAnimation();
		}
	}
}

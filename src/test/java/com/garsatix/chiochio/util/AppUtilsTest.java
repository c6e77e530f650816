/*
 * Checks by example that percent gives done over total as a whole percentage, truncated and held
 * within 0 to 100, and that formatDuration writes milliseconds as a negative mm:ss label whose
 * minutes never carry into hours.
 */
package com.garsatix.chiochio.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The download progress and the player's remaining-time label. */
public class AppUtilsTest {
	@Test
	public void percentIsClampedAndTruncated() {
		assertEquals(25, AppUtils.percent(50, 200));
		assertEquals(33, AppUtils.percent(1, 3));
		assertEquals(100, AppUtils.percent(300, 200));
		assertEquals(0, AppUtils.percent(-5, 100));
		// Over a zero total, any progress reads 100 and none reads 0, while over a total of -1
		// even 1024 reads 0.
		assertEquals(100, AppUtils.percent(5, 0));
		assertEquals(0, AppUtils.percent(0, 0));
		assertEquals(0, AppUtils.percent(1024, -1));
	}

	@Test
	public void formatDurationShowsMinutesAndSecondsLeft() {
		assertEquals("-01:30", AppUtils.formatDuration(90500));
		assertEquals("-00:59", AppUtils.formatDuration(59999));
		assertEquals("-10:00", AppUtils.formatDuration(600000));
		assertEquals("-75:00", AppUtils.formatDuration(4500000));
		assertEquals("-00:00", AppUtils.formatDuration(999));
		assertEquals("-00:00", AppUtils.formatDuration(0));
		assertEquals("-00:00", AppUtils.formatDuration(-3000));
	}
}

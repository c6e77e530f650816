/*
 * Text paired with its creation time, formatted as "yyyy-MM-dd HH:mm:ss" in the default time zone.
 */
package com.garsatix.chiochio.model;

import java.text.SimpleDateFormat;
import java.util.Date;

public class TimedText {
	public String text;
	public String time;
	public TimedText(final String text) {
		this.text = text;
		
		this.time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}
}

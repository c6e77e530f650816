// Stand-in for the statistics library: records that it was started and the events it was told;
// it sends nothing.
package com.tencent.stat;

import android.content.Context;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class StatService {
	private static boolean started;
	private static final List<String> events = new ArrayList<String>();

	/** Throws for a missing app key. */
	public static void startStatService(Context context, String appKey, String version)
			throws MtaSDkException {
		if (appKey == null || appKey.isEmpty()) {
			throw new MtaSDkException("no app key");
		}
		started = true;
	}

	/** Records an event with its arguments. */
	public static synchronized void a(Context context, String event, String[] args) {
		events.add(args == null ? event : event + " " + Arrays.toString(args));
	}

	/** The events recorded so far, oldest first. */
	public static synchronized List<String> getEvents() {
		return new ArrayList<String>(events);
	}

	public static boolean isStarted() {
		return started;
	}
}

// Stand-in for the statistics library: the settings the app gives it. Kept only; nothing is sent.
package com.tencent.stat;

import android.content.Context;

public class StatConfig {
	static boolean switchA;
	static boolean switchC;
	static String value;
	static StatReportStrategy strategy;

	public static void a(boolean on) {
		switchA = on;
	}

	public static void c(boolean on) {
		switchC = on;
	}

	public static void c(Context context, String value) {
		StatConfig.value = value;
	}

	public static void setStatSendStrategy(StatReportStrategy strategy) {
		StatConfig.strategy = strategy;
	}
}

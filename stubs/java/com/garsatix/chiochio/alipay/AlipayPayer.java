// Stand-in for the payment provider's client: no billing service is behind it. A payment answers
// unpaid and tells the user so, unless a test called setAnswerPaid(true).
package com.garsatix.chiochio.alipay;

import android.app.Activity;
import android.widget.Toast;

public class AlipayPayer {
	private static boolean answerPaid;

	private final Activity activity;

	/** For tests: whether payments answer paid from now on (false at start). */
	public static void setAnswerPaid(boolean paid) {
		answerPaid = paid;
	}

	public AlipayPayer(Activity activity) {
		this.activity = activity;
	}

	/** Pays amount; tells the user the outcome with a toast and returns whether it was paid. */
	public boolean pay(String amount) {
		boolean paid = answerPaid;
		Toast.makeText(activity, paid ? "支付成功：" + amount : "支付未完成：" + amount,
				Toast.LENGTH_SHORT).show();
		return paid;
	}
}

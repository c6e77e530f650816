/*
 * TextWatcher for ConfirmLimitActivity that rewrites the convertGoldNumber text after every edit;
 * the before-change and on-change hooks are empty.
 */
package com.garsatix.chiochio.pay;

import android.text.Editable;
import android.text.TextWatcher;

import com.garsatix.chiochio.R;

class AmountTextWatcher implements TextWatcher {
	/**
	 * Gold bought by one yuan.
	 */
	static final int GOLD_PER_YUAN = 100;

	final ConfirmLimitActivity activity;

	AmountTextWatcher(ConfirmLimitActivity activity1) {
		activity = activity1;
	}

	/**
	 * Shows the gold the entered amount buys; an empty or unreadable amount buys 0.
	 */
	public void afterTextChanged(Editable editable) {
		long gold = 0;
		try {
			// Math.round is used instead of a cast so float error does not lose a coin: 0.29 * 100
			// is 28.999999999999996, which rounds to 29 but would cast to 28.
			gold = Math.round(Double.parseDouble(editable.toString()) * GOLD_PER_YUAN);
		} catch (NumberFormatException e) {
		}
		activity.convertGoldNumber.setText(activity.getString(R.string.convert_gold, gold));
	}

	public void beforeTextChanged(CharSequence charsequence, int i, int j, int k) {
	}

	public void onTextChanged(CharSequence charsequence, int i, int j, int k) {
	}
}

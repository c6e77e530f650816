package com.garsatix.chiochio;

import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;

class CommonPlayerTextWatcher implements TextWatcher {
	final CommonPlayerActivity activity;

	CommonPlayerTextWatcher(CommonPlayerActivity activity) {
		this.activity = activity;
	}

	/**
	 * hasDanmakuText is false with the white microphone icon when the danmaku input is empty,
	 * and true with the remove icon otherwise.
	 */
	public void afterTextChanged(Editable editable) {
		Drawable drawable;
		if (activity.danmakuInput.getText().length() == 0) {
			drawable = activity.getResources().getDrawable(
					R.drawable.microphone_white);
			
			activity.danmuClearButton.setImageDrawable(drawable);
			activity.hasDanmakuText = false;
		} else {
			Drawable drawable1 = activity.getResources().getDrawable(
					R.drawable.ic_remove);
			activity.danmuClearButton.setImageDrawable(drawable1);
			activity.hasDanmakuText = true;
		}
	}

	public void beforeTextChanged(CharSequence charsequence, int i, int j, int k) {
	}

	public void onTextChanged(CharSequence charsequence, int i, int j, int k) {
	}
}

/*
 * Caps the comment body at 120 characters and refreshes the remaining-count label after every
 * edit.
 */
package com.garsatix.chiochio.views;

import android.text.Editable;
import android.text.TextWatcher;

import com.garsatix.chiochio.util.AppUtils;

class CommentLengthWatcher implements TextWatcher {
	
	final CommentDialog dialog;
	
	CommentLengthWatcher(CommentDialog dialog){
		this.dialog = dialog;
	}
	
	@Override
	public void afterTextChanged(Editable s) {
		int selectionStart = dialog.bodyInput.getSelectionStart();
		int selectionEnd = dialog.bodyInput.getSelectionEnd();
		// Over the cap, the character before the cursor is removed: with 121 characters and the
		// cursor at the end, delete(120, 121) leaves 120 and the label shows 0.
		if(s.length()>120){
			 AppUtils.showToast(dialog.getContext(), "字数已达最大限制");
			 selectionStart--;
			 s.delete(selectionStart, selectionEnd);
		}
		dialog.wordsLeftView.setText(String.valueOf(120-s.length()));
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
	
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {}
}

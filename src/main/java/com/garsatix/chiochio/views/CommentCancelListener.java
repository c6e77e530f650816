/*
 * Cancel handler for CommentDialog: hides the soft keyboard through the body field's window token
 * when the input method is active, then dismisses without submitting.
 */
package com.garsatix.chiochio.views;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

class CommentCancelListener implements View.OnClickListener {
	
	final CommentDialog dialog;
	
	CommentCancelListener(CommentDialog dialog){
		this.dialog = dialog;
	}
	
	@Override
	public void onClick(View v) {
		InputMethodManager imm = (InputMethodManager) dialog.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		if(imm.isActive()){
			imm.hideSoftInputFromWindow(dialog.bodyInput.getWindowToken(), 0);
		}
		dialog.dismiss();
	}
}

/*
 * Once the comment dialog is on screen, forces the soft keyboard up for the body field so typing
 * can start without a tap; it runs on every show, comment or reply.
 */
package com.garsatix.chiochio.views;

import android.content.Context;
import android.content.DialogInterface;
import android.view.inputmethod.InputMethodManager;

class CommentShowListener implements DialogInterface.OnShowListener {
	
	final CommentDialog dialog;
	
	CommentShowListener(CommentDialog dialog){
		this.dialog = dialog;
	}
	
	@Override
	public void onShow(DialogInterface dialogInterface) {
		InputMethodManager imm = (InputMethodManager) dialog.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(dialog.bodyInput, InputMethodManager.SHOW_FORCED);
	}
}

/*
 * Submit handler for CommentDialog: sends a non-empty body as a reply or a new comment through the
 * dialog's CommentHelper, then hides the keyboard and dismisses.
 */
package com.garsatix.chiochio.views;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.garsatix.chiochio.AppBase;
import com.garsatix.chiochio.util.AppUtils;

class CommentSubmitListener implements View.OnClickListener {
	
	final CommentDialog dialog;
	
	CommentSubmitListener(CommentDialog dialog){
		this.dialog = dialog;
	}
	
	@Override
	public void onClick(View v) {
		String comment = dialog.bodyInput.getText().toString();
		// An empty body only shows a toast and leaves the dialog open; whitespace-only text counts
		// as non-empty.
		if(comment.length()>=1){
			
		   // With no CommentHelper nothing is sent, but the dialog still closes.
		   if(dialog.commentApi!=null){
			   
			  if(this.dialog.isReply){
				  dialog.commentApi.replyComment(dialog.parentId,"2",comment,AppBase.getInstance().userInfo.userId,dialog.replyTargetId);
			  }else{
				  dialog.commentApi.addComment("2",AppBase.getInstance().userInfo.userId,dialog.targetId,comment);
			  }
		   }
		
		   InputMethodManager imm = (InputMethodManager) dialog.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		   if(imm.isActive()){
			  imm.hideSoftInputFromWindow(dialog.bodyInput.getWindowToken(), 0);
		   }
		   dialog.dismiss();
			
		}else{
			AppUtils.showToast(v.getContext(), "评论不能为空:)");
		}
		
	}
}

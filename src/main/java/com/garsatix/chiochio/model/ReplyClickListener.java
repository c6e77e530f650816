/*
 * Opens a CommentDialog in reply mode for the bound comment when a user is logged in, passing the
 * comment id, author id and author nickname; otherwise it shows the login prompt toast.
 */
package com.garsatix.chiochio.model;

import android.view.View;

import com.garsatix.chiochio.R;
import com.garsatix.chiochio.util.AppConfig;
import com.garsatix.chiochio.util.AppUtils;
import com.garsatix.chiochio.views.CommentDialog;

//回复评论
class ReplyClickListener implements View.OnClickListener {
	final CommentViewHolder holder;
	private final Comment comment;
	ReplyClickListener(CommentViewHolder holder,Comment comment)
	{
		this.holder=holder;
		this.comment=comment;
	}

	public void onClick(View v) {
		if (AppConfig.isLoggedIn) {
			new CommentDialog(v.getContext())
					.showForReply(String.valueOf(comment.commentId),
							comment.userId,
							comment.userNickname);
		} else {
			AppUtils.showToast(v.getContext(), v.getContext()
					.getString(R.string.login_tips));
		}
	}

}

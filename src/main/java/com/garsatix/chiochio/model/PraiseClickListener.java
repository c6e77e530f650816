/*
 * Sends a vote on the bound comment when its praise count is tapped. It matches
 * DespiseClickListener except that it passes type "0", and logged-out users get the login prompt
 * toast instead.
 */
package com.garsatix.chiochio.model;

import android.view.View;

import com.garsatix.chiochio.AppBase;
import com.garsatix.chiochio.DemandVideoDetail;
import com.garsatix.chiochio.R;
import com.garsatix.chiochio.util.AppConfig;
import com.garsatix.chiochio.util.AppUtils;
import com.garsatix.chiochio.util.CommentHelper;

//赞
class PraiseClickListener implements View.OnClickListener {
	final CommentViewHolder holder;
	private final Comment comment;
	PraiseClickListener(CommentViewHolder holder,Comment comment)
	{
		this.holder=holder;
		this.comment=comment;
	}

	public void onClick(View v) {
		if (AppConfig.isLoggedIn) {
			// Requires the row to live in a DemandVideoDetail; a null helper silently drops the
			// click.
			DemandVideoDetail activity = (DemandVideoDetail) v
					.getContext();
			CommentHelper helper = activity.getVoteManager();
			if (helper != null) {
				helper.replyComment(String.valueOf(comment.commentId),
						"0", "",
						AppBase.getInstance().userInfo.userId,
						comment.userId);
			}
		} else {
			AppUtils.showToast(v.getContext(), v.getContext()
					.getString(R.string.login_tips));
		}
	}
}

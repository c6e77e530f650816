package com.garsatix.chiochio.views;

import android.view.View;

import com.garsatix.chiochio.util.AppUtils;

/**
 * Like the author-name click, but aimed at the user the reply answered: it opens a CommentDialog
 * for followUserId under the reply's comment id, or shows a toast when that user is the logged-in
 * one.
 */
class SecondClickListener implements View.OnClickListener {
	final ReplyItemView replyView;

	SecondClickListener(ReplyItemView replyItemView) {
		replyView = replyItemView;
	}

	@Override
	public void onClick(View v) {
		if (!replyView.isSelf(replyView.replyInfo.followUserId)) {
			CommentDialog dialog = new CommentDialog(v.getContext());
			dialog.showForReply(String.valueOf(replyView.replyInfo.commentId), replyView.replyInfo.followUserId, replyView.replyInfo.followNickname);
		} else {
			AppUtils.showToast(v.getContext(), "不能对自己评论哦");
		}
	}
}

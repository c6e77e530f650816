package com.garsatix.chiochio.views;

import android.view.View;

import com.garsatix.chiochio.util.AppUtils;

/**
 * Clicking the reply author's name opens a CommentDialog addressed to that author under the
 * reply's comment id. If the author is the logged-in user, a toast refuses instead.
 */
class MasterClickListener implements View.OnClickListener {
	final ReplyItemView replyView;

	MasterClickListener(ReplyItemView replyItemView) {
		replyView = replyItemView;
	}

	@Override
	public void onClick(View v) {
		if (!replyView.isSelf(replyView.replyInfo.userId)) {
			CommentDialog dialog = new CommentDialog(v.getContext());
			dialog.showForReply(String.valueOf(replyView.replyInfo.commentId), replyView.replyInfo.userId, replyView.replyInfo.userNickname);
		} else {
			AppUtils.showToast(v.getContext(), "不能对自己评论哦");
		}
	}
}

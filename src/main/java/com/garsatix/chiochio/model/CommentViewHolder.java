/*
 * Binds one comment row: the author's avatar and name, the text, vote counts with icons reflecting
 * likeState, and the reply lines below. The holder is built once per inflated row and bind runs
 * again whenever the row is reused, so each bind resets everything it sets. That includes the vote
 * and reply click listeners, which capture the comment now shown.
 */
package com.garsatix.chiochio.model;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garsatix.chiochio.AppBase;
import com.garsatix.chiochio.R;
import com.garsatix.chiochio.views.RemoteImageView;
import com.garsatix.chiochio.views.ReplyItemView;

import java.util.Iterator;

public class CommentViewHolder {
	RemoteImageView avatar;

	TextView userName;

	TextView content;

	TextView praiseText;

	TextView despiseText;

	TextView replyButton;

	LinearLayout replyLayout;

	public CommentViewHolder(View v) {
		avatar = (RemoteImageView) v.findViewById(R.id.comment_uer_icon);
		userName = (TextView) v.findViewById(R.id.comment_user_name);
		content = (TextView) v.findViewById(R.id.comment_main_content);
		replyLayout = (LinearLayout) v.findViewById(R.id.comment_reply_layout);
		
		praiseText = (TextView) v.findViewById(R.id.comment_zai);
		despiseText = (TextView) v.findViewById(R.id.comment_cai);
		replyButton = (TextView) v.findViewById(R.id.comment_to_comment);
	}

	public void bind(Comment comment) {
		// 用户头像
		avatar.setImageResource(R.drawable.icon_avatar);
		// The placeholder set just above means a reused row shows it rather than the previous
		// comment's avatar until this image replaces it.
		avatar.loadImageAsDrawable(comment.userImg, false);
		userName.setText(comment.userNickname);
		content.setText(comment.content);
		
		// Bounds are set on each drawable because setCompoundDrawables, unlike the
		// intrinsic-bounds variant, draws nothing with empty bounds. Any likeState other than 1 or
		// 2 takes the all-gray branch.
		Drawable drawable;
		//赞踩图标  0-都灰色  1-赞高亮  2-踩高亮
		if(comment.likeState!=1 && comment.likeState!=2)
		{
			drawable = AppBase.getInstance().getResources().getDrawable(R.drawable.item_good_comment_gray);
			drawable.setBounds(0,0,drawable.getMinimumWidth(),drawable.getMinimumHeight());
			praiseText.setCompoundDrawables(drawable, null, null, null);
			
			drawable = AppBase.getInstance().getResources().getDrawable(R.drawable.item_bad_comment_gray);
			drawable.setBounds(0,0,drawable.getMinimumWidth(),drawable.getMinimumHeight());
			despiseText.setCompoundDrawables(drawable,null,null,null);
		}
		else if(comment.likeState==1)
		{
			drawable = AppBase.getInstance().getResources().getDrawable(R.drawable.item_good_comment);
			drawable.setBounds(0,0,drawable.getMinimumWidth(),drawable.getMinimumHeight());
			praiseText.setCompoundDrawables(drawable, null, null, null);
			
			drawable = AppBase.getInstance().getResources().getDrawable(R.drawable.item_bad_comment_gray);
			drawable.setBounds(0,0,drawable.getMinimumWidth(),drawable.getMinimumHeight());
			despiseText.setCompoundDrawables(drawable,null,null,null);
		}
		else if(comment.likeState==2)
		{
			drawable = AppBase.getInstance().getResources().getDrawable(R.drawable.item_good_comment_gray);
			drawable.setBounds(0,0,drawable.getMinimumWidth(),drawable.getMinimumHeight());
			praiseText.setCompoundDrawables(drawable, null, null, null);
			
			drawable = AppBase.getInstance().getResources().getDrawable(R.drawable.item_bad_comment);
			drawable.setBounds(0,0,drawable.getMinimumWidth(),drawable.getMinimumHeight());
			despiseText.setCompoundDrawables(drawable,null,null,null);
		}
		
		
		
		//被赞和被踩的次数
		praiseText.setText(String.valueOf(comment.praiseCount));
		despiseText.setText(String.valueOf(comment.despiseCount));
		//赞
		praiseText.setOnClickListener(new PraiseClickListener(this,comment));
		//踩
		despiseText.setOnClickListener(new DespiseClickListener(this,comment));
		//评论
		replyButton.setOnClickListener(new ReplyClickListener(this,comment));

		// Cleared first because the layout belongs to a reused row and would otherwise keep an
		// earlier comment's replies.
		replyLayout.removeAllViews();

		if (!comment.replies.isEmpty()) {
			Context context = replyLayout.getContext();
			for (Iterator iterator = comment.replies.iterator(); iterator
					.hasNext();) {
				Comment.Reply reply = (Comment.Reply) iterator.next();
				// Each reply view receives the comment author's id along with the reply itself.
				ReplyItemView item = new ReplyItemView(context, reply,
						comment.userId);
				replyLayout.addView(item);
			}
		}
	}
}

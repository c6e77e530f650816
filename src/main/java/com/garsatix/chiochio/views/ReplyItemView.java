/*
 * A row for one reply: the author's name, an optional "@" name for the user being answered, and
 * the text after a colon. Names belonging to the logged-in user show as "我". Each name view has
 * its own click listener, which reads replyInfo and calls isSelf to open a reply dialog or refuse
 * one.
 */
package com.garsatix.chiochio.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garsatix.chiochio.AppBase;
import com.garsatix.chiochio.R;
import com.garsatix.chiochio.model.Comment.Reply;
import com.garsatix.chiochio.util.AppConfig;

public class ReplyItemView extends LinearLayout {

	private TextView masterNameView;
	private TextView middleTagView;

	private TextView secondNameView;
	private TextView contentView;
	private String currentUserId;
	/**
	 * Package-visible so MasterClickListener and SecondClickListener can read the ids and
	 * nicknames.
	 */
	Reply replyInfo;

	public ReplyItemView(Context context, Reply reply, String curUser) {
		super(context);
		replyInfo = reply;
		currentUserId = curUser;
		LayoutInflater.from(context).inflate(R.layout.reply_item, this);
		masterNameView = (TextView) findViewById(R.id.reply_master);
		masterNameView.setOnClickListener(new MasterClickListener(this));

		middleTagView = (TextView) findViewById(R.id.replay_middle_tag);
		secondNameView = (TextView) findViewById(R.id.reply_seconder);
		secondNameView.setOnClickListener(new SecondClickListener(this));

		contentView = (TextView) findViewById(R.id.reply_content);
		masterNameView.setText(displayName(reply.userId, reply.userNickname));

		//如果存在回复的二级回复，则显示，否则不显示
		if (!reply.followUserId.equals(currentUserId)) {			
			middleTagView.setVisibility(View.VISIBLE);
			secondNameView.setVisibility(View.VISIBLE);
			secondNameView.setText("@" + displayName(reply.followUserId, reply.followNickname));
		}else{
			middleTagView.setVisibility(View.GONE);
			secondNameView.setVisibility(View.GONE);
		}

		contentView.setText(":" + reply.content);
	}

	protected boolean isSelf(String userId) {
		// False whenever nobody is logged in, so every name then shows its nickname.
		return AppConfig.isLoggedIn && AppBase.getInstance().userInfo.userId.equals(userId);
	}

	protected String displayName(String userId, String nickname) {
		return isSelf(userId) ? "我" : nickname;
	}

	/**
	 * Both overrides only delegate to LinearLayout.
	 */
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

}

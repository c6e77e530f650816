/*
 * Provides a comment-entry dialog that runs in either new-comment or reply mode. The constructor
 * inflates the layout and wires four helper listeners, which read the dialog's package-private
 * fields directly: a length watcher on the body, submit and cancel buttons, and a show listener.
 * showForComment and showForReply set the mode and target ids before showing, and
 * CommentSubmitListener reads them to choose the request.
 */
package com.garsatix.chiochio.views;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.garsatix.chiochio.DemandVideoDetail;
import com.garsatix.chiochio.R;
import com.garsatix.chiochio.util.CommentHelper;

public class CommentDialog extends Dialog {
	
	private TextView titleView;
	TextView wordsLeftView; 
	EditText bodyInput;
	CommentHelper commentApi;
	
	String targetId;
	String parentId;
	String replyTargetId;
	boolean isReply;
	
	public CommentDialog(Context context) {
		super(context,R.style.dialog);
		// The context must be a DemandVideoDetail or the cast throws; commentApi may still come
		// back null, which the submit listener checks.
		commentApi = ((DemandVideoDetail)context).getVoteManager();
		View contentView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_comment_input, null);
		titleView = (TextView)contentView.findViewById(R.id.input_style_title);
		wordsLeftView = (TextView)contentView.findViewById(R.id.input_words_num_left);
		bodyInput = (EditText)contentView.findViewById(R.id.comment_body);
		bodyInput.addTextChangedListener(new CommentLengthWatcher(this));
		Button okButton = (Button)contentView.findViewById(R.id.comment_ok);
		okButton.setOnClickListener(new CommentSubmitListener(this));
		Button cancelButton = (Button)contentView.findViewById(R.id.comment_cancel);
		cancelButton.setOnClickListener(new CommentCancelListener(this));
		this.setContentView(contentView);
		this.setOnShowListener(new CommentShowListener(this));
	}
	
	public void showForComment(String targetId){
		this.titleView.setText("评论");
		isReply = false;	
		// Each show sets only the fields its mode uses; the others keep values from an earlier
		// show.
		this.targetId = targetId;
		super.show();	
	}
	
	public void showForReply(String parentId, String replyTargetId, String nickName){
		this.titleView.setText("回复");
		isReply = true;
		this.parentId = parentId;
		this.replyTargetId = replyTargetId;
		this.bodyInput.setHint("@"+nickName);
		super.show();
	}
	

}

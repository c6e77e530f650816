/*
 * Feedback screen. The submit listener starts a background request to the addFeedback endpoint,
 * FeedbackHandler brings the reply back to this fragment, and handleFeedbackResponse parses it. On
 * success it clears the input, updates the shared user's money and level from any returned data,
 * shows a thank-you and records it in AppConfig.messageList. On failure it toasts the server's
 * message or a network hint. saveDialog must be set before submitFeedback runs, because the
 * handler dismisses it.
 */
package com.garsatix.chiochio.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.garsatix.chiochio.AppBase;
import com.garsatix.chiochio.R;
import com.garsatix.chiochio.model.TimedText;
import com.garsatix.chiochio.net.RequestThread;
import com.garsatix.chiochio.util.AppConfig;
import com.garsatix.chiochio.util.AppUtils;
import com.garsatix.chiochio.util.DialogHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class FeedbackFragment extends Fragment {
	EditText feedbackInput;
	Dialog saveDialog;
	private Button submitButton;
	String feedbackText;
	private int pendingId = -1;
	/**
	 * Handler built with this fragment, so RequestThread replies are routed back to
	 * handleFeedbackResponse.
	 */
	Handler messageHandler = new FeedbackHandler(this);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View v = inflater.inflate(R.layout.feedback_layout, null);
		this.feedbackInput = (EditText) v.findViewById(R.id.feedback_input);
		this.submitButton = (Button) v.findViewById(R.id.upload_feedback_btn);
		this.submitButton.setOnClickListener(new FeedbackClickListener(this));
		return v;
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	public void submitFeedback(String feedback) {

		// Sends user_id and content as paired keys and values. The id is read from AppBase's
		// shared userInfo at call time.
		RequestThread vRequestThread = new RequestThread(getActivity(), messageHandler, false);
		String[] keys = new String[] { "user_id", "content" };
		String[] values = new String[] { AppBase.getInstance().userInfo.userId, feedback };
		vRequestThread.setUrl(AppConfig.apiBaseUrl + "addFeedback");
		vRequestThread.setKeys(keys);
		vRequestThread.setValues(values);
		vRequestThread.start();
	}

	/**
	 * A null webContent means the request produced no reply, which leads to the check_net toast.
	 */
	public void handleFeedbackResponse(String webContent) {
		if (webContent != null) {
			try {
				JSONObject jobj = new JSONObject(webContent);
				if (jobj != null) {
					// Both "status" and "info" must be present, even on success. A missing key
					// throws, is only logged, and the user sees no message.
					String rtnStat = jobj.getString("status");
					String rtnMsg = jobj.getString("info");
					if (rtnStat != null && rtnStat.equals("1")) {
						// A reply without a "data" object gives null, which thanks without a reward.
						JSONObject jSuccInfo = jobj.optJSONObject("data");
						this.feedbackInput.setText("");
						if (jSuccInfo != null) {
							try {
								// Example: data {"addmoney":"5","money":"120","user_level":"3"}
								// sets money to 120 and level to 3 and thanks the user with a
								// 5-gold reward. The numbers arrive as strings and are parsed
								// here.
								int rewardGold = Integer.valueOf(jSuccInfo.getString("addmoney"));

								// Fields update one at a time. A bad user_level after a good money
								// value leaves money changed and skips the thank-you, yet
								// hasNewMessage is still set below.
								AppBase.getInstance().userInfo.money = Integer.valueOf(jSuccInfo.getString("money"));
								AppBase.getInstance().userInfo.level = Integer.valueOf(jSuccInfo
										.getString("user_level"));
								String message = null;
								// When not logged in, the thanks ends with a prompt to log in for
								// the reward instead of the amount.
								if (AppConfig.isLoggedIn) {
									message = getString(R.string.thank_feedback) + String.format(getString(R.string.reward_gold), rewardGold);
								} else {
									message = getString(R.string.thank_feedback) + "建议登录以得到奖励";
								}
								DialogHelper.getInstance().showMessage(getActivity(), message);
								AppConfig.messageList.add(new TimedText(message));
							} catch (NumberFormatException e1) {
								e1.printStackTrace();
							} catch (JSONException e) {
								e.printStackTrace();
							}
						} else {
							DialogHelper.getInstance().showMessage(getActivity(), getString(R.string.thank_feedback));
							AppConfig.messageList.add(new TimedText(getString(R.string.thank_feedback)));
						}

						// Any successful submission sets AppBase's hasNewMessage. This is separate
						// from the AppConfig.isLoggedIn checked above.
						AppBase.getInstance().hasNewMessage = true;

					} else {
						if (rtnMsg != null) {
							AppUtils.showToast(getActivity(), rtnMsg);
						}
					}

				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {

			AppUtils.showToast(getActivity(), getString(R.string.check_net));
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
}

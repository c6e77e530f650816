/*
 * Submit-button listener for FeedbackFragment: it copies the typed text into the fragment and,
 * when the text is not empty, opens a loading dialog and starts the upload.
 */
package com.garsatix.chiochio.fragment;

import android.view.View;

import com.garsatix.chiochio.R;
import com.garsatix.chiochio.util.DialogHelper;

class FeedbackClickListener implements View.OnClickListener {
	final FeedbackFragment fragment;

	FeedbackClickListener(FeedbackFragment feedback) {
		fragment = feedback;
	}

	@Override
	public void onClick(View v) {
		fragment.feedbackText = fragment.feedbackInput.getText().toString();
		// Empty input does nothing. The dialog is stored in saveDialog before the request starts
		// because FeedbackHandler dismisses it when the reply arrives.
		if (fragment.feedbackText.length() > 0) {
			fragment.saveDialog = DialogHelper.getInstance().showLoading(fragment.getActivity(),
					R.string.uploading_feedback);
			fragment.submitFeedback(fragment.feedbackText);
		}
	}
}

/*
 * Keeps the remaining-time label in step with the seek bar while it is dragged, and seeks the
 * player only when the drag ends.
 */
package com.garsatix.chiochio.player;

import android.widget.SeekBar;

import com.garsatix.chiochio.util.AppUtils;

class DemandSeekBarListener implements SeekBar.OnSeekBarChangeListener  {
	final DemandPlayerController controller;

	DemandSeekBarListener(DemandPlayerController controller) {
		this.controller = controller;
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		// Remaining time is the length minus the bar position: a length of 600 at progress 150
		// shows 450.
		float pos = seekBar.getProgress();
		controller.timeLeftView.setText(AppUtils.formatDuration((int) (controller.mediaLength - pos)));
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		// Seeks only when the touch is released, so dragging changes just the label.
		controller.surfaceView.setTime(seekBar.getProgress());
	}
}

/*
 * Stores the notification checkbox state as the "isNotifyEnable" flag through PrefsHelper each
 * time the box is toggled, using the fragment's activity.
 */
package com.garsatix.chiochio.fragment;

import android.widget.CompoundButton;

import com.garsatix.chiochio.util.PrefsHelper;

class NotifySwitchListener implements CompoundButton.OnCheckedChangeListener {
	final SettingsFragment fragment;

	NotifySwitchListener(SettingsFragment settings) {
		fragment = settings;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		PrefsHelper.setFlag(fragment.getActivity(), "isNotifyEnable", isChecked);
	}
}

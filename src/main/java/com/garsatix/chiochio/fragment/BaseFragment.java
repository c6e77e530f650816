package com.garsatix.chiochio.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;

public class BaseFragment extends Fragment {

	@Override
	public void e(Bundle savedInstanceState) {
		super.e(savedInstanceState);
	}

	@Override
	public void d(Bundle savedInstanceState) {
		super.d(savedInstanceState);
	}

	/**
	 * Defaults do nothing. VideoGroupFragment overrides both this and handleAction to open a
	 * category or a video.
	 */
	public void handleEvent(Object... args) {

	}

	public void handleAction(Object... args) {

	}

	@Override
	public void n() {
		super.n();
	}

	@Override
	public void p() {
		super.p();
	}

}

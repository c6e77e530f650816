/*
 * Base fragment whose lifecycle overrides only forward to Fragment. handleEvent and handleAction
 * are empty varargs hooks that subclasses such as VideoGroupFragment override to receive
 * callbacks.
 */
package com.garsatix.chiochio.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;

public class BaseFragment extends Fragment {

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	public void handleEvent(Object... args) {

	}

	public void handleAction(Object... args) {

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

}

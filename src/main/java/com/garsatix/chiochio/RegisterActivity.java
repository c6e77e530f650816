/*
 * Activity that sets the shared title layout, puts the register title in it and fills its
 * container with a new RegisterFragment.
 */
package com.garsatix.chiochio;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.garsatix.chiochio.fragment.RegisterFragment;

/**
 * Hosts the RegisterFragment under the shared title bar.
 */
public class RegisterActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.title_fragment_container_layout);
		((TextView) findViewById(R.id.top_layout_title)).setText(R.string.register);
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.main_fragment_container, new RegisterFragment()).commit();
	}

	/**
	 * Routes through onBackPressed, so a tap here gets the same finish and slide-out transition as
	 * the system back key.
	 */
	public void backAction(View view) {
		onBackPressed();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// This must follow super.onBackPressed, which finishes the activity, so the override
		// applies to that closing transition.
		overridePendingTransition(android.R.anim.fade_in, R.anim.right_out);
	}
}

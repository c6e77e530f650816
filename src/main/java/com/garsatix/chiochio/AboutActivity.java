/*
 * Shows an about screen with a title from a string resource and a version line read from the
 * installed package info. Going back plays a fade-in with a right-out exit animation.
 */
package com.garsatix.chiochio;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

public class AboutActivity extends BaseActivity{
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initViews();
	}
	
	private void initViews(){
		setContentView(R.layout.about_activity_layout);
		((TextView) findViewById(R.id.top_layout_title)).setText(R.string.about);
		((TextView) findViewById(R.id.versionid)).setText("Version:" + getVersionName(getBaseContext()));
	}

	private static String getVersionName(Context context) {
		String name = null;
		try{
			// Any exception is swallowed and null is returned, which the caller's string
			// concatenation then shows as the text null.
			name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch ( Exception e ) {
			
		}
		return name;
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}


	@Override
	protected void onPause() {
		super.onPause();
	}


	public void backAction(View view) {
		onBackPressed();
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(android.R.anim.fade_in, R.anim.right_out);
	}
}

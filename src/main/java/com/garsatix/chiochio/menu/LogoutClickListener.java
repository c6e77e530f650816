/*
 * Handles the confirm button of the dialog for registerType 1 accounts without a password: it
 * closes the dialog and opens ModifyPasswordActivity with logout set to true, and leaves the login
 * state unchanged here.
 */
package com.garsatix.chiochio.menu;

import android.content.Intent;
import android.view.View;

import com.garsatix.chiochio.ModifyPasswordActivity;
import com.garsatix.chiochio.R;
import com.garsatix.chiochio.util.DialogHelper;

class LogoutClickListener implements View.OnClickListener {
	final AccountMenu accountMenu;

	LogoutClickListener(final AccountMenu menu) {
		accountMenu = menu;
	}

	@Override
	public void onClick(final View view) {
		DialogHelper.getInstance().dismissDialog();
		Intent intent = new Intent(accountMenu.activity, ModifyPasswordActivity.class);
		intent.putExtra("logout", true);
		accountMenu.activity.startActivity(intent);
		accountMenu.activity.overridePendingTransition(R.anim.right_in, android.R.anim.fade_out);
	}

}

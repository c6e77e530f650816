/*
 * Completes a confirmed logout: AccountMenu.logout clears the saved login, the menu redraws as
 * logged out, the message flag and cached list are cleared, and MainActivity refreshes.
 */
package com.garsatix.chiochio.menu;

import android.view.View;

import com.garsatix.chiochio.AppBase;
import com.garsatix.chiochio.util.AppConfig;
import com.garsatix.chiochio.util.DialogHelper;

class LogoutConfirmListener implements View.OnClickListener {
	final AccountMenu accountMenu;

	LogoutConfirmListener(final AccountMenu menu) {
		accountMenu = menu;
	}

	@Override
	public void onClick(final View view) {
		accountMenu.logout();
		DialogHelper.getInstance().dismissDialog();
		accountMenu.updateView();
		AppBase.getInstance().hasNewMessage=false;
		AppConfig.messageList.clear();
		accountMenu.activity.refreshViews();
	}

}

/*
 * Closes the given dialog on click and does nothing else, so the nickname draft is left unchanged.
 */
package com.garsatix.chiochio.fragment;

import android.app.Dialog;
import android.view.View;

class DismissDialogListener implements View.OnClickListener {
  final AccountDetailFragment fragment;
  private final Dialog dialog;

  DismissDialogListener(AccountDetailFragment fragment, Dialog dialog) {
    this.fragment = fragment;
    this.dialog = dialog;
  }

  public void onClick(View v) {
      dialog.dismiss();
  }
}

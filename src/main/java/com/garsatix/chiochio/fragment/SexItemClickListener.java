/*
 * Shows the chosen sex label and sets the draft's male flag only when the label equals "帅哥", the
 * male label fillUserInfo uses. Any other choice sets the flag to false.
 */
package com.garsatix.chiochio.fragment;

import android.content.DialogInterface;

class SexItemClickListener implements DialogInterface.OnClickListener {
  final AccountDetailFragment fragment;
  private final CharSequence[] items;

  SexItemClickListener(AccountDetailFragment fragment, CharSequence[] items) {
    this.fragment = fragment;
    this.items = items;
  }

  public void onClick(DialogInterface dialog, int which) {
      fragment.sexButton.setText(items[which]);
      fragment.editedUser.male = items[which].equals("帅哥");
  }
}

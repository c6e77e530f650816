/*
 * Closes the rename dialog and copies the typed text into both the draft and the nickname view.
 * Nothing is sent until saveChanges, and an empty string is accepted as it is.
 */
package com.garsatix.chiochio.fragment;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

class SaveNicknameListener implements View.OnClickListener {
  final AccountDetailFragment fragment;
  private final Dialog dialog;
  private final EditText textInput;

  SaveNicknameListener(AccountDetailFragment fragment, Dialog dialog, EditText text) {
    this.fragment = fragment;
    this.dialog = dialog;
    this.textInput = text;
  }

  public void onClick(View v) {
      dialog.dismiss();
      String name = textInput.getText().toString();
      fragment.editedUser.nickname = name;
      fragment.nicknameView.setText(name);
  }
}

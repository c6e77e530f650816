/*
 * On click, validates the register form. Only if it passes is the fragment's password replaced by
 * its MD5 hex digest before submitRegister, so the request carries the digest.
 */
package com.garsatix.chiochio.fragment;

import android.view.View;

import com.garsatix.chiochio.util.CryptoUtil;

class RegisterClickListener implements View.OnClickListener {
  final RegisterFragment fragment;

  RegisterClickListener(RegisterFragment fragment) {
    this.fragment = fragment;
  }

  public void onClick(View v) {
      if (fragment.validateInput()) {
          fragment.password = CryptoUtil.md5Hex(fragment.password);
          fragment.submitRegister();
      }
  }
}

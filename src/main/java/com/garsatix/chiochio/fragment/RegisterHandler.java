/*
 * Passes the register reply's "webContent" text, which may be null, to the fragment's
 * handleRegisterResponse, then closes the progress dialog if it is showing. Only message 0 with a
 * non-null bundle is handled.
 */
package com.garsatix.chiochio.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

class RegisterHandler extends Handler {
  final RegisterFragment fragment;

  RegisterHandler(RegisterFragment fragment) {
    this.fragment = fragment;
  }

  public void handleMessage(Message msg) {
      super.handleMessage(msg);
      if (msg.what == 0) {
          Bundle b = msg.getData();
          if (b != null) {
              String json = (String) b.get("webContent");
              fragment.handleRegisterResponse(json);
              if (fragment.progressDialog.isShowing()) {
                  fragment.progressDialog.dismiss();
              }
          }
      }
  }
}

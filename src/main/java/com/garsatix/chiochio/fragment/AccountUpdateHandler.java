/*
 * Handles the reply to a profile update in two steps, on the looper updateHandler is bound to.
 * Message 0 carries the server JSON under "webContent". A status of "1" copies the returned
 * nickname, sex, address, birthday and image URL into the fragment's user and marks success, and
 * any "info" text is toasted. It then posts message 1 after 1500 ms, which closes the progress
 * dialog and, on success, backs out of the screen.
 */
package com.garsatix.chiochio.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.garsatix.chiochio.util.AppUtils;

import org.json.JSONException;
import org.json.JSONObject;

class AccountUpdateHandler extends Handler {
  final AccountDetailFragment fragment;

  AccountUpdateHandler(AccountDetailFragment fragment) {
    this.fragment = fragment;
  }

  public void handleMessage(Message msg) {
      super.handleMessage(msg);
      if (msg.what == 0) {
          Bundle b = msg.getData();
          if (b != null) {
              // A null body skips both parsing and any toast.
              String json = (String) b.get("webContent");
              if (json != null) {
                  try {
                      JSONObject data = new JSONObject(json);
                      if (data != null) {
                          // getString throws JSONException if "status" or "info" is missing; the
                          // catch below then ends the parse before any field or toast is applied.
                          String status = data.getString("status");
                          String info = data.getString("info");
                          if (status != null && status.equals("1")) {
                              JSONObject profile = data.getJSONObject("data");
                              fragment.user.nickname = profile.getString("user_nickname");
                              // The server's sex code "1" means male, matching the "1"/"0"
                              // encoding saveChanges sends.
                              fragment.user.male = profile.getString("user_sex").equals("1");
                              fragment.user.address = profile.getString("user_addr");
                              fragment.user.birthday = profile.getString("user_birthday");
                              fragment.user.userImage = profile.getString("user_img");
                              fragment.updateSucceeded = true;
                              // Reloads the avatar view from the image URL the server returned.
                              fragment.avatarView.loadImageIfUncached(fragment.user.userImage, true);
                          }
                          if (info != null) {
                              AppUtils.showToast(fragment.getActivity(), info);
                          }
                      }
                  } catch (JSONException e) {
                      e.printStackTrace();
                  }
              }
          }
          // Scheduled whatever the reply held, after any toast, so the dialog always closes.
          sendEmptyMessageDelayed(1, 1500);
      } else if (msg.what == 1) {
          if (fragment.progressDialog.isShowing()) {
              try {
                  // Dismiss can throw if the window is already gone. The error is printed and the
                  // success check below still runs.
                  fragment.progressDialog.dismiss();
              } catch (Exception e) {
                  e.printStackTrace();
              }
          }
          // A screen already left has no activity to go back from.
          if (fragment.updateSucceeded && fragment.getActivity() != null) {
              fragment.getActivity().onBackPressed();
          }
      }
  }
}

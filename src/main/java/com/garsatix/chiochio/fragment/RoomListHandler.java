/*
 * Forwards the "mycoll" reply text, possibly null, to parseRoomList and then hides the progress
 * bar. Only message 0 with a non-null bundle is handled, so other messages leave the bar visible.
 */
package com.garsatix.chiochio.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

class RoomListHandler extends Handler {
  final RoomListFragment fragment;

  RoomListHandler(RoomListFragment fragment) {
    this.fragment = fragment;
  }

  public void handleMessage(Message msg) {
      super.handleMessage(msg);
      if (msg.what == 0) {
          Bundle b = msg.getData();
          if (b != null) {
              String json = (String) b.get("webContent");
              fragment.parseRoomList(json);
              fragment.progressBar.setVisibility(View.GONE);
          }
      }
  }
}

/*
 * Receives collect results. When the success flag is false and a row index is pending, that room
 * is removed, the adapter refreshed and the index reset to -1; other results leave the list as is.
 */
package com.garsatix.chiochio.fragment;

import com.garsatix.chiochio.util.CollectHelper;

class RoomCollectListener implements CollectHelper.CollectCallback {
  final RoomListFragment fragment;

  RoomCollectListener(RoomListFragment fragment) {
    this.fragment = fragment;
  }

  public void onCollectResult(boolean success, int current) {
      if (!success) {
          if (fragment.pendingPosition != -1) {
              fragment.rooms.remove(fragment.pendingPosition);
              fragment.adapter.notifyDataSetChanged();
              fragment.pendingPosition = -1;
          }
      }
  }
}

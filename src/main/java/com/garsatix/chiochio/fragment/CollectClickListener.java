/*
 * Handles a row's collect button by storing the row index in pendingPosition, then asking the
 * collect helper, if present, to cancel the user's collection of that room. RoomCollectListener
 * reads that index when the result arrives.
 */
package com.garsatix.chiochio.fragment;

import android.view.View;

import com.garsatix.chiochio.AppBase;
import com.garsatix.chiochio.model.LiveRoom;

class CollectClickListener implements View.OnClickListener {
  final RoomListFragment.RoomViewHolder holder;
  private final int position;
  private final LiveRoom room;

  CollectClickListener(RoomListFragment.RoomViewHolder holder, int position, LiveRoom room) {
    this.holder = holder;
    this.position = position;
    this.room = room;
  }

  public void onClick(View v) {
      holder.fragment.pendingPosition = position;
      if (holder.fragment.collectManager != null) {
          holder.fragment.collectManager.cancelCollect(AppBase.getInstance().userInfo.userId, room.id);
      }
  }
}

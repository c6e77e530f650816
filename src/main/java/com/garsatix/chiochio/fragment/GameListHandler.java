/*
 * Receives RequestThread replies for GameListFragment on the thread that created it. A message
 * with what 0 hands its webContent string, which may be null, to handleGameList. It then ends the
 * pull-to-refresh state and hides the first-load spinner, so the grid is updated before the
 * indicator closes.
 */
package com.garsatix.chiochio.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

class GameListHandler extends Handler {
    final GameListFragment owner;

    GameListHandler(GameListFragment gf) {
        owner = gf;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        if (msg.what == 0) { // web data
            Bundle data = msg.getData();
            if (data != null) {
                String json = (String) data.get("webContent");
                owner.handleGameList(json);
                owner.pullRefreshGrid.onRefreshComplete();
                if (owner.progressBar.getVisibility() == View.VISIBLE) {
                    owner.progressBar.setVisibility(View.GONE);
                }
            }
        }
    }
}

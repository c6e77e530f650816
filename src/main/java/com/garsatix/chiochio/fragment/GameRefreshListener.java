package com.garsatix.chiochio.fragment;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

class GameRefreshListener implements PullToRefreshBase.e {
    final GameListFragment owner;

    GameRefreshListener(GameListFragment gf) {
        owner = gf;
    }

    @Override
    public void a(PullToRefreshBase refreshView) {
        owner.loadGames();
    }
}

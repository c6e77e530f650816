/*
 * Turns a pull on the game grid into GameListFragment.loadGames, which requests the current page
 * and so appends the next batch of games.
 */
package com.garsatix.chiochio.fragment;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

class GameRefreshListener implements PullToRefreshBase.OnRefreshListener {
    final GameListFragment owner;

    GameRefreshListener(GameListFragment gf) {
        owner = gf;
    }

    @Override
    public void onRefresh(PullToRefreshBase refreshView) {
        owner.loadGames();
    }
}

/*
 * Requests categories again whenever the list is pulled, skipping loadData's empty-list check, so
 * existing categories are replaced on success.
 */
package com.garsatix.chiochio.fragment;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

class CategoryRefreshListener implements PullToRefreshBase.OnRefreshListener {
    final GameCategoryFragment owner;

    CategoryRefreshListener(GameCategoryFragment parent) {
        super();
         owner = parent;
    }

    @Override
    public void onRefresh(PullToRefreshBase refreshView) {
    	owner.requestCategories();
    }
}

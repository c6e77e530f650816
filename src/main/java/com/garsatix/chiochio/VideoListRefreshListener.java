/*
 * Drives paging of the category video list from its two pull-to-refresh gestures, through the
 * fragment's page field and requestNextPage.
 */
package com.garsatix.chiochio;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

class VideoListRefreshListener implements PullToRefreshBase.OnRefreshListener2 {
    final VideosByCateogryActivity.CategoryVideosFragment owner;

    VideoListRefreshListener(VideosByCateogryActivity.CategoryVideosFragment categoryvideosfragment)
    {
        owner = categoryvideosfragment;
    }

    // pull down: reload from the first page
    public void onPullDownToRefresh(PullToRefreshBase pulltorefreshbase)
    {
        // page is reset before the request so a pull down starts over; a pull up leaves page as
        // the fragment last set it.
        owner.page = 1;
        owner.requestNextPage();
    }

    // pull up: load the next page
    public void onPullUpToRefresh(PullToRefreshBase pulltorefreshbase)
    {
        owner.requestNextPage();
    }
}

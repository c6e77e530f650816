package com.garsatix.chiochio;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

class VideoListHandler extends Handler {
    final VideosByCateogryActivity.CategoryVideosFragment owner;

    VideoListHandler(VideosByCateogryActivity.CategoryVideosFragment categoryvideosfragment)
    {
        super();
        owner = categoryvideosfragment;
    }

    public void handleMessage(Message message)
    {
        super.handleMessage(message);
        // Only code 0 is handled, and only while the fragment is attached. The page text may be
        // null and is passed on as it is.
        if (message.what == 0 && owner.isAdded())
        {
            Bundle bundle = message.getData();
            if (bundle != null)
            {
                owner.parseVideoPage((String)bundle.get("webContent"));
                owner.pullRefreshGrid.onRefreshComplete();
                if (owner.progressBar.isShown())
                    owner.progressBar.setVisibility(View.GONE);
            }
        }
    }
}

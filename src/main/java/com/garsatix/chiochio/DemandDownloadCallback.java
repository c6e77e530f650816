/*
 * Download callback bound to a DemandVideoDetail; its one method is empty, so the activity
 * reference is held but never read.
 */
package com.garsatix.chiochio;

import com.garsatix.chiochio.net.VideoDownloader;

class DemandDownloadCallback implements VideoDownloader.DownloadCallback {
    final DemandVideoDetail activity;

    DemandDownloadCallback(DemandVideoDetail detail) {
        activity = detail;
    }

    /**
     * The received count is discarded, and nothing on screen changes.
     */
    public void onDownloadCountReceived(String count) {
    }
}

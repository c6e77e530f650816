/*
 * Callback for RoomStatusLoader that points the LivePlayerController's room at a newly received
 * RTMP server and reloads its surface view.
 */
package com.garsatix.chiochio.player;

import com.garsatix.chiochio.util.RoomStatusLoader;

class LiveRtmpServerListener implements RoomStatusLoader.RtmpServerListener {
	final LivePlayerController controller;

	LiveRtmpServerListener(LivePlayerController controller) {
		this.controller = controller;
	}

	@Override
	public void onRtmpServerReceived(String server) {
		// The received address becomes the room's url and playback starts from it right away.
		controller.liveRoom.url = server;
		controller.surfaceView.reloadMedia(controller.liveRoom.url);
	}
}

package com.garsatix.chiochio.player;

import com.garsatix.chiochio.util.RoomStatusLoader;

class LiveChatUrlListener implements RoomStatusLoader.RtmpServerListener {
	final LivePlayerController controller;

	LiveChatUrlListener(LivePlayerController controller) {
		this.controller = controller;
	}

	@Override
	public void onRtmpServerReceived(String chatUrl) {
		// The received address becomes the room's rtmpUrl and playback starts from it right away.
		controller.liveVideo.rtmpUrl = chatUrl;
		controller.surfaceView.playUrl(controller.liveVideo.rtmpUrl);
	}
}

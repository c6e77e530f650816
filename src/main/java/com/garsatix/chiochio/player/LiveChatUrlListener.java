package com.garsatix.chiochio.player;

import com.garsatix.chiochio.util.RoomStatusLoader;

class LiveChatUrlListener implements RoomStatusLoader.RtmpServerListener {
	final LivePlayerController controller;

	LiveChatUrlListener(LivePlayerController controller) {
		this.controller = controller;
	}

	@Override
	public void onRtmpServerReceived(String chatUrl) {
		// The received address becomes the room's url and playback starts from it right away.
		controller.liveVideo.url = chatUrl;
		controller.surfaceView.reloadMedia(controller.liveVideo.url);
	}
}

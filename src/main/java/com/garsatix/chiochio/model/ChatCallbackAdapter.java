/*
 * Forwards client callbacks to the ChatConnection's listener and updates its shared status: 1 on
 * a(), 2 on a(int, String), and unchanged when a message arrives. Each forward is skipped while no
 * listener is set.
 */
package com.garsatix.chiochio.model;

class ChatCallbackAdapter extends a.a.a.g {
	final ChatConnection connection;

	ChatCallbackAdapter(ChatConnection connection) {
		this.connection = connection;
	}

	@Override
	public void a(int code, String reason) {
		connection.status = 2;
		if (connection.listener != null) {
			connection.listener.onError(code, reason);
		}
	}

	@Override
	public void a() {
		connection.status = 1;
		if (connection.listener != null) {
			connection.listener.onConnected();
		}
	}

	@Override
	public void a(String message) {
		if (connection.listener != null) {
			connection.listener.onMessage(message);
		}
	}
}

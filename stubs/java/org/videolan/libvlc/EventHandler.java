// Stand-in for the video player library: sends player events to every added android.os.Handler,
// on that handler's looper, as a Message whose data Bundle holds the int "event".
package org.videolan.libvlc;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;

public class EventHandler {
	public static final int PLAYING = 260;
	public static final int PAUSED = 261;
	public static final int BUFFERING = 262;
	public static final int END_REACHED = 265;
	public static final int ERROR = 266;
	public static final int STOPPED = 268;
	public static final int VOUT = 274;

	private static EventHandler instance;
	private final ArrayList<Handler> handlers = new ArrayList<Handler>();

	public static synchronized EventHandler getInstance() {
		if (instance == null) {
			instance = new EventHandler();
		}
		return instance;
	}

	/** Adding a handler twice keeps one entry. */
	public synchronized void addHandler(Handler handler) {
		if (!handlers.contains(handler)) {
			handlers.add(handler);
		}
	}

	public synchronized void removeHandler(Handler handler) {
		handlers.remove(handler);
	}

	synchronized void send(int event) {
		for (Handler handler : handlers) {
			Bundle data = new Bundle();
			data.putInt("event", event);
			Message msg = handler.obtainMessage();
			msg.setData(data);
			handler.sendMessage(msg);
		}
	}
}

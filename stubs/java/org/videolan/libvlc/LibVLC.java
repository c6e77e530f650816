// Stand-in for the video player library: a player that decodes nothing. It opens the media address
// off the main thread, keeps its own play state and clock, and reports through EventHandler.
package org.videolan.libvlc;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Surface;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLConnection;
import java.util.ArrayList;

/**
 * playIndex sends BUFFERING, then PLAYING once the address opened (http, https and file by a
 * request; rtmp, rtsp and mms by a TCP connect) or ERROR if it did not. Media of known size (a
 * file, or an HTTP answer with a Content-Length) lasts SIZED_LENGTH_MS and sends END_REACHED when
 * the clock gets there; anything else is a live stream of length 0 that never ends. The clock
 * runs on SystemClock.uptimeMillis while playing. Once open with a surface attached, the player
 * is told a VIDEO_WIDTH x VIDEO_HEIGHT frame and VOUT is sent.
 */
public class LibVLC {
	public static final long SIZED_LENGTH_MS = 60000;
	public static final int VIDEO_WIDTH = 640;
	public static final int VIDEO_HEIGHT = 360;
	private static final int OPEN_TIMEOUT_MS = 10000;

	private static final int IDLE = 0, OPENING = 1, PLAYING = 2, PAUSED = 3, ENDED = 4;

	private static LibVLC instance;

	private final ArrayList<Media> mediaList = new ArrayList<Media>();
	private final Handler clock = new Handler(Looper.getMainLooper());
	private final Runnable endCheck = new Runnable() {
		@Override
		public void run() {
			checkEnd();
		}
	};
	private boolean initialized;
	private int vout;
	private int hardwareDecoder;
	private boolean activityCreated;
	private IVideoPlayer player;
	private int index = -1;
	private int state = IDLE;
	/** Bumped by every open and stop, so the answer of an older open is dropped. */
	private int generation;
	private boolean voutSent;
	private long length;
	/** Clock value when playback last paused or resumed. */
	private long time;
	private long resumedAt;

	private LibVLC() {
	}

	public static synchronized LibVLC getInstance() {
		if (instance == null) {
			instance = new LibVLC();
		}
		return instance;
	}

	public static synchronized LibVLC getExistingInstance() {
		return instance;
	}

	public void setVout(int vout) {
		this.vout = vout;
	}

	/**
	 * Kept only, as nothing here decodes; the library uses this to set its hardware decoding mode.
	 */
	public void setDevHardwareDecoder(int mode) {
		this.hardwareDecoder = mode;
	}

	public synchronized void init(Context context) throws LibVlcException {
		if (context == null) {
			throw new LibVlcException("no context");
		}
		initialized = true;
	}

	/** Stops playback; init may be called again afterwards. */
	public synchronized void destroy() {
		stop();
		initialized = false;
	}

	public void eventVideoPlayerActivityCreated(boolean created) {
		activityCreated = created;
	}

	public ArrayList<Media> getMediaList() {
		return mediaList;
	}

	public synchronized void playIndex(int i) {
		halt();
		if (!initialized || i < 0 || i >= mediaList.size()) {
			send(EventHandler.ERROR);
			return;
		}
		index = i;
		open(mediaList.get(i).getLocation());
	}

	/** Resumes when paused; replays the current item when stopped or ended. */
	public synchronized void play() {
		if (state == PAUSED) {
			state = PLAYING;
			resumedAt = now();
			send(EventHandler.PLAYING);
			scheduleEnd();
		} else if ((state == IDLE || state == ENDED) && initialized && index >= 0
				&& index < mediaList.size()) {
			open(mediaList.get(index).getLocation());
		}
	}

	public synchronized void pause() {
		if (state == PLAYING) {
			time = getTime();
			state = PAUSED;
			clock.removeCallbacks(endCheck);
			send(EventHandler.PAUSED);
		}
	}

	public synchronized void stop() {
		if (state != IDLE) {
			halt();
			send(EventHandler.STOPPED);
		}
	}

	public synchronized boolean isPlaying() {
		return state == PLAYING;
	}

	public synchronized long getLength() {
		return length;
	}

	public synchronized long getTime() {
		if (state != PLAYING) {
			return time;
		}
		long t = time + now() - resumedAt;
		return length > 0 ? Math.min(t, length) : t;
	}

	/** Seeks within media of known length while playing or paused. */
	public synchronized void setTime(long t) {
		if (length > 0 && (state == PLAYING || state == PAUSED)) {
			time = Math.max(0, Math.min(t, length));
			resumedAt = now();
			if (state == PLAYING) {
				scheduleEnd();
			}
		}
	}

	public synchronized float getPosition() {
		return length > 0 ? (float) getTime() / length : 0f;
	}

	public synchronized void setPosition(float position) {
		setTime((long) (position * length));
	}

	public synchronized void attachSurface(Surface surface, IVideoPlayer player) {
		this.player = player;
		showVideo();
	}

	public synchronized void detachSurface() {
		player = null;
	}

	private void open(final String location) {
		final int gen = ++generation;
		state = OPENING;
		time = 0;
		length = 0;
		voutSent = false;
		send(EventHandler.BUFFERING);
		Thread opener = new Thread("media-open") {
			@Override
			public void run() {
				try {
					opened(gen, probe(location));
				} catch (IOException e) {
					failed(gen);
				}
			}
		};
		opener.setDaemon(true);
		opener.start();
	}

	private synchronized void opened(int gen, long size) {
		if (gen == generation) {
			// Any known size, even 0 bytes, gives the same fixed length here; the library takes
			// the length from the media itself.
			length = size >= 0 ? SIZED_LENGTH_MS : 0;
			state = PLAYING;
			resumedAt = now();
			showVideo();
			send(EventHandler.PLAYING);
			scheduleEnd();
		}
	}

	private synchronized void failed(int gen) {
		if (gen == generation) {
			state = IDLE;
			send(EventHandler.ERROR);
		}
	}

	/** Stops without an event. */
	private void halt() {
		time = getTime();
		generation++;
		state = IDLE;
		clock.removeCallbacks(endCheck);
	}

	private void showVideo() {
		if (player != null && !voutSent && (state == PLAYING || state == PAUSED || state == ENDED)) {
			voutSent = true;
			// Every media reports the same frame size and a 1:1 sample aspect ratio here, where
			// the library reports those of the decoded video.
			player.setSurfaceLayout(VIDEO_WIDTH, VIDEO_HEIGHT, VIDEO_WIDTH, VIDEO_HEIGHT, 1, 1);
			send(EventHandler.VOUT);
		}
	}

	private void scheduleEnd() {
		clock.removeCallbacks(endCheck);
		if (length > 0) {
			clock.postDelayed(endCheck, length - getTime());
		}
	}

	private synchronized void checkEnd() {
		if (state == PLAYING && getTime() >= length) {
			time = length;
			state = ENDED;
			send(EventHandler.END_REACHED);
		} else if (state == PLAYING) {
			scheduleEnd();
		}
	}

	private static long now() {
		return SystemClock.uptimeMillis();
	}

	private static void send(int event) {
		EventHandler.getInstance().send(event);
	}

	/** Opens location and returns its size in bytes, or -1 for a stream of unknown size. */
	private static long probe(String location) throws IOException {
		URI uri;
		try {
			uri = new URI(location);
		} catch (URISyntaxException | NullPointerException e) {
			throw new IOException("bad address: " + location, e);
		}
		String scheme = uri.getScheme() == null ? "" : uri.getScheme().toLowerCase();
		if (scheme.equals("http") || scheme.equals("https") || scheme.equals("file")) {
			URLConnection c = uri.toURL().openConnection();
			c.setConnectTimeout(OPEN_TIMEOUT_MS);
			c.setReadTimeout(OPEN_TIMEOUT_MS);
			try {
				c.getInputStream().close();
				return c.getContentLengthLong();
			} finally {
				if (c instanceof HttpURLConnection) {
					((HttpURLConnection) c).disconnect();
				}
			}
		}
		int port = scheme.equals("rtmp") ? 1935 : scheme.equals("rtsp") ? 554
				: scheme.equals("mms") ? 1755 : -1;
		if (uri.getHost() == null || port < 0) {
			throw new IOException("cannot open " + location);
		}
		try (Socket socket = new Socket()) {
			socket.connect(new InetSocketAddress(uri.getHost(),
					uri.getPort() > 0 ? uri.getPort() : port), OPEN_TIMEOUT_MS);
		}
		return -1;
	}
}

/*
 * Plays one media path at a time through a shared LibVLC instance, rendering into this view's own
 * surface. initPlayer prepares LibVLC, registers for its events and hooks the surface callbacks,
 * and surfaceChanged and surfaceDestroyed then attach and detach the surface. LibVLC reports the
 * video size through setSurfaceLayout, which stores it and posts a layout message, while player
 * events reach the PlayerStateListener through EventMessageHandler. The simple getters and
 * controls check for a null LibVLC and then return zero or false, or do nothing.
 */
package com.garsatix.chiochio.views;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.garsatix.chiochio.util.LiveLog;

import org.videolan.libvlc.EventHandler;
import org.videolan.libvlc.IVideoPlayer;
import org.videolan.libvlc.LibVLC;
import org.videolan.libvlc.LibVlcException;
import org.videolan.libvlc.LibVlcUtil;
import org.videolan.libvlc.Media;

public class CustomSurfaceView extends SurfaceView implements
		IVideoPlayer, SurfaceHolder.Callback , View.OnTouchListener {
	
	public interface PlayerStateListener{
		void onEvent(int state);
	}
	
	
	private String mediaPath = "";
	private PlayerStateListener listener;
	
	/**
	 * Size, visible size and sample aspect ratio from the last setSurfaceLayout, kept so
	 * refreshSurfaceLayout can replay them.
	 */
	int videoWidth;
	int videoHeight;
	private int windowWidth;
	private int windowHeight;
	int sarNum;
	int sarDen;
	private LibVLC libVlc;
	SurfaceHolder surfaceHolder;
	private Handler layoutHandler = new SurfaceSizeHandler(this);
	/**
	 * Registered with the LibVLC EventHandler in initPlayer and reloadMedia, and removed in
	 * release.
	 */
	private final Handler vlcEventHandler = new EventMessageHandler();
	int alignMask;
	int fitMode = 0;
	
	public CustomSurfaceView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initPlayer();
	}

	public CustomSurfaceView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initPlayer();
	}

	public CustomSurfaceView(Context context) {
		super(context);
		initPlayer();
	}

	/**
	 * Reuses an existing LibVLC instance if there is one and otherwise obtains a new one. If init
	 * throws, the method returns before registering events or surface callbacks, so no surface is
	 * ever attached.
	 */
	private void initPlayer() {
		try {
			libVlc = LibVLC.getExistingInstance();
			if(libVlc == null){
			   libVlc = LibVLC.getInstance();
			}
			libVlc.setVout(0);
			libVlc.setDevHardwareDecoder(-1);
			libVlc.init(getContext());
		} catch (LibVlcException e) {
			LiveLog.debug("libvlc", "LibVLC initialisation failed");
			return;
		}
		libVlc.eventVideoPlayerActivityCreated(true);
		
		EventHandler.getInstance().addHandler(vlcEventHandler);
		setOnTouchListener(this);
        this.surfaceHolder = this.getHolder();
        
		this.surfaceHolder.setFormat(PixelFormat.RGBA_8888);
		this.surfaceHolder.addCallback(this);

	}
	
	public void setOnPlayerStateChangeListener(PlayerStateListener listener) {
		this.listener = listener;
	}
	
	public void play(){
	   if(libVlc != null){
		  libVlc.play();
	   }
	}
	
	/**
	 * Needs an initialised LibVLC, since startPlayback uses it without a null check.
	 */
	public void playMedia(String mediaPath) {
		this.mediaPath = mediaPath;
		startPlayback();
	}
	
	
	public long getMediaLength(){
		if(libVlc != null){
			return libVlc.getLength();
		}
		return 0;
	}
	
	public long getCurrentTime(){
		if(libVlc != null){
			return libVlc.getTime();
		}
		return 0;
	}
	
	public void setTime(long time){
		if(libVlc != null){
			libVlc.setTime(time);
		}
	}
	
	public float getCurrentPosition(){
		if(libVlc != null){
			return libVlc.getPosition();
		}
		return 0;
	}
	
	public void setPosition(float position){
		if(libVlc != null){
			libVlc.setPosition(position);
		}
	}
	
	/**
	 * Returns 0 while the size is unknown, 1 for landscape or square video and 2 for portrait:
	 * 1920x1080 gives 1, 720x1280 gives 2.
	 */
	public int getVideoResolution(){
		int videoResolution=0;
		if(videoWidth>0 && videoHeight>0 ){
			if(videoWidth>=videoHeight){
				videoResolution=1;
			}else{
				videoResolution=2;
			}
		}
		return videoResolution;
	}
	
	
	/**
	 * Clearing the media list first leaves this path alone at index 0, which playIndex(0) starts.
	 */
	private void startPlayback() {
		
		libVlc.getMediaList().clear();
		libVlc.getMediaList().add(new Media(libVlc, mediaPath));
		libVlc.playIndex(0);
		this.setKeepScreenOn(true);
	}
	
	/**
	 * Destroys LibVLC, initialises the same instance again, re-registers for events and restarts
	 * playback; a null path replays the previous mediaPath. An init failure is only printed, and
	 * playback is still attempted.
	 */
	public void reloadMedia(String mediaPath) {
		
		libVlc.destroy();
		try {
			libVlc.setVout(0);
			libVlc.setDevHardwareDecoder(-1);
			libVlc.init(getContext());
		} catch (LibVlcException e) {
			e.printStackTrace();
		}
		EventHandler.getInstance().addHandler(vlcEventHandler);
		if(mediaPath!=null){
			this.mediaPath = mediaPath;
		}
		startPlayback();
	}

	/**
	 * Returns -1 on Ice Cream Sandwich or later or with no surface; otherwise 0 for a zero-area
	 * size and 1 for any other size.
	 */
	@Override
	public int configureSurface(Surface surface, int width, int height,
			int hal) {
		if (!LibVlcUtil.isICSOrLater() && surface != null) {
		   if (width * height == 0) {
			   return 0;
		   }
		   return 1;
	    }
		return -1;
	}

	@Override
	public void eventHardwareAccelerationError() {
		
		
	}

	@Override
	public void surfaceCreated(SurfaceHolder surfaceholder) { 
		
	}
	
	/**
	 * The surface is attached on each change rather than on creation, with this view passed as the
	 * IVideoPlayer that LibVLC reports to.
	 */
	@Override
	public void surfaceChanged(SurfaceHolder surfaceholder, int format, int width,
			int height) {
	     if (libVlc != null) {
			libVlc.attachSurface(surfaceholder.getSurface(), this);
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder surfaceholder) {
	   libVlc.detachSurface();
	}
	
	public void stop(){
		if(libVlc!=null){
			libVlc.stop();
		}
	}
	
	/**
	 * Unregisters events and tells LibVLC the player is gone, but neither stops playback nor
	 * destroys LibVLC.
	 */
	public void release(){
		libVlc.eventVideoPlayerActivityCreated(false);
		EventHandler.getInstance().removeHandler(vlcEventHandler);
		
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		
		return false;
	}
	
	/**
	 * Before any size has arrived the stored values are zero, so setSurfaceLayout ignores the
	 * call.
	 */
	public void refreshSurfaceLayout(){
		setSurfaceLayout(videoWidth,videoHeight,
		windowWidth,windowHeight,sarNum,sarDen);
	}
	
	@Override
	public void setSurfaceLayout(int width, int height, int visible_width,
			int visible_height, int sar_num, int sar_den) {
		
		// A zero width or height keeps the stored layout and posts nothing.
		if (width * height == 0) {
			return;
		}		
		this.videoHeight = height;
		this.videoWidth = width;
		this.windowHeight = visible_height;
	    this.windowWidth = visible_width;		
	    this.sarNum = sar_num;
	    this.sarDen = sar_den;
		this.layoutHandler.sendMessage(this.layoutHandler.obtainMessage(100));
	}
		
	public boolean isPlaying() {
		if (this.libVlc != null) {
			return libVlc.isPlaying();
		}
		return false;
	}
	
	public void pause() {
		if (this.libVlc != null) {
			if (libVlc.isPlaying()) {
				libVlc.pause();				
			}
		}
	}


	/**
	 * Created with the view, so it runs on the constructing thread's looper; it passes each
	 * message's int under the key event to the listener and drops messages while none is set.
	 */
	private class EventMessageHandler extends Handler {

		protected EventMessageHandler() {
		}

		@Override
		public void handleMessage(Message msg) {

			if (listener != null) {
				Bundle b = msg.getData();
				listener.onEvent(b.getInt("event"));
			}
		}

	}
		
}

/*
 * Keeps one process-wide instance reachable statically and holds session state for activities to
 * read and write, such as the user profile, current room and cached video. On creation it builds
 * an immutable pending intent that opens GuideActivity as a new task. It also installs the crash
 * handler as the default uncaught-exception handler.
 */
package com.garsatix.chiochio;

import android.app.Application;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.res.Resources;

import com.garsatix.chiochio.model.LiveRoom;
import com.garsatix.chiochio.model.UserProfile;
import com.garsatix.chiochio.model.VideoItem;

import java.util.List;

public class AppBase extends Application {
	public UserProfile userInfo;
	public LiveRoom currentRoom;
	public VideoItem videoCache;
	public boolean hasNewMessage;
	public List searchKeywords;
	
	PendingIntent pendingIntent;
	
	public Thread.UncaughtExceptionHandler crashHandler = new RestartOnCrashHandler(this);

	private static AppBase instance;
	public static AppBase getInstance() {
		return instance;
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		Intent restart = new Intent(this, GuideActivity.class);
		restart.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		pendingIntent = PendingIntent.getActivity(this, 0, restart, PendingIntent.FLAG_IMMUTABLE);
		Thread.setDefaultUncaughtExceptionHandler(crashHandler);
	}
	
	@Override
  public void onLowMemory() {
     super.onLowMemory();
  }
	
	@Override
	public void onTerminate(){
		super.onTerminate();
		instance = null;
	}
	
	public static Resources getAppResources() {
		// Valid only after onCreate has set instance. Called before that, or after onTerminate
		// clears it, this throws a NullPointerException.
		return instance.getResources();
	}
}

/*
 * Performs the same play-record upload as StatisticIntentService, but as a started Service.
 * onStartCommand only launches a RequestThread, so the network work stays off the calling thread.
 * StatisticServiceHandler stops the service after the first message it handles, so each upload
 * ends the service once its reply arrives.
 */
package com.garsatix.chiochio.notification;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;

import com.garsatix.chiochio.net.RequestThread;
import com.garsatix.chiochio.util.AppConfig;
import com.garsatix.chiochio.util.LiveLog;

public class StatisticService extends Service {
	private Handler handler = new StatisticServiceHandler(this);

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		LiveLog.error("uploadvideoplayrecord", AppConfig.apiBaseUrl + "videoPlayRecord");
		// A null intent, as the system passes when it restarts a sticky service, falls to the
		// default and uploads nothing.
		int statisticCode = intent != null ? intent.getIntExtra("statistic_code", -1) : -1;
		switch (statisticCode) {
		case 1:
			uploadPlayRecord(intent.getStringArrayExtra("keys"), intent.getStringArrayExtra("values"));
			break;
		default:
			break;
		}
		return super.onStartCommand(intent, flags, startId);
	}
	
	protected void uploadPlayRecord(String[] keys, String[] values) {
		LiveLog.error("uploadvideoplayrecord", AppConfig.apiBaseUrl + "videoPlayRecord");
		RequestThread requestThread = new RequestThread(this, handler, false);
		requestThread.setUrl(AppConfig.apiBaseUrl + "videoPlayRecord");
		requestThread.setKeys(keys);
		requestThread.setValues(values);
		requestThread.start();
	}
}

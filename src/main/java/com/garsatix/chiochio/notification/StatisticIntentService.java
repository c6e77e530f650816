/*
 * Uploads a play record when started with statistic_code 1, sending the intent's keys and values
 * arrays as parallel request parameters to the videoPlayRecord endpoint. The request runs on a
 * RequestThread, and its reply goes to StatisticIntentServiceHandler. Any other code, or a null
 * intent, does nothing.
 */
package com.garsatix.chiochio.notification;

import android.app.IntentService;
import android.content.Intent;
import android.os.Handler;

import com.garsatix.chiochio.net.RequestThread;
import com.garsatix.chiochio.util.AppConfig;
import com.garsatix.chiochio.util.LiveLog;

public class StatisticIntentService extends IntentService {
	private Handler handler = new StatisticIntentServiceHandler(this);

	public StatisticIntentService(String name) {
		super(name);
	}
	
	/**
	 * The no-argument constructor is the one the system uses to instantiate the service; the
	 * string names its worker thread.
	 */
	public StatisticIntentService() {
		super("playrecord_intentservice");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		int statisticCode = intent != null ? intent.getIntExtra("statistic_code", -1) : -1;
		switch (statisticCode) {
		case 1:
			// keys and values must line up index by index; either is null if its extra is missing.
			uploadPlayRecord(intent.getStringArrayExtra("keys"), intent.getStringArrayExtra("values"));
			break;
		default:
			break;
		}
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

/*
 * Runs one web request on its own thread and reports the outcome to the caller's Handler. The
 * caller sets the URL and either form keys and values or a file and multipart parameters through
 * the setters before start(), then reads the reply from the webContent entry of the message's
 * data. When sendId is 10 the thread first checks connectivity and, if the check fails, posts what
 * 1 after three seconds instead of making the request.
 */
package com.garsatix.chiochio.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.garsatix.chiochio.AppBase;
import com.garsatix.chiochio.util.AppConfig;
import com.garsatix.chiochio.util.LiveLog;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.util.Map;

public class RequestThread extends Thread {
	private String url;
	private Handler handler;
	private Context context;
	private String[] keys;
	private String[] values;
	private Map params;
	private File file;
	private boolean uploadMode;
	/**
	 * Copied into the reply as send_id so a shared handler can tell requests apart; it stays -1
	 * with the three-argument constructor.
	 */
	int sendId = -1;

	public RequestThread(Context context, Handler handler, boolean uploadMode) {
		this.context = context;
		this.handler = handler;		
		this.uploadMode = uploadMode;
	}
	
	public RequestThread(Context context, Handler handler, boolean uploadMode, int id) {
		this.context = context;
		this.handler = handler;		
		this.uploadMode = uploadMode;
		this.sendId = id;
	}
	
	/**
	 * Returns true only when an active network is available and AppConfig.reachableHost answers
	 * within 1500 ms; a lookup or probe IOException leaves it false.
	 */
	public boolean isServerReachable() {
		InetAddress in;
        NetworkInfo info = ((ConnectivityManager) (AppBase.getInstance()).getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        Boolean isreachable = false;
        if((info != null) && (info.isAvailable())) {
        	try {
        		in = InetAddress.getByName(AppConfig.reachableHost);

        		if (in.isReachable(1500)){
        			LiveLog.error("checkreachable", "checkonline on");
        			isreachable = true;
        		}  else {
        			LiveLog.error("checkonline", "off");
        			isreachable = false;
        		}

        	} catch (IOException e) {
        		e.printStackTrace();
        	}  
        }
        LiveLog.error("checkonline", isreachable.toString());
        return isreachable;
    }
	
	 @Override
	 public void run() {
		// Obtained from the handler so the reply is delivered on that handler's thread.
		Message msg = handler.obtainMessage();
		Bundle bundle = new Bundle();
		
		if(sendId ==10){
			if(this.isServerReachable()){
				WebRequest wr = new WebRequest();
				
				if (!uploadMode) {
					wr.postForm(url, keys, values);
				} else {
					wr.uploadFile(file, params, url);
				}
				
				// A null result, from a failed request, still sends the message, with what at the
				// default 0 and no webContent, so receivers must check for the entry.
				String result = wr.getResult();
				if (result != null) {
					msg.what = 0;
					bundle.putString("webContent", result);
					bundle.putInt("send_id", sendId);
					msg.setData(bundle);	
				}
				
				handler.sendMessage(msg);
			}else{
				msg.what = 1;
				if (sendId != -1) {
					bundle.putInt("send_id", sendId);
				}
				msg.setData(bundle);
				handler.sendMessageDelayed(msg, 3000);
			}
		} else{
			WebRequest wr = new WebRequest();
			
			if (!uploadMode) {
				wr.postForm(url, keys, values);
			} else {
				wr.uploadFile(file, params, url);
			}
			
			// Same reply handling as the checked branch above.
			String result = wr.getResult();
			if (result != null) {
				msg.what = 0;
				bundle.putString("webContent", result);
				bundle.putInt("send_id", sendId);
				msg.setData(bundle);	
			}
			
			handler.sendMessage(msg);
		}
	 }
	
	public void setUrl(String u) {
		url = u;
	}
	
	public void setKeys(String[] k) {
		keys = k;
	}
	
	public void setValues(String[] v) {
		values = v;
	}
	
	public void setParams(Map p) {
		params = p;
	}
	
	public void setFile(File f) {
		file = f;
	}
}

/*
 * Loads search keywords from the server. fetchKeywords starts a RequestThread on the
 * getVideoKeyWord endpoint with a KeywordHandler, and that handler later calls parseKeywords with
 * the reply, which fills the shared AppBase.searchKeywords list.
 */
package com.garsatix.chiochio;

import android.content.Context;
import android.os.Handler;

import com.garsatix.chiochio.net.RequestThread;
import com.garsatix.chiochio.util.AppConfig;
import com.garsatix.chiochio.util.AppUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class KeywordManager {
	private Context context;
    /**
     * Handler's no-argument constructor needs a Looper, so the manager must be built on a thread
     * that has one, such as the main thread.
     */
    private Handler handler = new KeywordHandler(this);
    public KeywordManager(Context context)
    {
        this.context = context;
    }

    public void fetchKeywords()
    {
        RequestThread requestthread = new RequestThread(context, handler, false);
        requestthread.setUrl((new StringBuilder(String.valueOf(AppConfig.apiBaseUrl))).append("getVideoKeyWord").toString());
        requestthread.start();
    }

    /**
     * Null text or a status other than "1" leaves the stored list unchanged. A valid reply
     * replaces the whole of AppBase.searchKeywords with each entry's "name".
     */
    final void parseKeywords(String webContent)
    {
        try{
        	JSONObject jsonobject = null;
        	if(webContent != null)
        		jsonobject = new JSONObject(webContent);
        	if(jsonobject != null){
        		String status = jsonobject.getString("status");
        		// getString throws when a key is missing, so a reply without "status" or "data"
        		// lands in the catch and shows a toast.
        		if(status != null && status.equals("1") && jsonobject.getString("data") != null){
        			JSONArray jsonarray = jsonobject.getJSONArray("data");
        			if(jsonarray != null)
        			{
        				int i = jsonarray.length();
        				// The list is emptied before the loop, so a JSONException partway, such as
        				// an entry without "name", leaves only the names read before it.
        				if(AppBase.getInstance().searchKeywords == null)
        					AppBase.getInstance().searchKeywords = new ArrayList();
        				else
        					AppBase.getInstance().searchKeywords.clear();
        				for(int j = 0; j < i; j++){
        					AppBase.getInstance().searchKeywords.add(jsonarray.getJSONObject(j).getString("name"));
        				}

        			}
        		}
        	}
        }
        catch(JSONException jsonexception)
        {
            jsonexception.printStackTrace();
            AppUtils.showToast(context, "jsonjson");
        }
    }
}

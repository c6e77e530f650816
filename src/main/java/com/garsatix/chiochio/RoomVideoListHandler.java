/*
 * Turns the room's video list reply into VideoItem objects. A code 0 message with a "webContent"
 * string is parsed as JSON; when "status" is "1", the activity's videoList is rebuilt from the
 * "data" array and the adapter is told to redraw. Any other reply leaves the list as it was, and
 * JSON errors are only printed.
 */
package com.garsatix.chiochio;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.garsatix.chiochio.model.VideoItem;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class RoomVideoListHandler extends Handler  {
    final RoomDetailActivity activity;

    RoomVideoListHandler(RoomDetailActivity activity)
    {
        super();
        this.activity = activity;
    }

    public void handleMessage(Message message)
    {
        super.handleMessage(message);
        if (message.what == 0)
        {
            Bundle bundle = message.getData();
            if (bundle != null)
            {
                String webContent = (String)bundle.get("webContent");
                if (webContent != null)
                {
                    try
                    {
                        JSONObject jsonobject = new JSONObject(webContent);
                        if (jsonobject != null)
                        {
                            String status = jsonobject.getString("status");
                            // "info" must be present though its value is unused, since getString
                            // throws for a missing key and the reply then goes to the catch.
                            jsonobject.getString("info");
                            if (status != null && status.equals("1"))
                            {
                                // The list is cleared before "data" is read, so a status "1" reply
                                // whose "data" is not an array ends with an empty list.
                                activity.videoList.clear();
                                JSONArray jsonarray = jsonobject.getJSONArray("data");
                                if (jsonarray != null)
                                {
                                    int i = jsonarray.length();
                                    if (i != 0)
                                    {
                                        for (int j = 0; j < i; j++)
                                        {
                                            JSONObject videoObject = (JSONObject)jsonarray.opt(j);
                                            VideoItem videoitem = new VideoItem();
                                            videoitem.parse(videoObject);
                                            activity.videoList.add(videoitem);
                                        }

                                    }
                                    // The adapter is notified even for an empty array, so an empty
                                    // reply clears the rows on screen.
                                    activity.videoAdapter.notifyDataSetChanged();
                                }
                            }
                        }
                    }
                    catch (JSONException jsonexception)
                    {
                        jsonexception.printStackTrace();
                    }
                }
            }
        }
    }
}

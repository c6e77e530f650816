/*
 * Receives the keyword request's result and hands the "webContent" text to its KeywordManager;
 * codes other than 0 and a null bundle are ignored.
 */
package com.garsatix.chiochio;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

class KeywordHandler extends Handler {
    final KeywordManager owner;

    KeywordHandler(KeywordManager keywordmanager)
    {
        super();
        owner = keywordmanager;
    }

    public void handleMessage(Message message)
    {
        if(message.what == 0){
            Bundle bundle = message.getData();
            if(bundle != null){
                owner.parseKeywords((String)bundle.get("webContent"));
            }
        }
    }
}

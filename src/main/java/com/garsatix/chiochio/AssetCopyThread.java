/*
 * Prepares app storage on a background thread: it makes sure the video directory exists, then
 * copies the bundled live_icon.png asset to a logo file under the root directory unless that file
 * already exists. The copy streams the asset in 1 KB chunks, and the try-with-resources closes
 * both streams before the catch runs.
 */
package com.garsatix.chiochio;

import com.garsatix.chiochio.util.AppConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

class AssetCopyThread extends Thread {
    final GuideActivity activity;

    AssetCopyThread(GuideActivity guideactivity)
    {
        super();
        activity = guideactivity;
    }

    public void run()
    {
    	File videoDir = new File(AppConfig.videoDir);
		if (!videoDir.exists()) {
			videoDir.mkdirs();
		}
		File logoFile = new File(AppConfig.rootDir + "youyidaguan.png");
        if(logoFile.exists()){
        	return;
        }else{
        	try (InputStream in = activity.getAssets().open("live_icon.png");
        			OutputStream outs = new FileOutputStream(logoFile)) {
        		byte[] buffer = new byte[1024];
        		int length = -1;
        		while((length = in.read(buffer)) != -1) {
        			outs.write(buffer, 0, length);
        		}
        	} catch (IOException e) {
        		e.printStackTrace();
        		// A partial copy would count as done on the next start.
        		logoFile.delete();
        	}
        }
    }
}

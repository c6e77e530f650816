/*
 * Holds process-wide static settings and state shared across the app. These are the storage
 * folders built under the external storage path, the login flag, and the API and host strings that
 * request code appends paths to. They also include shared lists such as the message list that
 * MessageListFragment shows directly. The danmaku arrays map an index to a size or colour resource
 * id.
 */
package com.garsatix.chiochio.util;

import android.graphics.Bitmap;
import android.os.Environment;

import com.garsatix.chiochio.R;

import java.util.ArrayList;
import java.util.List;

public class AppConfig {
    public static String macAddress;
    public static Bitmap defaultAvatar;
    /**
     * Computed once when the class loads; the video and game folders below are derived from it.
     */
    public static final String rootDir = Environment.getExternalStorageDirectory().getPath() + "/YouYiDaGuan/";
    public static final String videoDir = rootDir + "videos/";
    public static final String gameDir = rootDir + "games/";

    public static boolean isLoggedIn = false;
    public static String apiBaseUrl = "http://www.api-host.example/index.php/Data/";
    public static String reachableHost = "www.videohost.example";
    /** Host of the web pay page (ZhiFuBaoWebActivity). */
    public static String payBaseUrl = "http://www.videocast.example/";
    public static String listUrlSuffix = "itemlist/p/1/pnum/4";
    public static ArrayList playedItems = new ArrayList();

    public static List messageList = new ArrayList();
    public static List collectedList = new ArrayList();

    public static final int[] danmakuSizes = new int[] {
            R.dimen.danmaku_size_small,
            R.dimen.danmaku_size_middle,
            R.dimen.danmaku_size_large,
    };
    public static final int[] danmakuColors = new int[] {
            R.color.white,
            R.color.red,
            R.color.yellow,
            R.color.blue,
            R.color.green,
    };
}

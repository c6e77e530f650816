/*
 * Reads this app's own package name and its version code from the PackageManager.
 */
package com.garsatix.chiochio.util;

import android.content.Context;
import android.content.pm.PackageManager;

public class PackageInfoUtil {
	private static String TAG = "PackageUtil";

	/**
	 * 获得当前的版本号
	 * 
	 * @param context
	 * @return versionCode
	 */
	public static int getVersionCode(Context context) {
		PackageManager pm = context.getPackageManager();
		String pkName = getPackageName(context);
		// -1 stays as the result when the package lookup throws; the error message goes to
		// LiveLog.
		int versionCode = -1;
		try {
			versionCode = pm.getPackageInfo(pkName, 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			LiveLog.error(TAG, e.getMessage());
		}
		return versionCode;
	}

	/**
	 * 获得包名
	 * 
	 * @param context
	 * @return PackageName
	 */
	public static String getPackageName(Context context) {
		return context.getPackageName();
	}

}

/*
 * Persists boolean settings and the last saved account in SharedPreferences. Flags live in one
 * file, "set". An account is split across two files: "lastLoginAccount" stores which user id was
 * saved last, and a file named after that user id holds the profile fields. loadAccount therefore
 * reads the user id first, then opens the per-user file it names.
 */
package com.garsatix.chiochio.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.garsatix.chiochio.model.UserProfile;

public class PrefsHelper {

    public static void setFlag(Context context,String flag, boolean isOpen) {
        // Flags share the "set" file.
        SharedPreferences sharedPreferences = context.getSharedPreferences("set", Context.MODE_PRIVATE);
        // commit writes synchronously before returning; its success result is ignored here.
        sharedPreferences.edit().putBoolean(flag, isOpen).commit();
    }

    public static boolean getFlag(Context context, String flag) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("set", Context.MODE_PRIVATE);
        // A flag never set reads as true.
        return sharedPreferences.getBoolean(flag, true);
    }
	
	/**
	 * 保存用户名和密码
	 * 
	 * @param context
	 * @param userProfile
	 * @return
	 */
	public static boolean saveAccount(Context context, UserProfile userProfile) {
		SharedPreferences userNamePreferences = context
				.getSharedPreferences("lastLoginAccount",
						Context.MODE_PRIVATE);
		SharedPreferences.Editor userNameEditor = userNamePreferences.edit();
		// The user id is both the stored pointer and the name of the per-user file, so each
		// account gets its own file, and saving another account leaves earlier files in place.
		userNameEditor.putString("user_id", userProfile.userId);
		
		SharedPreferences userPreferences = context
				.getSharedPreferences(userProfile.userId,
						Context.MODE_PRIVATE);
		SharedPreferences.Editor userEditor = userPreferences.edit();
		userEditor.putString("user_name", userProfile.userName);
		userEditor.putString("user_id",userProfile.userId);
		// The profile's signature is stored under "user_password", and loadAccount reads it back
		// into signature.
		userEditor.putString("user_password", userProfile.signature);
		userEditor.putString("user_img",userProfile.userImage);
		userEditor.putInt("account_type",userProfile.registerType);
		userEditor.putBoolean("PASS_SET",userProfile.hasSetPassword);
        // Because && short-circuits, the last-account pointer is committed only after the profile
        // commit succeeds. If the profile write fails, false is returned and the pointer keeps its
        // previous value.
        return userEditor.commit() && userNameEditor.commit();
	}

	/**
	 * 取得用户名和密码
	 * 
	 * @param context
	 * @return
	 */
	public static UserProfile loadAccount(Context context) {
		SharedPreferences userNamePreferences = context
				.getSharedPreferences("lastLoginAccount",
						Context.MODE_PRIVATE);
		
		// When no account was ever saved, every field below falls back to its default: userId
		// "-1", registerType -1 and hasSetPassword false.
		SharedPreferences userPreferences = context.getSharedPreferences(userNamePreferences.getString("user_id", ""), Context.MODE_PRIVATE);
		UserProfile userProfile = new UserProfile();
		userProfile.userId = userPreferences.getString("user_id", "-1");
		userProfile.userName = userPreferences.getString("user_name", "");
		userProfile.signature = userPreferences
				.getString("user_password", "");
		userProfile.userImage = userPreferences.getString("user_img", "");
		userProfile.registerType=userPreferences.getInt("account_type", -1);
		userProfile.hasSetPassword=userPreferences.getBoolean("PASS_SET", false);
		return userProfile;
	}
}

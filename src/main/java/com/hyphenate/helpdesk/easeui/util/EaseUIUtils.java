/*
 * Keeps process-wide UI flags and stores boolean settings in the private SharedPreferences file
 * "SETTINGS". The teacher-service and VIP flags are static, so the getters, the setters and direct
 * field access all share one value. Night mode is persisted under NIGHT_MODE.
 */
package com.hyphenate.helpdesk.easeui.util;

import android.content.Context;
import android.content.SharedPreferences;

public class EaseUIUtils {

	public static boolean isTeacherService = false;

	public static boolean isVipUser = false;

	/**
	 * The holder defers creating the single instance until getInstance first runs, and class
	 * initialization makes that creation thread-safe.
	 */
	private static class EaseUIUtilsHolder{
		private static final EaseUIUtils instance = new EaseUIUtils();
	}

	public static EaseUIUtils getInstance(){
		return EaseUIUtilsHolder.instance;
	}

	/**
	 * get preference with a boolean value.
	 */
	public boolean getPreference(Context ctx, String key, boolean defaultValue) {
		// Any failure, such as a non-boolean value stored under the key, is printed and the
		// default is returned.
		try {
			SharedPreferences sharedPreferences = ctx.getSharedPreferences(
					"SETTINGS", Context.MODE_PRIVATE);
			return sharedPreferences.getBoolean(key, defaultValue);
		} catch (Exception e) {
			e.printStackTrace();
			return defaultValue;
		}
	}
	public boolean isNightMode(Context context) {
		return getPreference(context, "NIGHT_MODE", false);
	}

	public boolean isTeacherService() {
		return isTeacherService;
	}

	public boolean isVipUser() {
		return isVipUser;
	}

	public void setNightMode(Context context, boolean nightMode) {
		setPreference(context, "NIGHT_MODE", nightMode);
	}

	public void setPreference(Context ctx, String key, boolean value) {
		try {
			SharedPreferences.Editor sharedPreferencesEditor = ctx.getSharedPreferences(
					"SETTINGS", Context.MODE_PRIVATE).edit();
			sharedPreferencesEditor.putBoolean(key, value);
			// apply updates memory at once and writes to disk in the background.
			sharedPreferencesEditor.apply();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void setTeacherService(boolean teacherService) {
		isTeacherService = teacherService;
	}

	public void setVipUser(boolean vipUser) {
		isVipUser = vipUser;
	}
}

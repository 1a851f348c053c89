package com.dravirel.app.slzx.common;

import android.content.Context;
import android.content.SharedPreferences;

import com.dravirel.app.slzx.bean.UserBean;
import com.google.gson.Gson;

/**
 * The stored user (the JSON that UserLogin returns), login state, password, app version, search history and
 * push switch, in one SharedPreferences file.
 */
public class UserPrefs {

	private static final String PREFS = "user_prefs";

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}

	public static boolean isLoggedIn(Context context) {
		return prefs(context).getBoolean("loggedIn", false);
	}

	public static void setLoggedIn(Context context, boolean loggedIn) {
		prefs(context).edit().putBoolean("loggedIn", loggedIn).apply();
	}

	/** The stored user, kept after logout; null when none was ever stored. */
	public static UserBean getUserBean(Context context) {
		String json = prefs(context).getString("userInfo", null);
		return json == null ? null : new Gson().fromJson(json, UserBean.class);
	}

	public static void setUserInfo(Context context, String json) {
		prefs(context).edit().putString("userInfo", json).apply();
	}

	public static String getPassword(Context context) {
		return prefs(context).getString("password", "");
	}

	public static void setPassword(Context context, String password) {
		prefs(context).edit().putString("password", password).apply();
	}

	/** The version the guide was last shown for; "" before the first run. */
	public static String getVersionInfo(Context context) {
		return prefs(context).getString("versionInfo", "");
	}

	public static void setVersionInfo(Context context, String version) {
		prefs(context).edit().putString("versionInfo", version).apply();
	}

	/** Comma-joined search history; "" when empty. */
	public static String getSearch(Context context) {
		return prefs(context).getString("search", "");
	}

	public static void setSearch(Context context, String search) {
		prefs(context).edit().putString("search", search).apply();
	}

	public static boolean isPushEnabled(Context context) {
		return prefs(context).getBoolean("pushEnabled", true);
	}

	public static void setPushEnabled(Context context, boolean enabled) {
		prefs(context).edit().putBoolean("pushEnabled", enabled).apply();
	}
}

package com.dravirel.app.slzx.common;

import android.os.Environment;

import com.lidroid.xutils.http.ResponseInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the backend's answer envelope {"success":true|false,"result":"&lt;JSON text&gt;","message":"..."} and names
 * the app's folders (in its own external files folder, so no storage permission is needed).
 */
public class ApiConstants {

	private static final String ROOT_DIR = Environment.getExternalStorageDirectory().getPath()
			+ "/Android/data/com.dravirel.app.slzx/files/";
	/** Copies of pictures to upload. */
	public static final String PICTURE_DIR = ROOT_DIR + "picture/";
	/** Image loader's disk cache. */
	public static final String CACHE_DIR = ROOT_DIR + "cache/";
	/** Camera photos. */
	public static final String PHOTO_DIR = ROOT_DIR + "photo/";

	private static JSONObject envelope(ResponseInfo<String> responseInfo) {
		try {
			return new JSONObject(String.valueOf(responseInfo.result));
		} catch (JSONException e) {
			return new JSONObject();
		}
	}

	public static boolean isSuccess(ResponseInfo<String> responseInfo) {
		return envelope(responseInfo).optBoolean("success");
	}

	/** The "result" text (itself JSON for lists and beans), or null when there is none. */
	public static String getResult(ResponseInfo<String> responseInfo) {
		JSONObject o = envelope(responseInfo);
		return o.isNull("result") ? null : o.optString("result");
	}

	public static String getErrorMessage(ResponseInfo<String> responseInfo) {
		return envelope(responseInfo).optString("message", "服务器繁忙，请稍后再试！");
	}
}

/*
 * Wraps one xUtils HttpUtils and a download manager in a process-wide instance; the HttpUtils has
 * an 8-second timeout and a cookie store backed by preferences. Every request and download turns
 * an action name into a URL through buildUrl, so the API base and path live in one place. The URL
 * then goes to xUtils with the caller's callback. The GET and POST overloads differ only in the
 * HTTP method and in whether RequestParams are sent. Cookies persist between requests because the
 * same store is attached to the shared HttpUtils.
 */
package com.dravirel.app.slzx.common;

import android.app.Activity;
import android.content.Context;
import android.preference.PreferenceManager;
import android.util.Log;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.PreferencesCookieStore;
import com.dravirel.app.slzx.MyApplication;
import com.dravirel.app.slzx.R;
import com.dravirel.app.slzx.common.download.DownloadManager;
import com.dravirel.app.slzx.common.download.DownloadService;

import java.io.File;

import org.apache.http.impl.cookie.BasicClientCookie;

public class HttpClient {

	private static HttpClient instance = null;
	private DownloadManager downloadManager;
	private MyApplication app;
	private PreferencesCookieStore cookieStore;
	private HttpUtils httpUtils;
	private Context context;

	/**
	 * The first context passed creates the instance; later calls return that instance and ignore
	 * their argument.
	 */
	public static HttpClient getInstance(Context context) {
		if (instance == null) {
			instance = new HttpClient(context);
		}
		return instance;
	}

	public HttpClient(Context context) {
		this.context = context;
		// The context must be an Activity, or this cast throws a ClassCastException.
		app = (MyApplication) ((Activity) context).getApplication();
		downloadManager = DownloadService.getDownloadManager(context);
		cookieStore = new PreferencesCookieStore(context);
		BasicClientCookie cookie = new BasicClientCookie("test", "hello");
		cookie.setDomain("192.168.1.5");
		cookie.setPath("/");
		// Seeds the store with a fixed cookie before the store is attached to HttpUtils below.
		cookieStore.addCookie(cookie);
		httpUtils = new HttpUtils();
		httpUtils.configTimeout(8000);
		httpUtils.configCookieStore(cookieStore);
	}

	public void get(String action, RequestCallBack<String> callback) {
		String url = buildUrl(action);
		httpUtils.send(HttpRequest.HttpMethod.GET, url, callback);
	}

	public void get(String action, RequestParams params,
			RequestCallBack<String> callback) {
		String url = buildUrl(action);
		httpUtils.send(HttpRequest.HttpMethod.GET, url, params, callback);
	}

	public void post(String action, RequestCallBack<String> callback) {
		String url = buildUrl(action);
		httpUtils.send(HttpRequest.HttpMethod.POST, url, callback);
	}

	public void post(String action, RequestParams params,
			RequestCallBack<String> callback) {
		String url = buildUrl(action);
		httpUtils.send(HttpRequest.HttpMethod.POST, url, params, callback);
	}

	public String buildUrl(String method) {
		// The base is read from preferences on every call, so a changed api_base preference takes
		// effect on the next request. With base B and action login, the result is B followed by
		// /Handler/API.ashx?action=login.
		return PreferenceManager.getDefaultSharedPreferences(context).getString("api_base",
				context.getString(R.string.api_base)) + "/Handler/API.ashx?action=" + method;
	}

	public void download(String action, String savePath, String fname,
			RequestParams params, RequestCallBack<File> callback) {
		String url = buildUrl(action);
		Log.d("download url: ", url + "");
		try {
			downloadManager.addNewDownload(url + "", savePath, fname, params,
					true,
					true,
					callback);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	public void handleEvent(int eventCode) {
		switch (eventCode) {
		default:
			break;
		}
	}

	public DownloadManager getDownloadManager() {
		return downloadManager;
	}

	public void setDownloadManager(DownloadManager downloadManager) {
		this.downloadManager = downloadManager;
	}

}

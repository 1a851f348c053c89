/*
 * getTtid returns the config_wx_ttid value from the default shared preferences of SysUtil.sApp.
 * When that value is missing or empty, it falls back to the string resource ttidResId.
 */
package com.alibaba.mobileim.channel.util;

import android.content.Context;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.alibaba.wxlib.util.SysUtil;

public class TtidUtils {
	private TtidUtils() {
		
	}
	
	public static String getTtid(Context context, int ttidResId) {
		String ttid = PreferenceManager.getDefaultSharedPreferences(SysUtil.sApp).getString("config_wx_ttid","");
		return  TextUtils.isEmpty(ttid) ? context.getString(ttidResId) : ttid;
	}
}

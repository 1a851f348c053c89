// A small working replacement of the IM SDK's SharedPrefs: static access to the SDK's SharedPreferences.
package com.alibaba.mobileim.channel;

import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.wxlib.util.SysUtil;

public class SharedPrefs {

    private static SharedPreferences prefs() {
        return SysUtil.getApplication().getSharedPreferences("wx_channel", Context.MODE_PRIVATE);
    }

    public static String getString(String key) {
        return prefs().getString(key, "");
    }

    /** A missing key reads as 0. */
    public static long getLong(String key) {
        return prefs().getLong(key, 0L);
    }

    public static void putString(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }

    public static void putLong(String key, long value) {
        prefs().edit().putLong(key, value).apply();
    }
}

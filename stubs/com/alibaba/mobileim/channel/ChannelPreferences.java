// A small working replacement of the IM SDK's ChannelPreferences: the channel's own SharedPreferences store.
package com.alibaba.mobileim.channel;

import android.content.Context;
import android.content.SharedPreferences;

public class ChannelPreferences {
    private static SharedPreferences prefs() {
        return IMChannel.getAppContext().getSharedPreferences("ywChannel", Context.MODE_PRIVATE);
    }

    public static boolean putString(String key, String value) {
        return prefs().edit().putString(key, value).commit();
    }

    public static String getString(String key) {
        return prefs().getString(key, null);
    }

    public static boolean putLong(String key, long value) {
        return prefs().edit().putLong(key, value).commit();
    }

    public static long getLong(String key) {
        return prefs().getLong(key, 0L);
    }
}

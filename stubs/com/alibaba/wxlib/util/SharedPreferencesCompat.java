// A small working replacement of the IM SDK's SharedPreferencesCompat: commits an editor asynchronously.
package com.alibaba.wxlib.util;

import android.content.SharedPreferences;

public class SharedPreferencesCompat {
    public static void apply(SharedPreferences.Editor editor) {
        editor.apply();
    }
}

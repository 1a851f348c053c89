// Plain stand-in for the Umeng analytics SDK: the calls the app makes, with nothing reported anywhere.
package com.umeng.analytics;

import android.content.Context;

import com.umeng.analytics.social.UMPlatformData;

public class MobclickAgent {
    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }

    public static void onSocialEvent(Context context, UMPlatformData data) {
    }

    public static void onKillProcess(Context context) {
    }
}

// A small working replacement of the IM SDK's channel logger: writes to the Android log.
package com.alibaba.mobileim.channel.util;

import android.util.Log;

public class ChannelLogger {

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}

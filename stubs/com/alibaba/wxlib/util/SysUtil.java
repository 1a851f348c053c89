// A small working replacement of the IM SDK's SysUtil: holds the application context given at start.
package com.alibaba.wxlib.util;

import android.content.Context;

public class SysUtil {
    private static Context application;

    public static void setApplication(Context context) {
        application = context.getApplicationContext();
    }

    public static Context getApplication() {
        return application;
    }
}

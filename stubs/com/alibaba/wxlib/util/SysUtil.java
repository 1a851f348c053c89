// A small working replacement of the IM SDK's SysUtil: holds the application context and reads its debug flag.
package com.alibaba.wxlib.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;

public class SysUtil {
    public static Context sApp;

    public static void setApplication(Context context) {
        sApp = context;
    }

    public static boolean isDebug() {
        return sApp != null && (sApp.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }
}

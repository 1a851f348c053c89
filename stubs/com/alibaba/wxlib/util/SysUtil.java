// A small working replacement of the IM SDK's SysUtil: holds the application context and reads its debug flag, and describes the call stack.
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

    /** The caller's callers, up to depth frames, leaving out frames of classes that start with skipPrefix. */
    public static String getCallStack(int depth, String skipPrefix) {
        StringBuilder sb = new StringBuilder();
        StackTraceElement[] trace = Thread.currentThread().getStackTrace();
        int n = 0;
        for (int i = 3; i < trace.length && n < depth; i++) {
            if (!trace[i].getClassName().startsWith(skipPrefix)) {
                sb.append(n++ == 0 ? "" : " <- ").append(trace[i]);
            }
        }
        return sb.toString();
    }
}

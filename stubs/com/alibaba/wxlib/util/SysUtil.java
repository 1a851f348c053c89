// A small working replacement of the IM SDK's SysUtil: holds the application context, reads its debug flag,
// tells the TCMS service process and describes the call stack.
package com.alibaba.wxlib.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Process;

public class SysUtil {
    public static Context sApp;

    public static void setApplication(Context context) {
        sApp = context;
    }

    public static Context getApplication() {
        return sApp;
    }

    public static boolean isDebug() {
        return sApp != null && (sApp.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    /** Whether this is the process of the TCMS push service (process name ending ":TcmsService"). */
    public static boolean isTCMSServiceProcess(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am != null && am.getRunningAppProcesses() != null) {
            for (ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses()) {
                if (info.pid == Process.myPid()) {
                    return info.processName != null && info.processName.endsWith(":TcmsService");
                }
            }
        }
        return false;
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

// A small working replacement of the IM SDK's SysUtil: holds the application context, reads its debug flag and
// tells the TCMS service process.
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
}

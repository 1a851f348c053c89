// A small working replacement of the IM SDK's IMChannel (static part): debug flag, application context, app id
// and the running app's version.
package com.alibaba.mobileim.channel;

import android.app.Application;
import android.content.Context;

import com.alibaba.mobileim.utility.AccountInfoTools;
import com.alibaba.wxlib.util.SysUtil;

public class IMChannel {
    public static boolean DEBUG = false;

    public static Application getApplication() {
        return (Application) SysUtil.sApp;
    }

    public static Context getAppContext() {
        return SysUtil.sApp;
    }

    /** The SDK build variant; 2 is the variant that keeps contacts in a relation table. This build is the standard one. */
    public static int getVersionType() {
        return 0;
    }

    public static int getAppId() {
        return AccountInfoTools.getAppId();
    }

    /** The versionName of the running application, or null when it cannot be read. */
    public static String getAppVersion() {
        try {
            Context app = (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
            return app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionName;
        } catch (Exception e) {
            return null;
        }
    }
}

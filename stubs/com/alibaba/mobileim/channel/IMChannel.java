// A small working replacement of the IM SDK's channel entry: the version of the running app.
package com.alibaba.mobileim.channel;

import android.content.Context;

public class IMChannel {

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

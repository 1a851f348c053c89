// A small working replacement of the IM SDK's IMChannel (static part): debug flag, application context and app id.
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

    public static int getAppId() {
        return AccountInfoTools.getAppId();
    }
}

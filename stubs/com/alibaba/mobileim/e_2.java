// A small working replacement of the IM SDK's initialiser: keeps the application and the app key the IM login uses.
package com.alibaba.mobileim;

import android.app.Application;

import com.alibaba.mobileim.utility.LoginPrefs;
import com.alibaba.wxlib.util.SysUtil;

public class e_2 {
    public static void a(Application application, String appKey) {
        SysUtil.setApplication(application);
        LoginPrefs.setAppKey(appKey);
    }
}

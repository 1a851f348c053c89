// A small working replacement of the IM SDK's AppEnvironment: the application context SysUtil holds.
package com.alibaba.mobileim;

import android.content.Context;

import com.alibaba.wxlib.util.SysUtil;

public class AppEnvironment {
    public static Context getContext() {
        return SysUtil.sApp;
    }
}

// A small working replacement of the IM SDK's system helper: holds the application context.
package com.alibaba.wxlib.util;

import android.content.Context;

public class SysUtil {

	public static Context sApp;

	public static void setApplication(Context context) {
		sApp = context;
	}
}

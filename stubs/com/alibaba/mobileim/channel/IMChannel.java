// A small working replacement of the IM SDK's channel entry: debug switch, app id and application context.
package com.alibaba.mobileim.channel;

import android.content.Context;

import com.alibaba.mobileim.channel.constant.ChannelConstants;
import com.alibaba.wxlib.util.SysUtil;

public class IMChannel {

	public static boolean DEBUG = false;

	public static int getAppId() {
		return ChannelConstants.DefaultValues.DEFAULT_APP_ID;
	}

	/** The context the SDK was started with (SysUtil.setApplication). */
	public static Context getAppContext() {
		return SysUtil.sApp;
	}
}

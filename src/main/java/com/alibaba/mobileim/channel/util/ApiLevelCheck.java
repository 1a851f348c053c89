/*
 * checkApiLevel creates and discards an ApiLevelGuard, an empty subclass, when the SDK level is
 * below Gingerbread or IMChannel.DEBUG is false.
 */
package com.alibaba.mobileim.channel.util;

import android.annotation.TargetApi;
import android.os.Build;

import com.alibaba.mobileim.channel.IMChannel;

/**
 * 检查系统是否有兼容性问题,目前主要是API level
 *
 */
public class ApiLevelCheck {
	
	@TargetApi(Build.VERSION_CODES.GINGERBREAD)
	public static void checkApiLevel() {
		if(Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD || !IMChannel.DEBUG) {
			new ApiLevelGuard();
		}
	}
	
	static class ApiLevelGuard extends ApiLevelCheck {
		
	}
}

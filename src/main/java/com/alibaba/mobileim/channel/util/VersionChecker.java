/*
 * In debug builds, throws an Error when the given protocol version differs from the fixed one;
 * release builds skip the check.
 */
package com.alibaba.mobileim.channel.util;

import com.alibaba.wxlib.util.SysUtil;

public final class VersionChecker {
	public static final void checkVersion(String protocolVer) {
		if (SysUtil.isDebug()) {
			if (!"1.9.5".equals(protocolVer)) {
				throw new Error(
						"错误提示: IMCore.jar 版本不匹配,当前版本为:1.9.5, 请获取目标版本:"
								+ protocolVer);
			}
		}
	}
}

/*
 * When SysUtil.isDebug() is true, throws an Error if the given version string differs from the one
 * hard-coded here; otherwise does nothing.
 */
package com.alibaba.mobileim.utility;

import com.alibaba.wxlib.util.SysUtil;

/**
 * @Description 调试模式下检查jar包版本是否匹配
 */
public final class VersionChecker {

    public final static void checkVersion(String version) {
        if (SysUtil.isDebug() && !"1.9.5".equals(version)) {
            throw new Error("错误提示: IMCore.jar 版本不匹配,当前版本为:1.9.5, 请获取目标版本:" + version);
        }
    }
}

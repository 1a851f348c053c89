// A small working replacement of the IM SDK's IMConstants: the SDK's folder on external storage.
package com.alibaba.mobileim.utility;

import android.os.Environment;

public class IMConstants {
    public static String rootPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/wangxin";
}

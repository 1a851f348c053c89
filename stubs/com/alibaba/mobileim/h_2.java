// A small working replacement of the IM SDK's resource lookup: resource ids by type and name in the application.
package com.alibaba.mobileim;

import com.alibaba.mobileim.channel.IMChannel;
import com.alibaba.mobileim.utility.ResourceHelper;

public class h_2 {
    public static int d(String defType, String name) {
        return ResourceHelper.getIdentifier(IMChannel.getAppContext(), defType, name);
    }
}

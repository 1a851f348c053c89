// A small working replacement of the IM SDK's ResourceHelper: resource ids looked up by type and name.
package com.alibaba.mobileim.utility;

import android.content.Context;

public class ResourceHelper {
    public static int getIdentifier(Context context, String type, String name) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}

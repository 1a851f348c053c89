// A small working replacement of the IM SDK's blacklist switch: off until the app turns it on.
package com.alibaba.mobileim.contact;

public class BlackListConfig {
    private static volatile boolean enabled;

    public static void setEnabled(boolean on) {
        enabled = on;
    }

    public static boolean isEnabled() {
        return enabled;
    }
}

// A small working replacement of the IM SDK's ChannelConstants: the default app id.
package com.alibaba.mobileim.channel.constant;

public class ChannelConstants {
    public static class DefaultValues {
        public static final int DEFAULT_APP_ID = 9;
    }
}

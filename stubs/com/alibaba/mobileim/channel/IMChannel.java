// A plain stand-in for the IM SDK's IMChannel: the debug switch.
package com.alibaba.mobileim.channel;

public class IMChannel {
    public static boolean DEBUG = false;
}

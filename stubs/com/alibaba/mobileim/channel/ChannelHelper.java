// A small working replacement of the IM SDK's ChannelHelper: the channel's shared worker thread.
package com.alibaba.mobileim.channel;

import android.os.Handler;
import android.os.HandlerThread;

public class ChannelHelper {
    private static final ChannelHelper INSTANCE = new ChannelHelper();
    private Handler workHandler;

    public static ChannelHelper getInstance() {
        return INSTANCE;
    }

    public synchronized Handler getWorkHandler() {
        if (workHandler == null || !workHandler.getLooper().getThread().isAlive()) {
            HandlerThread thread = new HandlerThread("channel-work");
            thread.start();
            workHandler = new Handler(thread.getLooper());
        }
        return workHandler;
    }
}

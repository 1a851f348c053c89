// A small working replacement of the IM SDK's contact-change reply bean.
package com.alibaba.mobileim.channel.itf.mimsc;

public class CntRspChgContact {
    private final int timestamp;

    public CntRspChgContact(int timestamp) {
        this.timestamp = timestamp;
    }

    public int getTimestamp() {
        return timestamp;
    }
}

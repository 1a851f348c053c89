// A small working replacement of the IM SDK's online-status entry.
package com.alibaba.mobileim.contact;

public class YWOnlineContact {
    private int onlineStatus;

    public void setOnlineStatus(int onlineStatus) {
        this.onlineStatus = onlineStatus;
    }

    public int getOnlineStatus() {
        return onlineStatus;
    }
}

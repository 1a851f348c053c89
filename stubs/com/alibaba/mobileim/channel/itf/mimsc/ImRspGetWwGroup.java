// A small working replacement of the IM SDK's contact-groups reply bean.
package com.alibaba.mobileim.channel.itf.mimsc;

import java.util.ArrayList;

public class ImRspGetWwGroup {
    private final int retcode;
    private final int timestamp;
    private final ArrayList<UserGroup> groupList;

    public ImRspGetWwGroup(int retcode, int timestamp, ArrayList<UserGroup> groupList) {
        this.retcode = retcode;
        this.timestamp = timestamp;
        this.groupList = groupList;
    }

    public int getRetcode() {
        return retcode;
    }

    public int getTimestamp() {
        return timestamp;
    }

    public ArrayList<UserGroup> getGroupList() {
        return groupList;
    }
}

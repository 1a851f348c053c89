// A small working replacement of the IM SDK's blacklist reply bean.
package com.alibaba.mobileim.channel.itf.mimsc;

import java.util.ArrayList;

public class CntRspGetblack {
    private final int retcode;
    private final ArrayList<String> blackList;
    private final int timestamp;
    private final int totalCount;

    public CntRspGetblack(int retcode, ArrayList<String> blackList, int timestamp, int totalCount) {
        this.retcode = retcode;
        this.blackList = blackList;
        this.timestamp = timestamp;
        this.totalCount = totalCount;
    }

    public int getRetcode() {
        return retcode;
    }

    public ArrayList<String> getBlackList() {
        return blackList;
    }

    public int getTimestamp() {
        return timestamp;
    }

    public int getTotalCount() {
        return totalCount;
    }
}

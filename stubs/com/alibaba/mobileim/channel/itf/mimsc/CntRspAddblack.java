// A small working replacement of the IM SDK's CntRspAddblack reply bean.
package com.alibaba.mobileim.channel.itf.mimsc;

public class CntRspAddblack {
    private final int retcode;
    private final String blackId;

    public CntRspAddblack(int retcode, String blackId) {
        this.retcode = retcode;
        this.blackId = blackId;
    }

    public int getRetcode() {
        return retcode;
    }

    public String getBlackId() {
        return blackId;
    }
}

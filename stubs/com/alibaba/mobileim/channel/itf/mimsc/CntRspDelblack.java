// A small working replacement of the IM SDK's CntRspDelblack reply bean.
package com.alibaba.mobileim.channel.itf.mimsc;

public class CntRspDelblack {
    private final int retcode;
    private final String blackId;

    public CntRspDelblack(int retcode, String blackId) {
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

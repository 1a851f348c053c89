// A small working replacement of the IM SDK's site-app reply bean: the reply's JSON text.
package com.alibaba.mobileim.channel.itf.mimsc;

public class CascRspSiteApp {
    private final String rspData;

    public CascRspSiteApp(String rspData) {
        this.rspData = rspData;
    }

    public String getRspData() {
        return rspData;
    }
}

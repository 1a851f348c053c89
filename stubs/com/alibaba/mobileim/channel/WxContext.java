// A small working replacement of the IM SDK's WxContext: one signed-in account's ids and extra info.
package com.alibaba.mobileim.channel;

public class WxContext {
    private final String accountKey;
    private String userId;
    private String extraInfo;

    public WxContext(String accountKey) {
        this.accountKey = accountKey;
    }

    public String getAccountKey() {
        return accountKey;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getExtraInfo() {
        return extraInfo;
    }

    public void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }
}

// A small working replacement of the IM SDK's WxContext: one signed-in account's ids, extra info and clock.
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

    /** The signed-in account's full id: the key its rows and server-held data are filed under. */
    public String getAccountId() {
        return accountKey;
    }

    public String getUserId() {
        return userId;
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

    /** Epoch milliseconds, compared with token expiry times. */
    public long getCurrentTime() {
        return System.currentTimeMillis();
    }
}

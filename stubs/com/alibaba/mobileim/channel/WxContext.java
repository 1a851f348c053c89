// A small working replacement of the IM SDK's WxContext: the signed-in account and its clock.
package com.alibaba.mobileim.channel;

public class WxContext {
    private final String accountId;

    public WxContext(String accountId) {
        this.accountId = accountId;
    }

    public String getAccountId() {
        return accountId;
    }

    /** Epoch milliseconds, compared with token expiry times. */
    public long getCurrentTime() {
        return System.currentTimeMillis();
    }
}

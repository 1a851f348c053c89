// A small working replacement of the IM SDK's rich-content contact: a user id and its app key.
package com.alibaba.mobileim.contact;

public class YWRichContentContact {
    private final String userId;
    private final String appKey;

    public YWRichContentContact(String userId, String appKey) {
        this.userId = userId;
        this.appKey = appKey;
    }

    public String getUserId() {
        return userId;
    }

    public String getAppKey() {
        return appKey;
    }
}

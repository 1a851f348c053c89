// A small working replacement of the IM SDK's ContactFactory: a contact for a user id and app key.
package com.alibaba.mobileim.contact;

public class ContactFactory {
    public static IYWContact create(final String userId, final String appKey) {
        return new IYWContact() {
            @Override
            public String getUserId() {
                return userId;
            }

            @Override
            public String getAppKey() {
                return appKey;
            }
        };
    }
}

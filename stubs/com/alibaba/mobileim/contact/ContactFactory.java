// A small working replacement of the IM SDK's contact factory: a plain contact of a short user id and its app key.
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

            @Override
            public String getShowName() {
                return userId;
            }

            @Override
            public String getAvatarPath() {
                return null;
            }
        };
    }
}

// A small working replacement of the IM SDK's profile provider callback (same app).
package com.alibaba.mobileim.contact;

public interface IYWContactProfileCallback {
    IYWContact onFetchContactInfo(String userId);
}

// A small working replacement of the IM SDK's stored-contact interface.
package com.alibaba.mobileim.contact;

public interface IYWDBContact {
    String getUserId();

    String getAppKey();

    String getShowName();
}

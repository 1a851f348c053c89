// A plain stand-in of the IM SDK's contact interface.
package com.alibaba.mobileim.contact;

public interface IYWContact {
    String getUserId();

    String getAppKey();
}

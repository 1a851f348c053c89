// A small working replacement of the IM SDK's IWxContact: a contact with an online status.
package com.alibaba.mobileim.gingko.presenter.contact;

public interface IWxContact {
    int getOnlineStatus();
}

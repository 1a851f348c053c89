// A small working replacement of the IM SDK's IContact: a contact's show name, short pinyins and message-receive flag.
package com.alibaba.mobileim.gingko.presenter.contact;

public interface IContact {
    String[] getShortPinyins();

    String getShowName();

    /** 0 receives messages normally; implementations that keep a flag return it. */
    default int getMsgRecFlag() {
        return 0;
    }
}

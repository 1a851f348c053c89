// A small working replacement of the IM SDK's IContact: a contact's show name and short pinyins.
package com.alibaba.mobileim.gingko.presenter.contact;

public interface IContact {
    String[] getShortPinyins();

    String getShowName();
}

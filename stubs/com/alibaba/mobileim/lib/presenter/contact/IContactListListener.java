// A small working replacement of the IM SDK's contact-list listener.
package com.alibaba.mobileim.lib.presenter.contact;

public interface IContactListListener {
    void onChange(int type);

    void onDeleteContacts(String[] userIds);
}

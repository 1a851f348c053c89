// A small working replacement of the IM SDK's account contact manager interface.
package com.alibaba.mobileim.lib.presenter.contact;

import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.contact.IYWContact;
import com.alibaba.mobileim.contact.IYWContactCacheUpdateListener;
import com.alibaba.mobileim.contact.IYWContactOperateNotifyListener;
import com.alibaba.mobileim.contact.YWRichContentContact;
import com.alibaba.mobileim.lib.model.contact.Contact;
import com.alibaba.mobileim.lib.model.message.YWSystemMessage;

import contacts.ContactManager;

import java.util.List;

public interface IContactManager {
    void syncContactsInfo(List<String> lids, IWxCallback callback);

    IYWContact getContact(String lid);

    ContactManager getContactsCache();

    void onChange(int type);

    List<Contact> getContacts(int type);

    void registerContactsListener(IContactListListener listener);

    void unRegisterContactsListener(IContactListListener listener);

    void syncContacts(int type, IWxCallback callback);

    void addContact(Contact contact, String group, String message, IWxCallback callback);

    void delContact(String lid, IWxCallback callback);

    void ackAddContact(Contact contact, String reason, boolean result, IWxCallback callback);

    void chgContactRemark(String lid, String remark, IWxCallback callback);

    void updateContactSystemMessage(YWSystemMessage message);

    void addContactOperateNotifyListener(IYWContactOperateNotifyListener listener);

    void removeContactOperateNotifyListener(IYWContactOperateNotifyListener listener);

    void addContactCacheUpdateListener(IYWContactCacheUpdateListener listener);

    void removeContactCacheUpdateListener(IYWContactCacheUpdateListener listener);

    long getContactsChangeTimeStamp();

    YWRichContentContact getOrCreateRichContentContactFromContactCache(String lid);
}

// A small working replacement of the IM SDK's contact-manager base: the public contact API; the app sets no profile callbacks.
package com.alibaba.mobileim.contact;

import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.lib.model.message.YWSystemMessage;
import com.alibaba.mobileim.lib.presenter.contact.IContactListListener;

import contacts.ContactManager;
import profile.UserProfile;

import java.util.List;

public abstract class ContactManagerBase {
    /** No profile callback is set in this app. */
    public IYWContactProfileCallback getContactProfileCallback() {
        return null;
    }

    public IYWCrossContactProfileCallback getCrossContactProfileCallback() {
        return null;
    }

    public abstract IYWContactProfileCallback getCustomContactProfileCallback();

    public abstract IYWCrossContactProfileCallback getCustomCrossContactProfileCallback();

    public abstract void syncContactsInfo(List<String> userIds, IWxCallback callback);

    public abstract IYWContact getContact(String userId);

    public abstract IYWContact getContact(String appKey, String userId);

    public abstract void updateContactProfile(String appKey, UserProfile userProfile);

    public abstract void clearContactInfoCache(String userId, String appKey);

    public abstract void clearAllContactInfoCache();

    public abstract void loadBlackContacts(IWxCallback callback);

    public abstract void addBlackContact(String userId, String appKey, IWxCallback callback);

    public abstract void removeBlackContact(String userId, String appKey, IWxCallback callback);

    public abstract boolean isBlackContact(String userId, String appKey);

    public abstract void fetchUserProfile(List<String> userIds, IWxCallback callback);

    public abstract void fetchCrossUserProfile(List<String> userIds, String appKey, IWxCallback callback);

    public abstract void syncContactsOnlineStatus(List<IYWContact> contacts, IWxCallback callback);

    public abstract void updateContacts(List<IYWDBContact> contacts, IWxCallback callback);

    public abstract ContactManager getContactsCache();

    public abstract List<IYWDBContact> getContacts();

    public abstract void addContactListListener(IContactListListener listener);

    public abstract void removeContactListListener(IContactListListener listener);

    public abstract void notifyContactProfileUpdate();

    public abstract void notifyContactProfileUpdate(String userId, String appKey);

    public abstract int getMsgRecFlagForContact(IYWContact contact);

    public abstract int getMsgRecFlagForContact(String userId, String appKey);

    public abstract IYWContact getContactProfileInfo(String userId, String appKey);

    public abstract List<IYWContact> getContactProfileInfos(List<String> userIds, String appKey);

    public abstract void setContactRemarkStatus(String userId, String appKey, int remarkStatus, IWxCallback callback);

    public abstract void setContactPushStatus(IYWContact contact, int pushStatus, int tribeStatus, IWxCallback callback);

    public abstract void syncContacts(IWxCallback callback);

    public abstract void addContact(String userId, String appKey, String group, String message, IWxCallback callback);

    public abstract void delContact(String userId, String appKey, IWxCallback callback);

    public abstract void ackAddContact(String userId, String appKey, boolean result, String reason, IWxCallback callback);

    public abstract void chgContactRemark(String userId, String appKey, String remark, IWxCallback callback);

    public abstract void updateContactSystemMessage(YWSystemMessage message);

    public abstract void addContactOperateNotifyListener(IYWContactOperateNotifyListener listener);

    public abstract void removeContactOperateNotifyListener(IYWContactOperateNotifyListener listener);

    public abstract void addContactCacheUpdateListener(IYWContactCacheUpdateListener listener);

    public abstract void removeContactCacheUpdateListener(IYWContactCacheUpdateListener listener);

    public abstract long getContactsChangeTimeStamp();

    public abstract YWRichContentContact getRichContentContact(String userId, String appKey);
}

// A small working replacement of the IM SDK's contact presenter of one account: it owns the account's contact cache,
// sends the contact requests to the channel with the reply handlers of lib/presenter/contact/callback and tells the
// contact-list listeners.
package com.alibaba.mobileim.lib.presenter.contact;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.mobileim.channel.ContactService;
import com.alibaba.mobileim.channel.IMChannel;
import com.alibaba.mobileim.channel.contact.IProfileContact;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.contact.IYWContactCacheUpdateListener;
import com.alibaba.mobileim.contact.IYWContactOperateNotifyListener;
import com.alibaba.mobileim.contact.YWRichContentContact;
import com.alibaba.mobileim.lib.model.contact.Contact;
import com.alibaba.mobileim.lib.model.datamodel.ContactDataStore;
import com.alibaba.mobileim.lib.model.message.YWSystemMessage;
import com.alibaba.mobileim.lib.model.provider.ContactsConstract;
import com.alibaba.mobileim.lib.presenter.account.AccountPresenter;
import com.alibaba.mobileim.lib.presenter.contact.callback.CONTACTS_STATE;
import com.alibaba.mobileim.lib.presenter.contact.callback.CompleteCallBack;
import com.alibaba.mobileim.lib.presenter.contact.callback.ContactChangeCallback;
import com.alibaba.mobileim.lib.presenter.contact.callback.DelContactCallback;
import com.alibaba.mobileim.lib.presenter.contact.callback.GroupCallback;
import com.alibaba.mobileim.lib.presenter.contact.callback.UnionContactCallback;

import contacts.ContactManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public class ContactPresenter implements IContactManager {
    private final AccountPresenter account;
    private final ContactManager cache;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Set<IContactListListener> listeners = new CopyOnWriteArraySet<IContactListListener>();
    private final Set<IYWContactOperateNotifyListener> operateListeners = new CopyOnWriteArraySet<IYWContactOperateNotifyListener>();
    private final Set<IYWContactCacheUpdateListener> cacheListeners = new CopyOnWriteArraySet<IYWContactCacheUpdateListener>();
    private final List<YWSystemMessage> systemMessages = new ArrayList<YWSystemMessage>();

    public ContactPresenter(AccountPresenter account) {
        this.account = account;
        this.cache = ContactManager.getInstance(account.getAppKey());
    }

    private void save(Contact contact) {
        ContactDataStore.saveRow(IMChannel.getApplication(), ContactsConstract.Contacts.CONTENT_URI,
                account.getWXContext().getAccountId(), contact.getContentValues(1));
    }

    /** Fetches the profiles of the ids, applies them to the cached contacts and answers with those contacts. */
    @Override
    public void syncContactsInfo(List<String> lids, final IWxCallback callback) {
        ContactService.getInstance().fetchProfileMap(account.getWXContext(), lids, new Reply(callback) {
            @Override
            public void onSuccess(Object... result) {
                List<Contact> list = new ArrayList<Contact>();
                for (Map.Entry<String, IProfileContact> e : ((Map<String, IProfileContact>) result[0]).entrySet()) {
                    if (e.getValue() != null) {
                        Contact contact = cache.getOrCreateContact(e.getKey(), null);
                        contact.setUserProfileName(e.getValue().getProfileName());
                        contact.setIconUrl(e.getValue().getAvatarUrl());
                        contact.generateSpell();
                        save(contact);
                        list.add(contact);
                    }
                }
                callback.onSuccess(list);
            }
        });
    }

    @Override
    public Contact getContact(String lid) {
        return cache.getContact(lid);
    }

    @Override
    public ContactManager getContactsCache() {
        return cache;
    }

    @Override
    public void onChange(int type) {
        for (IContactListListener l : listeners) {
            l.onChange(type);
        }
    }

    public void notifyContactsDeleted(String[] lids) {
        for (IContactListListener l : listeners) {
            l.onDeleteContacts(lids);
        }
    }

    /** Files the contact again in the cache map its type and tags call for. */
    public void updateContact(Contact contact) {
        cache.removeContact(contact.getLid());
        cache.addContact(contact);
    }

    /** The friends. */
    @Override
    public List<Contact> getContacts(int type) {
        return new ArrayList<Contact>(cache.getFriendContacts().values());
    }

    @Override
    public void registerContactsListener(IContactListListener listener) {
        listeners.add(listener);
    }

    @Override
    public void unRegisterContactsListener(IContactListListener listener) {
        listeners.remove(listener);
    }

    /** Asks for the union contacts and the groups; once both replies are in, merges them into the cache and the tables. */
    @Override
    public void syncContacts(int type, final IWxCallback callback) {
        final Object[] replies = new Object[2];
        CompleteCallBack done = new CompleteCallBack() {
            private int left = 2;

            @Override
            public void onFinish() {
                if (--left > 0) {
                    return;
                }
                UnionContactCallback union = (UnionContactCallback) replies[0];
                GroupCallback group = (GroupCallback) replies[1];
                if (group.getState() == CONTACTS_STATE.STATE_SUCCESS) {
                    group.saveGroups(cache.getGroups(), account);
                }
                if (union.getState() != CONTACTS_STATE.STATE_SUCCESS) {
                    callback.onError(-1, "sync contacts failed");
                    return;
                }
                union.syncContacts(cache, ContactPresenter.this, account);
                callback.onSuccess();
            }
        };
        replies[0] = new UnionContactCallback(done, this);
        replies[1] = new GroupCallback(done);
        ContactService.getInstance().getUnionContacts(account.getWXContext(), (IWxCallback) replies[0]);
        ContactService.getInstance().getGroups(account.getWXContext(), (IWxCallback) replies[1]);
    }

    private IWxCallback befriend(final Contact contact, final IWxCallback callback) {
        return new Reply(callback) {
            @Override
            public void onSuccess(Object... result) {
                Contact cached = cache.getContact(contact.getLid());
                Contact friend = cached != null ? cached : contact;
                if (friend.getShortPinyins() == null) {
                    friend.generateSpell();
                }
                cache.setContactType(friend, 1);
                save(friend);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        onChange(1);
                    }
                });
                callback.onSuccess(friend);
            }
        };
    }

    @Override
    public void addContact(Contact contact, String group, String message, IWxCallback callback) {
        ContactService.getInstance().addContact(account.getWXContext(), contact.getLid(), group, message, befriend(contact, callback));
    }

    @Override
    public void ackAddContact(Contact contact, String reason, boolean result, IWxCallback callback) {
        ContactService.getInstance().ackAddContact(account.getWXContext(), contact.getLid(), result, reason,
                result ? befriend(contact, callback) : callback);
    }

    @Override
    public void delContact(String lid, IWxCallback callback) {
        ContactService.getInstance().delContact(account.getWXContext(), lid, new DelContactCallback(account, cache, callback, handler, this));
    }

    @Override
    public void chgContactRemark(String lid, String remark, IWxCallback callback) {
        ContactService.getInstance().chgContactRemark(account.getWXContext(), lid, remark, new ContactChangeCallback(lid, remark, callback, this, account));
    }

    @Override
    public void updateContactSystemMessage(YWSystemMessage message) {
        synchronized (systemMessages) {
            systemMessages.add(message);
        }
    }

    @Override
    public void addContactOperateNotifyListener(IYWContactOperateNotifyListener listener) {
        operateListeners.add(listener);
    }

    @Override
    public void removeContactOperateNotifyListener(IYWContactOperateNotifyListener listener) {
        operateListeners.remove(listener);
    }

    @Override
    public void addContactCacheUpdateListener(IYWContactCacheUpdateListener listener) {
        cacheListeners.add(listener);
    }

    @Override
    public void removeContactCacheUpdateListener(IYWContactCacheUpdateListener listener) {
        cacheListeners.remove(listener);
    }

    @Override
    public long getContactsChangeTimeStamp() {
        return account.getWwContactTimeStamp();
    }

    @Override
    public YWRichContentContact getOrCreateRichContentContactFromContactCache(String lid) {
        Contact contact = cache.getContact(lid);
        return contact == null ? null : new YWRichContentContact(contact.getUserId(), contact.getAppKey());
    }

    /** Passes errors and progress on; subclasses handle the reply. */
    private abstract static class Reply implements IWxCallback {
        final IWxCallback callback;

        Reply(IWxCallback callback) {
            this.callback = callback;
        }

        @Override
        public void onError(int code, String info) {
            callback.onError(code, info);
        }

        @Override
        public void onProgress(int progress) {
            callback.onProgress(progress);
        }
    }
}

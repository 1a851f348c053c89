/*
 * Reconciles the local friend list with the ids a sync returned. execute hands the task to the
 * channel's work handler, so run and its changes to the ContactManager happen on that thread. run
 * gathers one row per dropped or listed contact and saves them all in one call under the signed-in
 * account's id. Only then does it post onChange(1) to the main looper, so listeners read rows that
 * are already saved.
 */
package tasks;

import android.content.ContentValues;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.mobileim.channel.ChannelHelper;
import com.alibaba.mobileim.channel.IMChannel;
import com.alibaba.mobileim.lib.model.contact.Contact;
import com.alibaba.mobileim.lib.model.datamodel.ContactDataStore;
import com.alibaba.mobileim.lib.model.provider.ContactsConstract;
import com.alibaba.mobileim.lib.presenter.account.AccountPresenter;
import com.alibaba.mobileim.lib.presenter.contact.ContactPresenter;

import contacts.ContactManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Finishes a contact sync on the channel's worker thread: friends missing from the server's list
 * become non-friends (type 0), the rows of all listed contacts and of those dropped are saved, and
 * the contact-list listeners are then told on the main thread.
 */
public class ContactSyncTask implements Runnable {
    private final AccountPresenter account;
    private final List<String> ids;
    private final ContactManager contactManager;
    private final ContactPresenter contactPresenter;

    public ContactSyncTask(AccountPresenter account, List<String> ids, ContactManager contactManager, ContactPresenter contactPresenter) {
        this.account = account;
        this.ids = ids;
        this.contactManager = contactManager;
        this.contactPresenter = contactPresenter;
    }

    public void execute() {
        ChannelHelper.getInstance().getWorkHandler().post(this);
    }

    @Override
    public void run() {
        List<ContentValues> rows = new ArrayList<ContentValues>();
        // Walks a copy of the friend map's values, so the map is not iterated live while contact
        // types are being changed.
        for (Contact contact : new ArrayList<Contact>(contactManager.getFriendContacts().values())) {
            if (!ids.contains(contact.getLid())) {
                contactManager.setContactType(contact, 0);
                rows.add(contact.getContentValues(1));
            }
        }
        // Ids the manager has no contact for are skipped, and an id listed twice yields its row
        // twice.
        for (String id : ids) {
            Contact contact = contactManager.getContact(id);
            if (contact != null) {
                rows.add(contact.getContentValues(1));
            }
        }
        // With an empty ids list every friend is set to type 0 and saved; with nothing to save, an
        // empty array is still passed.
        ContactDataStore.saveRows(IMChannel.getApplication(), ContactsConstract.Contacts.CONTENT_URI,
                account.getWXContext().getAccountId(), rows.toArray(new ContentValues[rows.size()]));
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                contactPresenter.onChange(1);
            }
        });
    }
}

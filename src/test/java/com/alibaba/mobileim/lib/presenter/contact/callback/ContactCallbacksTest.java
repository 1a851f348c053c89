/*
 * Tests the contact presenter and the add-black, remove-black and black-list callbacks against
 * ContactService and SettingsRequestManager acting as the server. In the cache and the table,
 * friends have type 1, blocked contacts type 5 and strangers type 0. A contact moves between the
 * friend, blocked and stranger maps as its type changes. Each test gets a new owner ID, and setUp
 * clears the ContactManager singleton and records change and delete events. The row and rowType
 * helpers read the contacts table directly, and idleAll drains the loopers between steps.
 */
package com.alibaba.mobileim.lib.presenter.contact.callback;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.database.Cursor;
import android.os.Looper;

import com.alibaba.mobileim.channel.ChannelHelper;
import com.alibaba.mobileim.channel.ContactService;
import com.alibaba.mobileim.channel.SettingsRequestManager;
import com.alibaba.mobileim.channel.WxContext;
import com.alibaba.mobileim.conversation.YWConversationCreater;
import com.alibaba.mobileim.conversation.YWConversationManager;
import com.alibaba.mobileim.conversation.a_2;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.channel.itf.mimsc.CntRspAddblack;
import com.alibaba.mobileim.gingko.model.provider.WXProvider;
import com.alibaba.mobileim.lib.model.contact.Contact;
import com.alibaba.mobileim.lib.model.datamodel.ContactDataStore;
import com.alibaba.mobileim.lib.model.provider.ContactsConstract;
import com.alibaba.mobileim.lib.presenter.account.AccountPresenter;
import com.alibaba.mobileim.lib.presenter.contact.ContactPresenter;
import com.alibaba.mobileim.lib.presenter.contact.IContactListListener;
import com.alibaba.mobileim.utility.AccountInfoTools;
import com.alibaba.wxlib.util.SysUtil;

import contacts.ContactManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ContactCallbacksTest {
    private static int accounts;
    private Application app;
    private String lid;
    private AccountPresenter account;
    private WxContext wx;
    private ContactPresenter presenter;
    private ContactManager cache;
    private final List<String> events = new ArrayList<String>();

    static class Recorder implements IWxCallback {
        Object[] result;
        Integer code;

        @Override
        public void onSuccess(Object... result) {
            this.result = result;
        }

        @Override
        public void onError(int code, String info) {
            this.code = code;
        }

        @Override
        public void onProgress(int progress) {
        }
    }

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        SysUtil.setApplication(app);
        Robolectric.setupContentProvider(WXProvider.class, ContactsConstract.AUTHORITY);
        AccountInfoTools.setTargetKey("cntaobao");
        ContactManager.instance = null;
        lid = "cntaobaoowner" + (++accounts);
        wx = new WxContext(lid);
        account = new AccountPresenter(lid, wx);
        presenter = account.getContactManager();
        cache = presenter.getContactsCache();
        presenter.registerContactsListener(new IContactListListener() {
            @Override
            public void onChange(int type) {
                events.add("change" + type);
            }

            @Override
            public void onDeleteContacts(String[] ids) {
                events.add("deleted " + ids[0]);
            }
        });
    }

    /**
     * Fails the test if no row exists; the caller must close the returned cursor.
     */
    private Cursor row(String userId) {
        Cursor c = ContactDataStore.query(app, ContactsConstract.Contacts.CONTENT_URI, lid, null, "userId=?", new String[]{userId}, null);
        assertTrue(userId + " has a row", c.moveToFirst());
        return c;
    }

    private int rowType(String userId) {
        Cursor c = row(userId);
        try {
            return c.getInt(c.getColumnIndex("type"));
        } finally {
            c.close();
        }
    }

    /**
     * Main, work, main: posted requests run first, then the work-thread sync, then the callbacks
     * it posts back.
     */
    private void idleAll() {
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(ChannelHelper.getInstance().getWorkHandler().getLooper()).idle();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void unionContactsAndGroupsAreSyncedSavedAndLoadedBack() {
        ContactService server = ContactService.getInstance();
        server.addContact(wx, "cntaobaoamy", "7", "", new Recorder());
        server.chgContactRemark(wx, "cntaobaoamy", "Amy Lee", new Recorder());
        server.addContact(wx, "cntaobaobob", "", "", new Recorder());
        Contact gone = cache.getOrCreateContact("cntaobaogone", "Gone");
        cache.setContactType(gone, 1);

        Recorder synced = new Recorder();
        // After sync, amy is a friend under her remark, the local-only friend drops to 0, and a
        // single change1 fires.
        presenter.syncContacts(4096, synced);
        idleAll();
        assertNotNull(synced.result);
        assertEquals(1, cache.getContact("cntaobaoamy").getType());
        assertEquals("Amy Lee", cache.getContact("cntaobaoamy").getShowName());
        assertEquals(0, gone.getType());
        assertEquals(Arrays.asList("change1"), events);
        // The contact timestamp counts server changes: two adds and one remark, so 3.
        assertEquals(3, account.getWwContactTimeStamp()); // two adds and a new name
        assertEquals(0, rowType("cntaobaogone"));

        // An unchanged server timestamp leaves the cache alone.
        Recorder again = new Recorder();
        // A second sync with an unchanged server timestamp adds no event.
        presenter.syncContacts(4096, again);
        idleAll();
        assertEquals(1, events.size());

        // A new session reads the rows and groups back from the tables.
        ContactManager.instance = null;
        ContactManager fresh = ContactManager.getInstance("cntaobao");
        assertTrue(fresh.loadContacts(app, wx));
        assertEquals(new HashSet<String>(Arrays.asList("cntaobaoamy", "cntaobaobob")), fresh.getFriendContacts().keySet());
        assertEquals("Amy Lee", fresh.getContact("cntaobaoamy").getUserName());
        // The dropped contact's row stays in the table with type 0.
        assertEquals(0, fresh.getContact("cntaobaogone").getType());
        assertTrue(fresh.loadGroups(app, wx));
        // With no groups saved, loadGroups yields a default group in first place.
        assertEquals("未分组联系人", fresh.getGroups().get(0).getName()); // no groups: the default one

        // Another account's tables are its own.
        ContactManager.instance = null;
        // Tables belong to the login in the WxContext, so an unknown account loads nothing and
        // returns false.
        assertFalse(ContactManager.getInstance("cntaobao").loadContacts(app, new WxContext("cntaobaosomeone")));
    }

    @Test
    public void blacklistRepliesMoveContactsAndRows() {
        SettingsRequestManager server = SettingsRequestManager.getInstance();
        YWConversationCreater conversations = ((YWConversationManager) account.getConversationManager()).getConversationCreater();
        a_2 conversation = conversations.a("cntaobaoamy");
        Contact amy = cache.getOrCreateContact("cntaobaoamy", "Amy");
        cache.setContactType(amy, 1);

        Recorder added = new Recorder();
        // A successful reply moves amy into the blocked map, sets her row to 5, removes her
        // conversation and fires one change1.
        server.addBlack(wx, new AddBlackCallback(account, added, amy, cache, presenter), "cntaobaoamy", (byte) 1, "", 10);
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(added.result);
        assertSame(amy, cache.getBlockedContacts().get("cntaobaoamy"));
        assertEquals(5, rowType("cntaobaoamy"));
        assertNotSame(conversation, conversations.a("cntaobaoamy")); // its conversation was removed
        assertEquals(Arrays.asList("change1"), events);

        Recorder mismatched = new Recorder();
        // A reply naming a different user than the callback's contact fails with error 11.
        new AddBlackCallback(account, mismatched, amy, cache, presenter).onSuccess(new CntRspAddblack(0, "cntaobaobob"));
        assertEquals(Integer.valueOf(11), mismatched.code);

        // Bob was blocked elsewhere: the server's snapshot brings him into the blocked map and the table.
        server.addBlack(wx, new Recorder(), "cntaobaobob", (byte) 1, "", 10);
        Recorder loaded = new Recorder();
        server.fetchBlackList(wx, new GetBlackListCallback(cache, account, presenter, loaded, 0), 1, 20, 20, 10);
        shadowOf(Looper.getMainLooper()).idle();
        // The snapshot reports 2 blocked contacts; bob joins the blocked map and the table, and 2
        // is stored as the black-list timestamp.
        assertEquals(2, loaded.result[0]);
        assertEquals(new HashSet<String>(Arrays.asList("cntaobaoamy", "cntaobaobob")), cache.getBlockedContacts().keySet());
        assertEquals(5, rowType("cntaobaobob"));
        assertEquals(2, app.getSharedPreferences("internal_" + lid, Context.MODE_PRIVATE).getInt("black_list_timestamp_new", 0));

        Recorder removed = new Recorder();
        // Removing the block moves amy to the stranger map and sets her row back to 0.
        server.removeBlack(wx, new RemoveBlackCallback(wx, removed, amy, cache, presenter), "cntaobaoamy", (byte) 0, "", 10);
        assertEquals("cntaobaoamy", removed.result[0]);
        assertSame(amy, cache.getStrangerContacts().get("cntaobaoamy"));
        assertEquals(0, rowType("cntaobaoamy"));

        Recorder notListed = new Recorder();
        // Removing a contact who is no longer blocked fails with -1.
        server.removeBlack(wx, new RemoveBlackCallback(wx, notListed, amy, cache, presenter), "cntaobaoamy", (byte) 0, "", 10);
        assertEquals(Integer.valueOf(-1), notListed.code);
    }

    @Test
    public void cachedGroupContactIsFoundAndBlockedOnesMoveWhileListed() {
        Contact team = new Contact("cntaobaoteam");
        // A contact with idTag 1 added directly is returned by getOrCreateContact and is never
        // placed among strangers.
        team.setIdTag(1);
        cache.addContact(team);
        assertSame(team, cache.getOrCreateContact("cntaobaoteam", null));
        assertFalse(cache.getStrangerContacts().containsKey("cntaobaoteam"));

        cache.setContactType(cache.getOrCreateContact("cntaobaoamy", null), 5);
        cache.setContactType(cache.getOrCreateContact("cntaobaobob", null), 5);
        // setContactType moves entries out of the blocked map during this loop; the test passes
        // only if that does not fail the iteration and the map ends empty.
        for (Contact blocked : cache.getBlockedContacts().values()) {
            cache.setContactType(blocked, 0);
        }
        assertTrue(cache.getBlockedContacts().isEmpty());
    }

    @Test
    public void contactAddedAcknowledgedRenamedAndDeleted() {
        Recorder added = new Recorder();
        // Success arrives without idling; the new contact is a friend both in the cache and in its
        // row.
        presenter.addContact(new Contact("cntaobaocat"), null, "hello", added);
        Contact cat = (Contact) added.result[0];
        assertSame(cat, cache.getFriendContacts().get("cntaobaocat"));
        assertEquals(1, rowType("cntaobaocat"));

        Recorder accepted = new Recorder();
        // An accepted request makes the contact a friend, while a refused one still succeeds but
        // leaves no cache entry.
        presenter.ackAddContact(new Contact("cntaobaodan"), "ok", true, accepted);
        assertEquals(1, cache.getContact("cntaobaodan").getType());
        Recorder refused = new Recorder();
        presenter.ackAddContact(new Contact("cntaobaoeve"), "no", false, refused);
        assertNotNull(refused.result);
        assertNull(cache.getContact("cntaobaoeve"));

        Recorder renamed = new Recorder();
        // The remark updates the show name and the userName column, and the timestamp reaches 3
        // after add, acknowledge and remark.
        presenter.chgContactRemark("cntaobaocat", "Kitty", renamed);
        assertNotNull(renamed.result);
        assertEquals("Kitty", cat.getShowName());
        Cursor c = row("cntaobaocat");
        assertEquals("Kitty", c.getString(c.getColumnIndex("userName")));
        c.close();
        assertEquals(3, account.getWwContactTimeStamp());
        Recorder strangerRenamed = new Recorder();
        // Renaming someone who is not a contact fails with -1.
        presenter.chgContactRemark("cntaobaonobody", "X", strangerRenamed);
        assertEquals(Integer.valueOf(-1), strangerRenamed.code);

        Recorder deleted = new Recorder();
        presenter.delContact("cntaobaocat", deleted);
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(cat, deleted.result[0]);
        assertEquals(0, cat.getType());
        assertEquals(0, rowType("cntaobaocat"));
        // Events build up over the whole test: two change1 events before the delete, then
        // change4096 and a deleted notice for cat.
        assertEquals(Arrays.asList("change1", "change1", "change4096", "deleted cntaobaocat"), events);
        Recorder deletedAgain = new Recorder();
        // Deleting again fails with -1 because cat is no longer a friend.
        presenter.delContact("cntaobaocat", deletedAgain);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Integer.valueOf(-1), deletedAgain.code);
    }
}

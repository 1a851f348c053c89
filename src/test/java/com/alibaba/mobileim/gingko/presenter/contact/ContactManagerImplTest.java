/*
 * Runs ContactManagerImpl, on a Robolectric app with the WXProvider content provider, against
 * ContactService and SettingsRequestManager acting as the server. setUp gives each test a new
 * login ID from a static counter, so table rows from earlier tests cannot match. It also clears
 * the ContactManager singleton and the profile cache, and records list-change events from the
 * manager. Success often arrives through posted messages, so tests idle the main looper, and for
 * list updates the channel work looper first, before asserting on the Recorder.
 */
package com.alibaba.mobileim.gingko.presenter.contact;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.database.Cursor;
import android.os.Looper;

import com.alibaba.mobileim.channel.ChannelHelper;
import com.alibaba.mobileim.channel.ContactService;
import com.alibaba.mobileim.channel.IMChannel;
import com.alibaba.mobileim.channel.WxContext;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.contact.BlackListConfig;
import com.alibaba.mobileim.contact.ContactFactory;
import com.alibaba.mobileim.contact.IYWContact;
import com.alibaba.mobileim.contact.IYWDBContact;
import com.alibaba.mobileim.contact.YWOnlineContact;
import com.alibaba.mobileim.conversation.YWConversationCreater;
import com.alibaba.mobileim.conversation.YWConversationManager;
import com.alibaba.mobileim.conversation.a_2;
import com.alibaba.mobileim.gingko.model.provider.WXProvider;
import com.alibaba.mobileim.lib.model.contact.Contact;
import com.alibaba.mobileim.lib.model.datamodel.ContactDataStore;
import com.alibaba.mobileim.lib.model.provider.ContactsConstract;
import com.alibaba.mobileim.lib.presenter.account.AccountPresenter;
import com.alibaba.mobileim.lib.presenter.contact.IContactListListener;
import com.alibaba.mobileim.utility.AccountInfoTools;
import com.alibaba.mobileim.utility.ServerKeyFetcher;
import com.alibaba.wxlib.util.SysUtil;

import contacts.ContactManager;
import profile.UserProfile;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ContactManagerImplTest {
    /**
     * Static so that login IDs keep counting across test instances: cntaobaome1, cntaobaome2 and
     * so on.
     */
    private static int accounts;
    private Application app;
    private String lid;
    private AccountPresenter account;
    private ContactManagerImpl impl;
    private final List<String> events = new ArrayList<String>();

    /**
     * Keeps the first element of each success (null if there is none) and the last error code. A
     * single call can produce both an error and a success.
     */
    static class Recorder implements IWxCallback {
        final List<Object> results = new ArrayList<Object>();
        Integer code;

        @Override
        public void onSuccess(Object... result) {
            results.add(result.length > 0 ? result[0] : null);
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
        // The cache singleton is static; without this reset, contacts from a previous test would
        // remain.
        ContactManager.instance = null;
        IMProfileCacheUtil.getInstance().clearAllCache();
        lid = "cntaobaome" + (++accounts);
        account = new AccountPresenter(lid, new WxContext(lid));
        impl = new ContactManagerImpl();
        impl.setAccount(account);
        impl.addContactListListener(new IContactListListener() {
            @Override
            public void onChange(int type) {
                events.add("change" + type);
            }

            @Override
            public void onDeleteContacts(String[] ids) {
            }
        });
    }

    /** A contact on the account's list at the server, under the name the account gave it. */
    private void serverContact(String id, String name) {
        // The Recorders are thrown away; only the contact and remark left at the server matter.
        ContactService.getInstance().addContact(account.getWXContext(), id, "", "", new Recorder());
        ContactService.getInstance().chgContactRemark(account.getWXContext(), id, name, new Recorder());
    }

    @Test
    public void fetchedProfilesReachTheCacheTheTableAndTheListeners() {
        serverContact("cntaobaoamy", "Amy");
        final int[] updates = new int[1];
        impl.addProfileUpdateListener(new IContactProfileUpdateListener() {
            @Override
            public void onProfileUpdate() {
                updates[0]++;
            }

            @Override
            public void onProfileUpdate(String userId, String appKey) {
            }
        });
        Recorder fetched = new Recorder();
        // "AMY" still finds the amy profile, while "nobody" has none, so exactly one profile comes
        // back.
        impl.fetchUserProfile(Arrays.asList("AMY", "nobody"), fetched);
        assertEquals(1, ((List<UserProfile>) fetched.results.get(0)).size());
        Contact amy = impl.getContactsCache().getContact("cntaobaoamy");
        assertEquals("Amy", amy.getShowName());
        // The table stores the remark name in the nickName column.
        Cursor c = ContactDataStore.query(app, ContactsConstract.Contacts.CONTENT_URI, lid, null, "userId=?", new String[]{"cntaobaoamy"}, null);
        assertTrue(c.moveToFirst());
        assertEquals("Amy", c.getString(c.getColumnIndex("nickName")));
        c.close();
        // The no-argument profile listener fires exactly once for the whole batch.
        assertEquals(1, updates[0]);
        assertEquals("Amy", impl.getContactProfileInfo("amy", "cntaobao").getShowName());

        // Another app's users come as a map: every profile reaches the caller, a missing one is error 11.
        ServerKeyFetcher.register("23015524", "cnalichn", 32);
        AccountInfoTools.setTargetKey("23015524");
        serverContact("cnalichnx", "X");
        serverContact("cnalichny", "Y");
        Recorder cross = new Recorder();
        // Because z is missing, the callback gets error 11 and still gets a success carrying the
        // two found profiles.
        impl.fetchCrossUserProfile(Arrays.asList("x", "z", "y"), "23015524", cross);
        assertEquals(Integer.valueOf(11), cross.code);
        assertEquals(2, ((List<UserProfile>) cross.results.get(0)).size());
    }

    @Test
    public void crossFetchInDebugTakesAFixedSizeList() {
        serverContact("cntaobaoamy", "Amy");
        // DEBUG is static and is reset in finally; the test shows that with it on, a fixed-size
        // Arrays.asList input is accepted.
        IMChannel.DEBUG = true;
        Recorder fetched = new Recorder();
        try {
            impl.fetchCrossUserProfile(Arrays.asList("amy"), "cntaobao", fetched);
        } finally {
            IMChannel.DEBUG = false;
        }
        assertEquals(1, ((List<UserProfile>) fetched.results.get(0)).size());
    }

    @Test
    public void blacklistLoadedAddedAndRemoved() {
        // While the blacklist is disabled, adding fails at once with -1, with no looper idling
        // needed.
        BlackListConfig.setEnabled(false);
        Recorder off = new Recorder();
        impl.addBlackContact("amy", "", off);
        assertEquals(Integer.valueOf(-1), off.code);
        BlackListConfig.setEnabled(true);

        Recorder added = new Recorder();
        impl.addBlackContact("amy", "cntaobao", added);
        // Success is posted to the main looper, so the looper is idled before reading the result.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("amy", ((IYWContact) added.results.get(0)).getUserId());
        // An empty app key and "cntaobao" both find the same blocked contact.
        assertTrue(impl.isBlackContact("amy", ""));

        Recorder loaded = new Recorder();
        impl.loadBlackContacts(loaded);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ((List<IYWContact>) loaded.results.get(0)).size());

        Recorder removed = new Recorder();
        impl.removeBlackContact("amy", "", removed);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, removed.results.size());
        assertFalse(impl.isBlackContact("amy", "cntaobao"));
    }

    @Test
    public void onlineStatusSyncedByShortId() {
        Recorder synced = new Recorder();
        // Results come back as a map keyed by short ID, with status 0 for both contacts.
        impl.syncContactsOnlineStatus(Arrays.asList(ContactFactory.create("amy", "cntaobao"), ContactFactory.create("bob", "cntaobao")), synced);
        shadowOf(Looper.getMainLooper()).idle();
        Map<String, YWOnlineContact> map = (Map<String, YWOnlineContact>) synced.results.get(0);
        assertEquals(0, map.get("amy").getOnlineStatus());
        assertEquals(0, map.get("bob").getOnlineStatus());

        Recorder none = new Recorder();
        // A null list produces no success callback.
        impl.syncContactsOnlineStatus(null, none);
        assertTrue(none.results.isEmpty());
    }

    @Test
    public void updatedContactListDropsMissingFriendsAndTellsListeners() {
        YWConversationCreater conversations = ((YWConversationManager) account.getConversationManager()).getConversationCreater();
        // Holds the current conversation object so the test can later see whether it was replaced.
        a_2 conversation = conversations.a("cntaobaogone");
        ContactManager cache = impl.getContactsCache();
        Contact gone = cache.getOrCreateContact("cntaobaogone", null);
        // This contact is a local friend (type 1) but is absent from the updated list below.
        cache.setContactType(gone, 1);
        Contact amy = new Contact("cntaobaoamy");
        amy.setUserName("Amy");

        Recorder updated = new Recorder();
        impl.updateContacts(Collections.<IYWDBContact>singletonList(amy), updated);
        // The update runs on the channel work looper and then posts its result to the main looper,
        // so the loopers are idled in that order.
        shadowOf(ChannelHelper.getInstance().getWorkHandler().getLooper()).idle();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, updated.results.size());
        assertEquals("Amy", cache.getFriendContacts().get("cntaobaoamy").getShowName());
        // The missing friend drops to type 0, its conversation is removed, and listeners see a
        // single change1.
        assertEquals(0, gone.getType());
        assertNotSame(conversation, conversations.a("cntaobaogone")); // its conversation was removed
        assertEquals(Arrays.asList("change1"), events);
        assertEquals(1, impl.getContacts().size());
        // Only amy's row keeps type 1 in the table.
        Cursor c = ContactDataStore.query(app, ContactsConstract.Contacts.CONTENT_URI, lid, null, "type=1", null, null);
        assertEquals(1, c.getCount());
        c.close();
    }

    @Test
    public void pushStatusBecomesTheContactsReceiveFlag() {
        Contact amy = impl.getContactsCache().getOrCreateContact("cntaobaoamy", null);
        Recorder push = new Recorder();
        // Push status 2 becomes the contact's message-receive flag of 2.
        impl.setContactPushStatus(amy, 2, 0, push);
        assertEquals(1, push.results.size());
        assertEquals(2, impl.getMsgRecFlagForContact("amy", "cntaobao"));
    }
}

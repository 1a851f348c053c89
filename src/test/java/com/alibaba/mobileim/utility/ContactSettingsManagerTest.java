/*
 * Checks the contact settings singleton end to end under Robolectric. Common, extra, peer and
 * tribe settings are written through its setters and then read back from several places: local
 * caches, preference storage, the contacts and tribes tables, and the server path. setUp gives
 * each test a fresh login id from a static counter, clears the four caches the singleton keeps
 * between tests, and registers the provider that the tables are read through. Recorder keeps each
 * callback's outcome, so a test can count successes, take the first result argument or see that an
 * error came back.
 */
package com.alibaba.mobileim.utility;

import static org.junit.Assert.*;

import android.app.Application;
import android.content.ContentValues;
import android.content.SharedPreferences;
import android.database.Cursor;

import com.alibaba.mobileim.YWAccount;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.channel.itf.mimsc.CascRspSiteApp;
import com.alibaba.mobileim.contact.IYWContact;
import com.alibaba.mobileim.gingko.model.provider.WXProvider;
import com.alibaba.mobileim.lib.model.contact.Contact;
import com.alibaba.mobileim.lib.model.datamodel.ContactDataStore;
import com.alibaba.mobileim.lib.model.provider.ContactsConstract;
import com.alibaba.mobileim.lib.model.provider.TribesConstract;
import com.alibaba.mobileim.lib.presenter.account.AccountPresenter;
import com.alibaba.wxlib.util.SysUtil;

import app.tribe.CommonSettingsCallback;
import app.tribe.PeerSettingsCallback;
import contacts.ContactManager;
import settings.CommonSettingsModel;
import settings.PeerSettingsModel;
import settings.TribeSettingsModel;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ContactSettingsManagerTest {
    /**
     * Counts setUp runs in this JVM, so each test gets its own login id (cntaobaome1, cntaobaome2,
     * ...). Preference keys and table rows prefixed by the id therefore never mix between tests.
     */
    private static int accounts;
    /**
     * The same singleton serves every test and its caches survive from one test to the next, which
     * is why setUp empties all four of them.
     */
    private final ContactSettingsManager settings = ContactSettingsManager.getInstance();
    private Application app;
    private String lid;
    private AccountPresenter presenter;
    private YWAccount account;

    /**
     * Records callback outcomes. successes counts onSuccess calls, result holds the first argument
     * of the latest success, and error holds the latest error text. Progress is ignored.
     */
    static class Recorder implements IWxCallback {
        Object result;
        int successes;
        String error;

        @Override
        public void onSuccess(Object... result) {
            successes++;
            // A success with no arguments leaves result null instead of failing on an empty array.
            this.result = result.length > 0 ? result[0] : null;
        }

        @Override
        public void onError(int code, String info) {
            error = info;
        }

        @Override
        public void onProgress(int progress) {
        }
    }

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        SysUtil.setApplication(app);
        // Makes ContactDataStore reads and writes in contact() and column() reach real tables
        // through WXProvider.
        Robolectric.setupContentProvider(WXProvider.class, ContactsConstract.AUTHORITY);
        AccountInfoTools.setTargetKey("cntaobao");
        // Drops the contact manager singleton so no contact from an earlier test is still cached.
        ContactManager.instance = null;
        settings.getSettingsCache().clear();
        settings.getExtraCache().clear();
        settings.getPeerCache().clear();
        settings.getTribeCache().clear();
        // The id begins with the target key set just above; for example, the third test to run
        // gets cntaobaome3.
        lid = "cntaobaome" + (++accounts);
        presenter = new AccountPresenter(lid);
        account = new YWAccount(presenter);
    }

    /**
     * Puts a type-1 contact in both places the receive flag is later checked: the presenter's
     * in-memory contacts cache and a row of the contacts table stored under this test's account.
     * The parameter shadows the field, so this.lid names the account, not the contact.
     */
    private Contact contact(String lid) {
        Contact c = new Contact(lid);
        c.setType(1);
        presenter.getContactManager().getContactsCache().addContact(c);
        ContactDataStore.saveRow(app, ContactsConstract.Contacts.CONTENT_URI, this.lid, c.getContentValues(1));
        return c;
    }

    /**
     * Reads one int column from the first row that matches where/arg in this account's table at
     * uri, and fails the test when no row matches. The cursor is closed before the value is
     * returned.
     */
    private int column(android.net.Uri uri, String column, String where, String arg) {
        Cursor c = ContactDataStore.query(app, uri, lid, new String[]{column}, where, new String[]{arg}, null);
        assertTrue(c.moveToFirst());
        int value = c.getInt(0);
        c.close();
        return value;
    }

    @Test
    public void commonSettingsSetAreReadBackLocallyAndFromTheServer() {
        Recorder done = new Recorder();
        // All five setters report to one Recorder, so the count of 5 below means each write
        // answered with success.
        settings.setKeepOnline(account, 1, 0, done);
        settings.setPushWwPcOL(account, 2, 0, done);
        settings.setNonPushAtNight(account, 3, 0, done);
        settings.setReceiveWwPcOL(account, 4, 0, done);
        settings.setMsgRemindNoDisturb(account, 1, "2300", "0700", 0, done);
        assertEquals(5, done.successes);

        // getCommonSettings answers synchronously from local storage, with no callback.
        CommonSettingsModel local = settings.getCommonSettings(account);
        assertEquals(1, local.getKeepOnline());
        assertEquals(2, local.getPushWwPcOL());
        assertEquals(3, local.getNonPushAtNight());
        assertEquals(4, local.getReceiveWwPcOL());
        assertEquals(1, local.getMsgRemindNoDisturbType());
        assertEquals("2300", local.getMsgRemindNoDisturbTimeStart());
        assertEquals("0700", local.getMsgRemindNoDisturbTimeEnd());

        Recorder read = new Recorder();
        // The first fetch takes the server path, and its success carries the parsed model itself
        // as the first argument.
        settings.fetchCommonSettings(account, 0, read);
        CommonSettingsModel server = (CommonSettingsModel) read.result;
        assertEquals(4, server.getReceiveWwPcOL());
        assertEquals("0700", server.getMsgRemindNoDisturbTimeEnd());
        Recorder cached = new Recorder();
        // The second fetch answers from the cache and wraps the same model instance in a list;
        // assertSame shows that nothing was parsed again.
        settings.fetchCommonSettings(account, 0, cached);
        assertSame(server, ((List<?>) cached.result).get(0));
    }

    @Test
    public void extraSettingsSavedAreReadFromStorageAndFromTheServer() {
        HashMap<String, String> values = new HashMap<String, String>();
        values.put("theme", "dark");
        values.put("font", "big");
        Recorder saved = new Recorder();
        // Both keys are saved in one call, and one success is expected.
        settings.saveSettings(account, values, 0, saved);
        assertEquals(1, saved.successes);

        Recorder local = new Recorder();
        // When asked by key list, the values come back from storage as a map equal to the one
        // saved.
        settings.fetchExtraSettings(account, Arrays.asList("theme", "font"), 0, local);
        assertEquals(values, local.result);

        Recorder server = new Recorder();
        // A null key list is answered by the server with every saved key, and the reply also fills
        // the extra cache.
        settings.fetchExtraSettings(account, null, 0, server);
        assertEquals(values, server.result);
        assertEquals("dark", settings.getExtraCache().get("theme"));

        // a later save's keys join the stored key set as a change, so the set is written to the file
        SharedPreferences prefs = ReflectionHelpers.getStaticField(AppPreferences.class, "defaultPreferences");
        // Collects each preference key written, so the assert can see the account's key set among
        // them.
        List<String> changed = new java.util.ArrayList<String>();
        SharedPreferences.OnSharedPreferenceChangeListener listener = (p, key) -> changed.add(key);
        prefs.registerOnSharedPreferenceChangeListener(listener);
        settings.saveSettings(account, new HashMap<String, String>(Collections.singletonMap("sound", "on")), 0, saved);
        // The key-set preference is named lid + "customSettingsKeySet", so each account keeps its
        // own set.
        assertTrue(changed.toString(), changed.contains(lid + "customSettingsKeySet"));

        // stored keys that were not asked for do not answer for the asked ones
        Recorder others = new Recorder();
        // None of a, b or c was saved, so the answer is an empty map; the stored theme and font
        // are not returned in their place.
        settings.fetchExtraSettings(account, Arrays.asList("a", "b", "c"), 0, others);
        assertEquals(Collections.emptyMap(), others.result);
    }

    @Test
    public void commonSettingsReplyWithoutCommonValuesIsAnError() {
        Recorder missing = new Recorder();
        // A reply that has code 0 but no common object reaches onError instead of onSuccess.
        new CommonSettingsCallback(presenter, null, missing).onSuccess(new CascRspSiteApp("{\"code\":0,\"message\":\"\"}"));
        assertNotNull(missing.error);
        Recorder bad = new Recorder();
        // A common object whose keepOnline is not a number is also reported as an error.
        new CommonSettingsCallback(presenter, null, bad).onSuccess(new CascRspSiteApp("{\"code\":0,\"message\":\"\",\"common\":{\"keepOnline\":\"on\"}}"));
        assertNotNull(bad.error);
    }

    @Test
    public void contactReceiveFlagReachesContactCacheAndTableAndIsReadBack() {
        Contact amy = contact("cntaobaoamy");
        Recorder set = new Recorder();
        // The domain "cntaobao" plus the short id "amy" addresses the contact stored as
        // cntaobaoamy. The flag lands on the cached Contact object and in the table's receiveFlag
        // column.
        settings.setContactRecFlag(presenter, "cntaobao", "amy", 1, 0, set);
        assertEquals(1, set.successes);
        assertEquals(1, amy.getMsgRecFlag());
        assertEquals(1, column(ContactsConstract.Contacts.CONTENT_URI, "receiveFlag", "userId=?", "cntaobaoamy"));

        Recorder cached = new Recorder();
        // Right after the set, the peer read answers from the peer cache, with the same model
        // instance in a list.
        settings.getPeerSettings(presenter, Collections.<IYWContact>singletonList(amy), 0, cached);
        assertSame(settings.getPeerCache().get("cntaobaoamy"), ((List<?>) cached.result).get(0));

        // Clears the cache and resets the in-memory flag, so the next read must come from the
        // server and write the flag back to the contact.
        settings.getPeerCache().clear();
        amy.setMsgRecFlag(0);
        Recorder server = new Recorder();
        settings.getPeerSettings(presenter, Collections.<IYWContact>singletonList(amy), 0, server);
        PeerSettingsModel model = (PeerSettingsModel) ((List<?>) server.result).get(0);
        // The server's model holds the short id without its prefix, while the contacts cache's
        // flag map below is keyed by the full id.
        assertEquals("amy", model.getUserId());
        assertEquals(1, model.getFlag());
        assertEquals(1, amy.getMsgRecFlag());
        assertEquals(Integer.valueOf(1), presenter.getContactManager().getContactsCache().getMsgRecFlags().get("cntaobaoamy"));

        Recorder unset = new Recorder();
        // carl has no flag set on the server, so the answer is an empty list and not a model with
        // a default flag.
        settings.getPeerSettings(presenter, Collections.<IYWContact>singletonList(contact("cntaobaocarl")), 0, unset);
        assertEquals(Collections.emptyList(), unset.result);
    }

    @Test
    public void peerReplyWithAnEntryWithoutNickStillPairsFlagsWithTheirContacts() {
        contact("cntaobaoamy");
        contact("cntaobaobob");
        // The first peer entry has no nick. The flags 1 and 2 must still land on amy and bob, not
        // shift onto the wrong contact.
        new PeerSettingsCallback(presenter, null).onSuccess(new CascRspSiteApp("{\"code\":0,\"message\":\"\",\"peer\":"
                + "[{\"flag\":9},{\"nick\":\"cntaobaoamy\",\"flag\":1},{\"nick\":\"cntaobaobob\",\"flag\":2}]}"));
        assertEquals(1, column(ContactsConstract.Contacts.CONTENT_URI, "receiveFlag", "userId=?", "cntaobaoamy"));
        assertEquals(2, column(ContactsConstract.Contacts.CONTENT_URI, "receiveFlag", "userId=?", "cntaobaobob"));
    }

    @Test
    public void tribeReceiveTypeSetPutsAtFlagHighAndIsReadBack() {
        ContentValues row = new ContentValues();
        row.put("tribeid", 42L);
        // A tribes-table row for tribe 42 has to exist first, because the rec type is written into
        // that row.
        ContactDataStore.saveRow(app, TribesConstract.d_2.b, lid, row);
        Recorder set = new Recorder();
        // Sets at flag 1 and flag 2 for tribe 42. The table keeps both in one recType value with
        // the at flag in the high byte: (1 << 8) | 2 = 258 = 0x0102.
        settings.setTribeRecType(account, 42L, 1, 2, 0, set);
        assertEquals(1, set.successes);
        assertEquals(0x0102, column(TribesConstract.d_2.b, "recType", "tribeid=?", "42"));
        TribeSettingsModel cached = settings.getTribeCache().get(42L);
        assertEquals(2, cached.getFlag());
        assertEquals(1, cached.getAtFlag());

        // With the cache empty, the read goes to the server and must still split 0x0102 back into
        // flag 2 and at flag 1.
        settings.getTribeCache().clear();
        Recorder server = new Recorder();
        settings.getTribeSettings(presenter, Arrays.asList(42L), 0, server);
        TribeSettingsModel read = (TribeSettingsModel) ((List<?>) server.result).get(0);
        assertEquals(2, read.getFlag());
        assertEquals(1, read.getAtFlag());

        Recorder unknown = new Recorder();
        // Tribe 7 was never set, yet the answer is still a model, with flag 2 and at flag 1.
        settings.getTribeSettings(presenter, Arrays.asList(7L), 0, unknown);
        TribeSettingsModel defaults = (TribeSettingsModel) ((List<?>) unknown.result).get(0);
        assertEquals(2, defaults.getFlag());
        assertEquals(1, defaults.getAtFlag());

        Recorder all = new Recorder();
        // A null id list asks for every stored tribe; here that is only tribe 42.
        settings.getTribeSettings(presenter, null, 0, all);
        assertEquals(42L, ((TribeSettingsModel) ((List<?>) all.result).get(0)).getTribeId());
    }

    @Test
    public void allSettingsReadStoresCommonKeysTheCommonReadersCanRead() {
        contact("cntaobaoamy");
        // A null callback is accepted by each setter.
        settings.setKeepOnline(account, 1, 0, null);
        settings.setMsgRemindNoDisturb(account, 1, "2200", "0600", 0, null);
        settings.setContactRecFlag(presenter, "cntaobao", "amy", 2, 0, null);
        // Overwrites keepOnline locally with 0, so reading 1 afterwards shows that getAllSettings
        // restored it from the server's reply.
        AppPreferences.setInt(app, lid + "keepOnline", 0);

        Recorder all = new Recorder();
        settings.getAllSettings(account, 0, all);
        // The raw reply is passed on as a JSON string that contains a "set" member.
        assertTrue(((String) all.result).contains("\"set\""));
        CommonSettingsModel common = settings.getCommonSettings(account);
        assertEquals(1, common.getKeepOnline());
        assertEquals("2200", common.getMsgRemindNoDisturbTimeStart());
        // The time of the last full read is stored under this account's key.
        assertTrue(AppPreferences.getLong(app, lid + "lastGetAllSettingsTime") > 0);
        // The peer flag 2 from the full reply also reaches the contacts cache's flag map.
        assertEquals(Integer.valueOf(2), presenter.getContactManager().getContactsCache().getMsgRecFlags().get("cntaobaoamy"));
    }
}

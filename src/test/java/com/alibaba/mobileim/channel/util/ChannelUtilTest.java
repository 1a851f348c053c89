/*
 * Tests the channel utilities on a Robolectric application that setUp hands to SysUtil before each
 * test. The tests cover account-ID prefix conversion, traditional-to-simplified text conversion,
 * per-command counters, the shared handler thread, file copying, ttid lookup and the version
 * check. Each test is independent. Static state, such as the command counters or the debuggable
 * flag, is either cleared or set inside the test that uses it.
 */
package com.alibaba.mobileim.channel.util;

import static org.junit.Assert.*;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.os.Handler;
import android.preference.PreferenceManager;

import com.alibaba.wxlib.util.SysUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ChannelUtilTest {
    /**
     * Gives each test a fresh directory that is deleted afterwards.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        SysUtil.setApplication(app);
    }

    @Test
    public void accountPrefixesConvertedAndChecked() {
        // Conversion swaps only the leading account prefix and keeps the short ID: "cntaobao" +
        // "tom" becomes "cnhhupan" + "tom" and back.
        assertEquals("cnhhupantom", AccountUtils.toHupanUserId("cntaobaotom"));
        assertEquals("cntaobaotom", AccountUtils.toTaobaoUserId("cnhhupantom"));
        // App id 2 maps to the hupan prefix, while app id 31 leaves an "enaliint" ID unchanged.
        assertEquals("cnhhupantom", AccountUtils.convertForApp("cntaobaotom", 2));
        assertEquals("enaliinttom", AccountUtils.convertForApp("enaliinttom", 31));
        assertEquals("tom", AccountUtils.getShortUserId("cntaobaotom"));
        // An 11-digit ID with no known prefix comes back whole, and an ID that is only a prefix
        // has a null head.
        assertEquals("12345678901", AccountUtils.getShortUserId("12345678901"));
        assertNull(AccountUtils.getUserIdHead("cntaobao"));
        // Two IDs count as the same account when their short IDs match under the taobao and hupan
        // prefixes, but not across the alichn prefix.
        assertTrue(AccountUtils.isSameAccount("cntaobaotom", "cnhhupantom"));
        assertFalse(AccountUtils.isSameAccount("cntaobaotom", "cnalichntom"));
        assertEquals("sub", AccountUtils.getSubMsgId("cnsubmsgsub"));
        // The split is at the first colon only: "a:b:c" gives "a" and "b:c".
        assertEquals("a", AccountUtils.getBeforeColon("a:b:c"));
        assertEquals("b:c", AccountUtils.getAfterColon("a:b:c"));
        assertTrue(AccountUtils.isMailOrTelAccount("tom@mail.example.com"));
        assertTrue(AccountUtils.isMailOrTelAccount("13800000000"));
        assertFalse(AccountUtils.isMailOrTelAccount("tom"));
        // App id 32 gives the alichn prefix, and an unknown id such as 999 falls back to the
        // taobao prefix.
        assertEquals(AccountUtils.ALICHN_PREFIX, AccountUtils.getPrefixByAppId(32));
        assertEquals(AccountUtils.TAOBAO_PREFIX, AccountUtils.getPrefixByAppId(999));
        assertTrue(AccountUtils.isValidUserId("cnhphone138"));
        assertFalse(AccountUtils.isValidUserId(""));
    }

    @Test
    public void traditionalTextConvertedToSimplified() {
        ChineseConverter converter = ChineseConverter.getInstance();
        assertEquals("这个软体说明书很简单 OK", converter.convert("這個軟體說明書很簡單 OK"));
        // A null input passes through as null instead of throwing.
        assertNull(converter.convert(null));
    }

    @Test
    public void commandCountsKept() {
        // The counts are static and shared between tests, so they are cleared first.
        CmdStatistics.clearCounts();
        CmdStatistics.recordRequest(7);
        CmdStatistics.recordRequest(7);
        // Requests count calls (two), while responses add the given amounts: 3 + 2 = 5.
        CmdStatistics.recordResponse(7, 3);
        CmdStatistics.recordResponse(7, 2);
        assertEquals(Integer.valueOf(2), CmdStatistics.getRequestCounts().get(7));
        assertEquals(Integer.valueOf(5), CmdStatistics.getResponseCounts().get(7));
        CmdStatistics.clearCounts();
        assertTrue(CmdStatistics.getRequestCounts().isEmpty());
    }

    @Test
    public void sharedHandlerRunsOnItsThread() throws Exception {
        Handler handler = CommonHandler.getHandler();
        // A repeated call returns the same handler instance.
        assertSame(handler, CommonHandler.getHandler());
        final AtomicReference<String> thread = new AtomicReference<String>();
        final CountDownLatch done = new CountDownLatch(1);
        // The latch and AtomicReference carry the thread name out of the handler thread, and the
        // wait is bounded to 5 seconds.
        handler.post(new Runnable() {
            @Override
            public void run() {
                thread.set(Thread.currentThread().getName());
                done.countDown();
            }
        });
        assertTrue(done.await(5, TimeUnit.SECONDS));
        assertEquals("commonHandlerThread", thread.get());
    }

    @Test
    public void fileCopied() throws Exception {
        File src = tmp.newFile("src.bin");
        // Bytes follow i mod 256 over 3000 positions, so a byte-for-byte compare catches any
        // shifted or dropped chunk.
        byte[] data = new byte[3000];
        for (int i = 0; i < data.length; i++) {
            data[i] = (byte) i;
        }
        FileOutputStream out = new FileOutputStream(src);
        out.write(data);
        out.close();
        File dst = new File(tmp.getRoot(), "dst.bin");
        assertTrue(FileUtils.copyFile(src, dst));
        assertArrayEquals(data, Files.readAllBytes(dst.toPath()));
        // A missing source makes copyFile return false rather than throw.
        assertFalse(FileUtils.copyFile(new File(tmp.getRoot(), "missing"), dst));
    }

    @Test
    public void ttidFromPreferenceElseResource() {
        // With no preference stored, the ttid falls back to the string resource whose id is
        // passed.
        assertEquals(app.getString(android.R.string.ok), TtidUtils.getTtid(app, android.R.string.ok));
        // commit() writes synchronously, so the next read already sees the stored value.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("config_wx_ttid", "600000@demo").commit();
        assertEquals("600000@demo", TtidUtils.getTtid(app, android.R.string.ok));
    }

    @Test
    public void versionCheckedOnlyInDebug() {
        // Without the debuggable flag, "2.0" passes silently.
        VersionChecker.checkVersion("2.0");
        // From here the app info is marked debuggable, and the check is enforced.
        app.getApplicationInfo().flags |= ApplicationInfo.FLAG_DEBUGGABLE;
        // "1.9.5" is accepted, while "2.0" throws an Error whose message names the version; the
        // utility class of the same name is held to the same rule.
        VersionChecker.checkVersion("1.9.5");
        try {
            VersionChecker.checkVersion("2.0");
            fail();
        } catch (Error expected) {
            assertTrue(expected.getMessage().contains("2.0"));
        }
        try {
            com.alibaba.mobileim.utility.VersionChecker.checkVersion("2.0");
            fail();
        } catch (Error expected) {
            assertTrue(expected.getMessage().contains("2.0"));
        }
    }
}

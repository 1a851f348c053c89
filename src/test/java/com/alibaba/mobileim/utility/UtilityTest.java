/*
 * Covers several small utilities inside one Robolectric app. They include app-key lookups fed by
 * ServerKeyFetcher, typed and login preferences, the head-image cache and its default images, and
 * running work on the main thread. They also include the task dispatcher's hand-off to its
 * receiver and dumping a view tree to the log. setUp points SysUtil at the test application, which
 * the preference and cache code reads from. Static state used by a test, such as the target key
 * and the dispatcher's receiver, is set inside that test.
 */
package com.alibaba.mobileim.utility;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.mobileim.channel.util.AccountUtils;
import com.alibaba.wxlib.util.SysUtil;

import java.util.Arrays;
import java.util.HashSet;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UtilityTest {
    private Context app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        SysUtil.setApplication(app);
    }

    @Test
    public void appKeysAndPrefixesComeFromTheServerKeyList() {
        // Registers prefix cndemo01 and app id 42 for demoAppKey, so the lookups below can take
        // them when a key is not known by default.
        ServerKeyFetcher.register("demoAppKey", "cndemo01", 42);
        AccountInfoTools.setTargetKey("demoAppKey");
        // the defaults: both taobao prefixes share the taobao namespace
        assertEquals("cntaobao", AccountInfoTools.getAppKey("cnhhupan"));
        // a miss is fetched from the server and kept both ways
        assertEquals("cndemo01tom", AccountInfoTools.getAppKeyPrefixedId("demoAppKey", "tom"));
        // The reverse lookup finds the key from a full id that carries the registered prefix.
        assertEquals("demoAppKey", AccountInfoTools.getKeyByUserId("cndemo01tom"));
        // A prefix with no key maps back to itself.
        assertEquals("nokey", AccountInfoTools.getKeyByPrefix("nokey"));
        // The app id comes from the registered entry, because demoAppKey is the target key.
        assertEquals(42, AccountInfoTools.getAppId());
        // the server's app id is no default one: only known prefixes are valid ids now
        assertFalse(AccountUtils.isValidUserId("tom"));
        assertTrue(AccountUtils.isValidUserId("cntaobaotom"));
        // An unknown key yields an empty string, not null.
        assertEquals("", AccountInfoTools.getAppKey("unknownKey"));
    }

    @Test
    public void typedAndLoginPreferencesReadBack() {
        AppPreferences.setInt(app, "i", 7);
        AppPreferences.setBoolean(app, "b", true);
        AppPreferences.setString(app, "s", "v");
        // A null write leaves the earlier "v" in place, as the read below shows.
        AppPreferences.setString(app, "s", null);
        // 1 << 40 does not fit in an int, so reading it back proves the value is stored as a long.
        AppPreferences.setLong(app, "l", 1L << 40);
        AppPreferences.setStringSet(app, "set", new HashSet<String>(Arrays.asList("a", "b")));
        AppPreferences.setUpdateClientInfo(app, "m1");
        assertEquals(7, AppPreferences.getInt(app, "i"));
        assertTrue(AppPreferences.getBoolean(app, "b"));
        assertEquals("v", AppPreferences.getString(app, "s"));
        assertEquals(1L << 40, AppPreferences.getLong(app, "l"));
        assertEquals(new HashSet<String>(Arrays.asList("a", "b")), AppPreferences.getStringSet(app, "set"));
        assertEquals("m1", AppPreferences.getUpdateClientInfo(app));
        AppPreferences.removeKey(app, "s");
        // After removal, a string reads as "" instead of null.
        assertEquals("", AppPreferences.getString(app, "s"));

        LoginPrefs.setLoginUserId("cntaobaotom");
        LoginPrefs.setLoginToken("tok");
        LoginPrefs.setAppKey("demoAppKey");
        LoginPrefs.setPwdType(3);
        LoginPrefs.setAppId(42);
        LoginPrefs.setAccountType(2L);
        assertEquals("cntaobaotom", LoginPrefs.getLoginUserId());
        assertEquals("tok", LoginPrefs.getLoginToken());
        assertEquals("demoAppKey", LoginPrefs.getAppKey());
        assertEquals(3, LoginPrefs.getPwdType());
        assertEquals(42, LoginPrefs.getAppId());
        assertEquals(2L, LoginPrefs.getAccountType());
        // markLogout and markLogin each flip the flag that isLoggedOut reads.
        LoginPrefs.markLogout();
        assertTrue(LoginPrefs.isLoggedOut());
        LoginPrefs.markLogin();
        assertFalse(LoginPrefs.isLoggedOut());
    }

    @Test
    public void headImagesCachedEvictedAndRounded() {
        // The instance for TYPE_FOUR is used for the rest of the test, including after reset().
        HeadImageCache cache = HeadImageCache.getInstance(HeadImageCache.TYPE_FOUR);
        Bitmap b = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        cache.putBitmap("k", b);
        // An empty key is accepted without throwing.
        cache.putBitmap("", b);
        assertSame(b, cache.getBitmap("k"));
        assertTrue(cache.onGetMemory() > 0);
        // A low-memory call empties the cache, so the bitmap under "k" is gone.
        cache.onLowMemory();
        assertNull(cache.getBitmap("k"));
        cache.putBitmap("k", b);
        // reset() also clears bitmaps reached through an instance obtained before it.
        HeadImageCache.reset();
        assertNull(cache.getBitmap("k"));

        // The default head is 48 px wide. Its corner is fully transparent, which shows the image
        // is rounded, and its centre has the colour 0x6090C0.
        Bitmap head = cache.getDefaultHeadImage(true);
        assertEquals(48, head.getWidth());
        assertEquals(0, Color.alpha(head.getPixel(0, 0)));
        assertEquals(Color.rgb(0x60, 0x90, 0xC0), head.getPixel(24, 24));
        Bitmap grey = cache.getDefaultHeadImage(false);
        int c = grey.getPixel(24, 24);
        // The grey head has equal red, green and blue at its centre.
        assertTrue(Color.red(c) == Color.green(c) && Color.green(c) == Color.blue(c));
        assertNotNull(cache.getTribeHeadImage(true));
        assertNotNull(cache.getRoomHeadImage());
    }

    @Test
    public void runsOnMainThreadAndWaits() throws Exception {
        final AtomicReference<Thread> ranOn = new AtomicReference<Thread>();
        // The worker stays alive until runOnMainThread returns. The loop below keeps draining the
        // main looper while waiting, so the runnable posted there gets to run, and join(10) keeps
        // each wait short.
        Thread worker = new Thread(new Runnable() {
            @Override
            public void run() {
                new MainThreadRunner().runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        ranOn.set(Thread.currentThread());
                    }
                });
            }
        });
        worker.start();
        while (worker.isAlive()) {
            shadowOf(Looper.getMainLooper()).idle();
            worker.join(10);
        }
        // The runnable ran on the main looper's thread, not on the worker.
        assertSame(Looper.getMainLooper().getThread(), ranOn.get());
    }

    @Test
    public void dispatcherHandsTasksToItsReceiver() {
        final Object[] seen = new Object[2];
        TaskDispatcher.getInstance().setTaskReceiver(new ITaskReceiver() {
            @Override
            public Object getCustomData(int actionType, Object... params) {
                return actionType + ":" + params.length;
            }

            @Override
            public void onTaskBegin(int what, Object taskData, Runnable runnable) {
                seen[0] = what;
                seen[1] = taskData;
                // Runs the task at once, so ran[0] is already true when dispatchTaskBegin returns.
                runnable.run();
            }
        });
        final boolean[] ran = {false};
        TaskDispatcher.getInstance().dispatchTaskBegin(5, "data", new Runnable() {
            @Override
            public void run() {
                ran[0] = true;
            }
        });
        assertTrue(ran[0]);
        assertArrayEquals(new Object[]{5, "data"}, seen);
        // The receiver builds actionType + ":" + params.length, which gives "3:2" for action 3
        // with two params.
        assertEquals("3:2", TaskDispatcher.getInstance().getCustomData(3, "a", "b"));
        TaskDispatcher.getInstance().setTaskReceiver(null);
        // Without a receiver, getCustomData returns null instead of throwing.
        assertNull(TaskDispatcher.getInstance().getCustomData(3));
    }

    @Test
    public void viewTreeDumped() {
        // The tree is root → (frame → text view, text view), so the dump must report one group
        // with 2 children and one with 1.
        LinearLayout root = new LinearLayout(app);
        FrameLayout inner = new FrameLayout(app);
        inner.addView(new TextView(app));
        root.addView(inner);
        root.addView(new TextView(app));
        // Clears earlier log lines, so only this dump is read under the tag.
        ShadowLog.clear();
        ViewTreeDumper.dumpViewTree(root, 0, "dump");
        StringBuilder out = new StringBuilder();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("dump")) {
            out.append(item.msg).append('\n');
        }
        assertTrue(out.toString(), out.toString().contains("child num = 2"));
        assertTrue(out.toString().contains("child num = 1"));
        assertTrue(out.toString().contains("is view = android.widget.TextView"));
    }
}

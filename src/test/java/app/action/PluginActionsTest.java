/*
 * Checks two plugin actions on Robolectric. OpenUrlAction must start a view intent only for a URL
 * that some activity can handle. SendMessageAction must report success only for well-formed params
 * that name a recipient. Each outcome is asserted through the returned object's a().
 */
package app.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.alibaba.mobileim.utility.LoginPrefs;
import com.alibaba.wxlib.util.SysUtil;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PluginActionsTest {

    @Test
    public void openUrlStartsAResolvableViewIntent() {
        Activity app = Robolectric.buildActivity(Activity.class).setup().get();
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse("http://127.0.0.1/x"));
        // Registers a resolver for exactly this intent, so the http URL has a handler while the
        // nohandler scheme below has none.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(view, new ResolveInfo());
        OpenUrlAction action = new OpenUrlAction();
        assertTrue(action.openUrl(app, Collections.singletonMap("url", "http://127.0.0.1/x")).a());
        assertEquals(view.getData(), shadowOf(app).getNextStartedActivity().getData());
        // A URL with no handling activity and a map with no url entry both fail; the later check
        // finds nothing started, since the one started intent was already taken off the queue.
        assertFalse(action.openUrl(app, Collections.singletonMap("url", "nohandler://x")).a());
        assertFalse(action.openUrl(app, Collections.<String, String>emptyMap()).a());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void sendMessageReportsWhetherItSent() {
        Application app = RuntimeEnvironment.getApplication();
        SysUtil.setApplication(app);
        // The action runs with a known application and logged-in user id.
        LoginPrefs.setLoginUserId("me");
        SendMessageAction action = new SendMessageAction();
        assertTrue(action.sendMessage(app, Collections.singletonMap("params",
                "{\"text\":\"hi\",\"person\":{\"appkey\":\"12345678\",\"personId\":\"bob\"}}")).a());
        // Params without a person, and text that is not valid JSON, are both refused.
        assertFalse(action.sendMessage(app, Collections.singletonMap("params", "{\"text\":\"hi\"}")).a());
        assertFalse(action.sendMessage(app, Collections.singletonMap("params", "{bad")).a());
    }
}

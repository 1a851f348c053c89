/*
 * Tests the launcher's fallbacks against activities registered in Robolectric's package manager.
 * setUp turns on activity checking, handle registers an outside activity for an action, and each
 * test then checks which intent was started.
 */
package app.caller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class WebViewLauncherTest {

    private Application app;
    private Activity activity;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // With checking on, starting an intent that no registered activity matches throws instead
        // of silently succeeding, so the launcher's fallbacks are really exercised.
        shadowOf(app).checkActivities(true);
    }

    private void handle(String action, String scheme) throws Exception {
        // The class name is built from the action's length so each action gets its own component:
        // for action_start_tb_detail that is other.app.22, and for ACTION_VIEW other.app.26.
        ComponentName component = new ComponentName("other.app", "other.app." + action.length());
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(component);
        IntentFilter filter = new IntentFilter(action);
        // Implicit intents passed to startActivity only match filters that carry the default
        // category.
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        if (scheme != null) {
            filter.addDataScheme(scheme);
        }
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(component, filter);
    }

    @Test
    public void itemDetailFallsBackFromTmallToTaobao() throws Exception {
        // Nothing is registered yet, so the first attempt fails; once the detail action is
        // handled, the call succeeds with that action even though a different package was named.
        assertFalse(WebViewLauncher.openItemDetail(activity, "com.tmall.wireless", "42"));
        handle("action_start_tb_detail", null);
        assertTrue(WebViewLauncher.openItemDetail(activity, "com.tmall.wireless", "42"));
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals("action_start_tb_detail", started.getAction());
        assertEquals("42", started.getStringExtra("item_id"));
        assertFalse(WebViewLauncher.openItemDetail(activity, null, ""));
    }

    @Test
    public void webViewFallsBackToTheBrowser() throws Exception {
        handle(Intent.ACTION_VIEW, "http");
        // An action nothing handles forces the browser route; the finally block resets it with
        // null so later tests start from the default.
        WebViewLauncher.setWebViewAction("no.such.action");
        try {
            assertTrue(WebViewLauncher.openWebView(activity, "http://127.0.0.1/p"));
        } finally {
            WebViewLauncher.setWebViewAction(null);
        }
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals("http://127.0.0.1/p", started.getDataString());
    }
}

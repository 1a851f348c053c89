package zenlarex.jsbridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.webkit.WebView;

import com.alibaba.mobileim.extra.xblink.jsbridge.b_2;
import com.alibaba.mobileim.extra.xblink.webview.XBHybridWebView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import zenlarex.config.OpenPageKeys;
import zenlarex.config.ZenlaRexConfig;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class JsBridgeTest {

    private final List<String> opened = new ArrayList<String>();
    private boolean loggedIn;

    private XBHybridWebView webView() {
        XBHybridWebView webView = new XBHybridWebView(RuntimeEnvironment.getApplication(), null);
        webView.setOpenH5PageCallback(new XBHybridWebView.OpenH5PageCallback() {
            @Override
            public void openH5Page(Context context, String url, boolean isExternalUrl) {
                opened.add(url + " external=" + isExternalUrl);
            }

            @Override
            public boolean needLogin(Context context, WebView webView) {
                return loggedIn;
            }
        });
        return webView;
    }

    @Test
    public void sdkInfoAnswersOsAndVersion() {
        XBHybridWebView webView = webView();
        assertTrue(new SdkInfoPlugin().a("isZenlaRexSDK", "", new b_2(webView, "7")));
        assertEquals("javascript:window.xblink&&xblink.onSuccess(\"7\",{\"os\":\"android\",\"version\":\""
                + ZenlaRexConfig.VERSION + "\"});", shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void pageNavigationOpensPagesAndAnswersTheLoginCheckOnce() {
        XBHybridWebView webView = webView();
        PageNavigationPlugin plugin = new PageNavigationPlugin();
        plugin.a("createNewPage", "{\"url\":\"http://127.0.0.1/a\",\"login\":false}", new b_2(webView, "1"));
        assertEquals("[http://127.0.0.1/a external=false]", opened.toString());
        assertTrue(shadowOf(webView).getLastLoadedUrl().contains("onSuccess(\"1\""));

        plugin.a("createNewPage", "{\"url\":\"http://127.0.0.1/b\"}", new b_2(webView, "2"));
        assertEquals(1, opened.size());
        assertTrue(shadowOf(webView).getLastLoadedUrl().contains("onFailure(\"2\""));

        loggedIn = true;
        webView = webView();
        plugin.a("needLogin", "", new b_2(webView, "3"));
        assertTrue(shadowOf(webView).getLastLoadedUrl().contains("onSuccess(\"3\""));
        loggedIn = false;
        plugin.a("needLogin", "", new b_2(webView, "4"));
        assertTrue(shadowOf(webView).getLastLoadedUrl().contains("onFailure(\"4\""));

        webView = webView();
        plugin.a("createNewPage", "not json", new b_2(webView, "5"));
        assertNull(shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void urlWhitelistTakesOnlyTheListedDomains() {
        assertTrue("https://h5.m.taobao.com:8443/a?b=1".matches(OpenPageKeys.URL_WHITELIST_PATTERN));
        assertFalse("http://tb.cnki.net/".matches(OpenPageKeys.URL_WHITELIST_PATTERN));
    }
}

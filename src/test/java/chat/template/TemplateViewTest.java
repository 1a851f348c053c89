/*
 * Renders template messages through the two view managers on Robolectric. message builds a
 * TemplateMessage with a template id, its JSON body and a time, and setUp logs in as me so
 * messages from others sit on the left. The text manager is checked for content and left-side
 * layout. The web manager is checked for loading a URL or HTML, and for what a link tap does with
 * and without a chatting fragment in the activity.
 */
package chat.template;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.webkit.WebView;

import com.alibaba.mobileim.aop.AspectChattingFragment;
import com.alibaba.mobileim.conversation.YWMessage;
import com.alibaba.mobileim.kit.contact.a_2;
import com.alibaba.mobileim.lib.model.message.TemplateMessage;
import com.alibaba.mobileim.utility.LoginPrefs;
import com.alibaba.wxlib.util.SysUtil;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class TemplateViewTest {

    private final List<YWMessage> messages = new ArrayList<YWMessage>();

    @Before
    public void setUp() {
        SysUtil.setApplication(RuntimeEnvironment.getApplication());
        LoginPrefs.setLoginUserId("me");
    }

    private static TemplateMessage message(int tmpid, String tmp, long time) {
        TemplateMessage msg = new TemplateMessage(time);
        ReflectionHelpers.setField(msg, "tmpid", tmpid); // as the SDK core fills a received template message
        ReflectionHelpers.setField(msg, "tmp", tmp);
        msg.setTime(time);
        return msg;
    }

    @Test
    public void textTemplateShownInItsView() {
        messages.add(message(20003, "{\"text\":\"hello\",\"from\":\"bob\"}", 1000));
        TextTemplateViewManager manager = new TextTemplateViewManager(RuntimeEnvironment.getApplication(), messages, null);
        // Type 20003 yields a view whose tag is the text holder, with the body's text field shown.
        View view = manager.getItemView(0, null, null, 20003);
        TextTemplateViewManager.TextViewHolder holder = (TextTemplateViewManager.TextViewHolder) view.getTag();
        assertEquals("hello", holder.content.getText().toString());
        assertEquals(View.VISIBLE, holder.content.getVisibility());

        a_2 names = new a_2();
        names.a("bob", "Bob");
        // Bound with the names object, a message from bob shows Bob as the left name, only the
        // left head, and a visible time.
        manager.bindView(view, 0, 20003, names);
        assertEquals("Bob", holder.leftName.getText().toString());
        assertEquals(View.VISIBLE, holder.leftHead.getVisibility());
        assertEquals(View.GONE, holder.rightHead.getVisibility());
        assertEquals(View.VISIBLE, holder.showTime.getVisibility());
    }

    @Test
    public void webTemplateLoadsUrlOrHtmlAndALinkTapOpensThePage() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // commitNow attaches the chatting fragment at once, before the manager is built; without
        // it a link tap is not handled, as the last test shows.
        activity.getSupportFragmentManager().beginTransaction().add(new AspectChattingFragment(), "chat").commitNow();
        messages.add(message(20001, "{\"text\":\"http://127.0.0.1/page\",\"from\":\"me\"}", 1000));
        messages.add(message(20002, "{\"text\":\"<b>hi</b>\"}", 1010));
        WebTemplateViewManager manager = new WebTemplateViewManager(activity, messages, null);

        // Template 20001's URL body is loaded as a URL and 20002's HTML body as data, with null
        // passed as the type.
        View first = manager.getItemView(0, null, null, null);
        WebView webView = ((WebTemplateViewManager.WebViewHolder) first.getTag()).webView;
        assertEquals("http://127.0.0.1/page", shadowOf(webView).getLastLoadedUrl());
        View second = manager.getItemView(1, null, null, null);
        ShadowWebView.LoadDataWithBaseURL html = shadowOf(((WebTemplateViewManager.WebViewHolder) second.getTag()).webView)
                .getLastLoadDataWithBaseURL();
        assertEquals("<b>hi</b>", html.data);

        View loading = ((WebTemplateViewManager.WebViewHolder) first.getTag()).loadingView;
        shadowOf(webView).getWebViewClient().onPageFinished(webView, "http://127.0.0.1/page");
        // Page finish hides the loading view.
        assertEquals(View.GONE, loading.getVisibility());
        // The client claims the tap and starts the trade web-view action with the link in the url
        // extra.
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "http://127.0.0.1/link"));
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals("COM_TAOBAO_TAE_SDK_TRADE_WEB_VIEW_ACTION", started.getAction());
        assertEquals("http://127.0.0.1/link", started.getStringExtra("url"));
    }

    @Test
    public void webTemplateWithoutAChattingFragmentLeavesALinkTapToItsView() {
        messages.add(message(20001, "{\"text\":\"http://127.0.0.1/page\"}", 1000));
        View view = new WebTemplateViewManager(RuntimeEnvironment.getApplication(), messages, null).getItemView(0, null, null, null);
        WebTemplateViewManager.WebViewHolder holder = (WebTemplateViewManager.WebViewHolder) view.getTag();
        // With only an application context, the tap is left to the WebView itself, and the
        // open-page callback reports no login need.
        assertFalse(shadowOf(holder.webView).getWebViewClient().shouldOverrideUrlLoading(holder.webView, "http://127.0.0.1/link"));
        assertFalse(holder.webView.getOpenH5PageCallback().needLogin(null, holder.webView));
    }
}

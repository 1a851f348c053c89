/*
 * Renders chat rows for template messages whose content is shown in a hybrid web view. bindView
 * uses the message's template id to decide how the JSON payload's "text" is used: as a URL to load
 * (20001) or as HTML markup (20002). It also returns the "from" sender id for the shared avatar
 * and name binding. Each row's loading indicator is stored as a keyed tag on its web view, where
 * the nested TemplateWebViewClient finds it and hides it when a page finishes. Link clicks and
 * requests to open H5 pages or log in go to the chatting fragment when one is known.
 */
package chat.template;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.mobileim.WXAPI;
import com.alibaba.mobileim.h_2;
import com.alibaba.mobileim.aop.AspectChattingFragment;
import com.alibaba.mobileim.channel.util.ChannelLogger;
import com.alibaba.mobileim.conversation.YWMessage;
import com.alibaba.mobileim.extra.xblink.webview.HybridWebViewClient;
import com.alibaba.mobileim.extra.xblink.webview.XBHybridWebView;
import com.alibaba.mobileim.fundamental.widget.WXNetworkImageView;
import com.alibaba.mobileim.lib.model.message.TemplateMessage;

import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * html模板消息
 *
 */
public class WebTemplateViewManager extends BaseMessageAdapter {
    /**
     * Created only by the three-argument constructor. The other constructor leaves it null, which
     * clearCache accepts.
     */
    private LinkedHashMap<String, WebViewEntry> webViewCache;
    boolean disposed;
    private Context context;
    private Handler handler;
    /**
     * Either found by the constructor or passed in, and it may stay null. Every callback checks
     * for null before delegating to it.
     */
    private AspectChattingFragment chattingFragment;
    private View.OnLongClickListener longClickListener;
    private View.OnClickListener avatarClickListener;
    private View.OnClickListener sendStateClickListener;





    /**
     * Creates its own cache and Handler, then looks for the chatting fragment among the activity's
     * support fragments. If several match, the last one found is kept. If the context is not a
     * FragmentActivity, the fragment stays null.
     */
    public WebTemplateViewManager(Context context, List<YWMessage> messages, View.OnLongClickListener longClickListener) {
        super(context, messages);
        this.context = context;
        webViewCache = new LinkedHashMap<>();
        handler = new Handler();
        this.longClickListener =longClickListener;
        if (context instanceof FragmentActivity) {
            for (Fragment fragment : ((FragmentActivity) context).getSupportFragmentManager().getFragments()) {
                if (fragment instanceof AspectChattingFragment) {
                    chattingFragment = (AspectChattingFragment) fragment;
                }
            }
        }
    }


    private final int itemHeight = 80;

    class WebViewEntry {
        View view;
        Integer position;
    }

    private final int viewTypeCount = 1;
    private final int viewTypeIndex = 0;

    /**
     * Takes the chatting fragment directly, and creates no web-view cache or Handler.
     */
    public WebTemplateViewManager(AspectChattingFragment chattingFragment, Context context, List<YWMessage> messages, View.OnLongClickListener longClickListener,
            View.OnClickListener avatarClickListener, View.OnClickListener sendStateClickListener) {
        super(context, messages);
        this.context = context;
        this.chattingFragment = chattingFragment;
        this.longClickListener =longClickListener;
        this.avatarClickListener = avatarClickListener;
        this.sendStateClickListener = sendStateClickListener;
    }

    public View createView() {
        WebViewHolder holderView = new WebViewHolder();
        View convertView = View.inflate(super.context, h_2.d("layout", "aliwx_template_webview_item"), null);
        holderView.contentLayout = convertView.findViewById(h_2.d("id", "content_layout"));
        holderView.webView = (XBHybridWebView) convertView.findViewById(h_2.d("id", "webview"));
        holderView.showTime = (TextView) convertView.findViewById(h_2.d("id", "show_time"));
        holderView.line = (ImageView) convertView.findViewById(h_2.d("id", "line"));
        holderView.leftHead = (WXNetworkImageView) convertView.findViewById(h_2.d("id", "left_head"));
        holderView.rightHead = (WXNetworkImageView) convertView.findViewById(h_2.d("id", "right_head"));
        holderView.sendState = convertView.findViewById(h_2.d("id", "send_state"));
        holderView.sendStateProgress = convertView.findViewById(h_2.d("id", "send_state_progress"));
        holderView.leftFrom = (TextView) convertView.findViewById(h_2.d("id", "left_from"));
        holderView.rightFrom = (TextView) convertView.findViewById(h_2.d("id", "right_from"));
        holderView.leftName = (TextView) convertView.findViewById(h_2.d("id", "left_name"));
        // This view is shown on every bind and hidden by the web view client once the page
        // finishes.
        holderView.loadingView = convertView.findViewById(h_2.d("id", "plugin_msg_loading"));
        if (avatarClickListener != null) {
            holderView.leftHead.setOnClickListener(avatarClickListener);
            holderView.rightHead.setOnClickListener(avatarClickListener);
        }
        if (sendStateClickListener != null) {
            holderView.sendState.setOnClickListener(sendStateClickListener);
        }
        convertView.setTag(holderView);
        return convertView;
    }


    public View getItemView(int position, View convertView, ViewGroup parent, com.alibaba.mobileim.kit.contact.a_2 item) {
        View retView = null;
        // A recycled row is reused only if it was built by this class; otherwise a fresh row is
        // inflated.
        if (convertView != null && convertView.getTag() instanceof WebViewHolder) {
            retView = convertView;
        } else {
            retView = createView();
        }
        WebViewHolder holder = (WebViewHolder) retView.getTag();
        if (holder == null) {
            retView = null;
        } else {
            if (!bindView(retView, position, item)) {
                retView = null;
            }
        }
        return retView;
    }

    public boolean bindView(View convertView, int position, com.alibaba.mobileim.kit.contact.a_2 item) {
        WebViewHolder holder = (WebViewHolder) convertView.getTag();
        holder.showTime.setVisibility(View.GONE);
        holder.line.setVisibility(View.GONE);
        // For a null list or an out-of-range position, the row keeps its time and divider hidden
        // and success is still reported.
        if (messages == null || position >= messages.size() || holder == null) {
            return true;
        }

        final YWMessage msg = messages.get(position);
        if (msg != null && msg instanceof TemplateMessage) {
            holder.contentLayout.setOnLongClickListener(longClickListener);
            holder.contentLayout.setTag(position);
            holder.webView.setOnLongClickListener(longClickListener);
            holder.webView.setTag(position);
            TemplateMessage templateMessage = (TemplateMessage)msg;
            // The message's own template id, not a caller-supplied value, selects how the payload
            // is rendered.
            String fromId = bindWebContent(holder,String.valueOf(templateMessage.getTmp()),templateMessage.getTmpid());
            // Sender avatar, names and time are bound only when item is given. getItemView passes
            // on whatever item it receives.
            if (item != null) {
                String openId = WXAPI.getInstance().getLoginUserId();
                bindCommon(item, holder, (TemplateMessage)msg, openId, fromId);
                bindTime(position, holder.showTime, holder.line);
            }
        }
        return true;
    }

    /**
     * Runs on every bind. Each call installs a new client and callback on the reused web view and
     * shows the loading indicator until onPageFinished hides it. It returns the payload's
     * non-empty "from" value. It returns null for other ids, missing fields, or unparsable JSON,
     * which is logged.
     */
    private String bindWebContent(WebViewHolder holder,String result,int subVersion){
        holder.loadingView.setVisibility(View.VISIBLE);
        holder.webView.setWebViewClient(new TemplateWebViewClient(context));
        holder.webView.setOpenH5PageCallback(new XBHybridWebView.OpenH5PageCallback() {

            @Override
            public void openH5Page(Context context, String url, boolean isExternalUrl) {
                if (chattingFragment != null) {
                    chattingFragment.openH5Page(url, isExternalUrl);
                }
            }

            @Override
            public boolean needLogin(Context context, WebView webView) {
                return chattingFragment != null && chattingFragment.needLogin(webView);
            }
        });
        // The tag must be set before any load starts, because onPageFinished reads it back with
        // the same key to hide the indicator.
        holder.webView.setTag(h_2.d("id", "pubplat_list_position"), holder.loadingView);
        // 20001：按URL加载网页
        if (subVersion == 20001) {
            if (result != null) {
                try {
                    JSONObject js = new JSONObject(result);
                    if (js != null) {
                        if (js.has("text")) {
                            String url = js.getString("text");
                            // For a payload {"text": <url>, "from": "u1"}, the page at that URL is
                            // loaded, the web view is made visible and "u1" is returned.
                            holder.webView.loadUrl(url);
                            holder.webView.setVisibility(View.VISIBLE);
                        }
                        if (js.has("from")) {
                            String fromId = js.getString("from");
                            if (!TextUtils.isEmpty(fromId)) {
                                return fromId;
                            }
                        }
                    }
                } catch (JSONException e) {
                    ChannelLogger.e("TextHtmlViewManager", e.getMessage(), e);
                }
            }
        // 20002：直接加载HTML内容
        } else if (subVersion == 20002 && result != null) {
            try {
                JSONObject js = new JSONObject(result);
                if (js != null) {
                    if (js.has("text")) {
                        String textContent = js.getString("text");
                        // With a null base URL the markup is loaded as UTF-8 HTML. This branch
                        // does not change the web view's visibility.
                        holder.webView.loadDataWithBaseURL(null, textContent, "text/html", "utf-8", null);
                    }
                    if (js.has("from")) {
                        String fromId = js.getString("from");
                        if (!TextUtils.isEmpty(fromId)) {
                            return fromId;
                        }
                    }
                }
            } catch (JSONException e) {
                ChannelLogger.e("TextHtmlViewManager", e.getMessage(), e);
            }
        }
        return null;
    }

    
    /**
     * Hides each row's loading indicator when its page finishes, and sends clicked links to the
     * chatting fragment.
     */
    private class TemplateWebViewClient extends HybridWebViewClient {

        public TemplateWebViewClient(Context context) {
            super(context);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Without a chatting fragment the web view follows the link itself.
            if (chattingFragment == null) {
                return false;
            }
            // Returning true after handing the URL to the fragment stops the web view from
            // navigating on its own.
            chattingFragment.clickTemplateContent(chattingFragment, url, true);
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Reads back the loading view that bindWebContent stored under the shared key on this
            // web view.
            View loadingView = (View) view.getTag(h_2.d("id", "pubplat_list_position"));
            loadingView.setVisibility(View.GONE);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        }
    }

    /**
     * Empties and drops the cache. Afterwards webViewCache stays null, so a second call does
     * nothing.
     */
    public void clearCache() {
        if (webViewCache != null) {
            webViewCache.clear();
        }
        webViewCache = null;
    }

    /**
     * Extends the shared row fields with the web view and its loading indicator.
     */
    static class WebViewHolder extends BaseViewHolder {
        View loadingView;
        XBHybridWebView webView;

    }
}

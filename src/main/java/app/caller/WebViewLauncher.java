/*
 * Opens item detail pages and web pages by firing implicit intents, trying a preferred target
 * first and falling back to another action when no activity resolves. The web view action and its
 * intent flags are process-wide static state set by the two setters and read only by openWebView,
 * so they must be set before that call to take effect. getCallerApp tells the two host apps apart
 * from the extra in the current Activity's launching intent.
 */
package app.caller;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.mobileim.channel.util.ChannelLogger;

public class WebViewLauncher {
    /**
     * Null or empty means openWebView skips the configured launch and goes straight to the trade
     * web view action.
     */
    private static String webViewAction;
    private static int webViewFlags;

    public static void setWebViewAction(String action) {
        webViewAction = action;
    }

    public static void setWebViewFlags(int flags) {
        webViewFlags = flags;
    }

    /**
     * Only an Activity whose intent carries the exact Tmall package under the caller extra yields
     * "TMallApp"; a plain Context, a missing extra or any other value yields "TaobaoApp".
     */
    public static String getCallerApp(Context context) {
        if (context instanceof Activity) {
            String caller = ((Activity) context).getIntent().getStringExtra(CallerParams.KEY_CALLER);
            if (caller != null && caller.equals(CallerParams.TMALL_PACKAGE)) {
                return "TMallApp";
            }
        }
        return "TaobaoApp";
    }

    /**
     * Returns true only when startActivity returns normally; a null context or empty item id skips
     * the launch, and every exception from the launch is printed and turns into false.
     */
    public static boolean openTmallItemDetail(Context activity, String sourceApp, String ItemId) {
        boolean result = false;
        if (!(activity == null || TextUtils.isEmpty(ItemId))) {
            String url = "tmall://mobile.tmall.com/page/itemDetail?itemId=" + ItemId + "&sku=true";
            Intent intent = new Intent();
            intent.setAction("android.intent.action.VIEW");
            intent.setData(Uri.parse("tmall://tmallclient/?{\"action\":\"internal:url=" + url + "\"}"));
            try {
                activity.startActivity(intent);
                result = true;
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    public static boolean openItemDetail(Context activity, String sourceApp, String ItemId) {
        if (activity == null || TextUtils.isEmpty(ItemId)) {
            return false;
        }
        // Only this source app tries the Tmall deep link first; an ActivityNotFoundException or
        // SecurityException there drops through to the detail action below, while other source
        // apps go to it directly.
        if (sourceApp != null && sourceApp.equals("com.tmall.wireless")) {
            String url = "tmall://mobile.tmall.com/page/itemDetail?itemId=" + ItemId;
            Intent intent = new Intent();
            intent.setAction("android.intent.action.VIEW");
            intent.setData(Uri.parse("tmall://tmallclient/?{\"action\":\"internal:url=" + url + "\"}"));
            try {
                activity.startActivity(intent);
                return true;
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            } catch (SecurityException e) {
                e.printStackTrace();
            }
        }
        // fall back to the Taobao item detail page
        Intent detailIntent = new Intent();
        detailIntent.setAction("action_start_tb_detail");
        detailIntent.putExtra(CallerParams.KEY_CALLER, "wangxin");
        detailIntent.putExtra("item_id", ItemId);
        try {
            activity.startActivity(detailIntent);
            return true;
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
            return false;
        } catch (SecurityException e) {
            e.printStackTrace();
            return false;
        }
    }

    public static boolean openWebView(Context activity, String url) {
        // Only ActivityNotFoundException is caught here, after which control falls through to the
        // trade web view action.
        if (!TextUtils.isEmpty(webViewAction)) {
            try {
                Intent intent = new Intent(webViewAction);
                intent.setFlags(webViewFlags);
                intent.putExtra("url", url);
                activity.startActivity(intent);
                return true;
            } catch (ActivityNotFoundException e) {
                ChannelLogger.w("ToWebview", e);
            }
        }
        try {
            Intent tradeIntent = new Intent("COM_TAOBAO_TAE_SDK_TRADE_WEB_VIEW_ACTION");
            tradeIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            tradeIntent.putExtra("url", url);
            activity.startActivity(tradeIntent);
        } catch (ActivityNotFoundException e) {
            ChannelLogger.w("ToWebview", e);
            // Last resort hands the URL to whatever handles a VIEW intent; this launch is not
            // wrapped, so the method returns true only when one of the three launches succeeds
            // without throwing.
            activity.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(url)));
        }
        return true;
    }
}

// A small working replacement of the IM SDK's JS-bridge call context: the web view of the call and its answer to
// the page (the page's xblink.onSuccess / xblink.onFailure with the call id and the result).
package com.alibaba.mobileim.extra.xblink.jsbridge;

import com.alibaba.mobileim.extra.xblink.webview.XBHybridWebView;

import org.json.JSONObject;

public class b_2 {
    private final XBHybridWebView webView;
    private final String callId;

    public b_2(XBHybridWebView webView, String callId) {
        this.webView = webView;
        this.callId = callId;
    }

    public XBHybridWebView a() {
        return webView;
    }

    public void a(g_2 result) {
        answer("onSuccess", result);
    }

    public void b(g_2 result) {
        answer("onFailure", result);
    }

    private void answer(String function, g_2 result) {
        webView.loadUrl("javascript:window.xblink&&xblink." + function + "(" + JSONObject.quote(callId) + "," + result + ");");
    }
}

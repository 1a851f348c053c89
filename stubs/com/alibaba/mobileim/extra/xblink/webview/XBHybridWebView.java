// A small working replacement of the IM SDK's hybrid web view: a WebView with the page-opening callback.
package com.alibaba.mobileim.extra.xblink.webview;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

public class XBHybridWebView extends WebView {

    public interface OpenH5PageCallback {
        void openH5Page(Context context, String url, boolean isExternalUrl);

        boolean needLogin(Context context, WebView webView);
    }

    private OpenH5PageCallback openH5PageCallback;

    public XBHybridWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public OpenH5PageCallback getOpenH5PageCallback() {
        return openH5PageCallback;
    }

    public void setOpenH5PageCallback(OpenH5PageCallback callback) {
        openH5PageCallback = callback;
    }
}

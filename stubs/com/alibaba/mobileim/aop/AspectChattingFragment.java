// A small working replacement of the IM kit's chatting fragment: opens the pages and links of template messages.
package com.alibaba.mobileim.aop;

import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.webkit.WebView;

import com.alibaba.mobileim.WXAPI;

import app.caller.WebViewLauncher;

public class AspectChattingFragment extends Fragment {

    /** An outside page opens in the browser, any other in the app's web view. */
    public void openH5Page(String url, boolean isExternalUrl) {
        if (isExternalUrl) {
            getActivity().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } else {
            WebViewLauncher.openWebView(getActivity(), url);
        }
    }

    /** A page asking for the login may go on once an IM user is logged in. */
    public boolean needLogin(WebView webView) {
        return !TextUtils.isEmpty(WXAPI.getInstance().getLoginUserId());
    }

    /** A link tapped in a template message: opened in the app's web view, or else in the browser. */
    public boolean clickTemplateContent(AspectChattingFragment fragment, String url, boolean inApp) {
        fragment.openH5Page(url, !inApp);
        return true;
    }
}

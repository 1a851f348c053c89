// A plain stand-in for the IM SDK's SettingsRequestManager: the IM server is not rebuilt, so it issues
// the web and sign tokens itself (random values with an expiry) and answers on a worker thread.
package com.alibaba.mobileim.channel;

import com.alibaba.mobileim.channel.constant.WXType;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.channel.itf.mimsc.ImRspGetToken;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.UUID;

public class SettingsRequestManager {
    /** Lifetime of an issued token, in seconds. */
    private static final int TOKEN_EXPIRE = 7200;
    private static final SettingsRequestManager instance = new SettingsRequestManager();

    public static SettingsRequestManager getInstance() {
        return instance;
    }

    public void requestToken(final WxContext ctx, final IWxCallback callback,
                             final WXType.WXAppTokenType type, int timeout, Object extra) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (ctx == null) {
                    callback.onError(-1, "no account");
                    return;
                }
                JSONObject json = new JSONObject();
                try {
                    if (type == WXType.WXAppTokenType.webToken) {
                        json.put("wx_web_token", UUID.randomUUID().toString());
                    } else {
                        json.put("uniqkey", UUID.randomUUID().toString());
                        json.put("token", UUID.randomUUID().toString());
                    }
                    json.put("expire", TOKEN_EXPIRE);
                } catch (JSONException e) {
                    callback.onError(-1, e.getMessage());
                    return;
                }
                callback.onSuccess(new ImRspGetToken(0, json.toString(), type.getValue()));
            }
        }, "requestToken").start();
    }
}

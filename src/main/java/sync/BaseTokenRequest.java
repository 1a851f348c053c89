/*
 * Runs an HTTP request that carries a web or sign token and, when the reply carries a
 * token-expired code, fetches a new token and reruns the request once. Subclasses build and send
 * the request in doRequest with this object as its callback, so replies come back to onSuccess.
 * onSuccess reads code or retCode from the JSON, then forwards success, reports an error or calls
 * retryWithNewToken. A retry goes through the TokenSyncWaiter for the token type, may ask
 * SettingsRequestManager for a token that TokenFetchCallback stores in TokenCache, and then reruns
 * doRequest.
 */
package sync;

import android.text.TextUtils;

import com.alibaba.mobileim.channel.SettingsRequestManager;
import com.alibaba.mobileim.channel.WxContext;
import com.alibaba.mobileim.channel.constant.WXType;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.channel.itf.mimsc.ImRspGetToken;
import com.alibaba.mobileim.channel.util.ChannelLogger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 带自动更新token机制的接口请求
 */
abstract class BaseTokenRequest implements IWxCallback, Runnable {
    protected static final String TAG = BaseTokenRequest.class.getSimpleName();
    private static final int TOKEN_EXPIRED_CODE = 410;
    private IWxCallback callback;
    protected WxContext channel;
    /**
     * Set once retryWithNewToken has run, whether or not a token came back, so a second token
     * failure ends in error 255 instead of another retry.
     */
    private boolean retried;
    /**
     * Obtained per token type from TokenSyncWaiter; TokenFetchCallback calls notifyWaiters on both
     * success and error, so it runs whatever the fetch outcome.
     */
    private TokenSyncWaiter tokenLock;
    /**
     * Holds the bytes from the doRequest rerun inside retryWithNewToken. Subclasses return it in
     * preference to their own result, so when the retry happens during the first execute call, the
     * caller gets the retried reply.
     */
    protected byte[] result;
    private WXType.WXAppTokenType tokenType;

    protected BaseTokenRequest(WxContext channel,
                               WXType.WXAppTokenType tokenType, IWxCallback callback) {
        this.channel = channel;
        this.callback = callback;
        this.tokenType = tokenType;
        this.tokenLock = TokenSyncWaiter.getInstance(tokenType);
    }

    /**
     * Stores the token reply in TokenCache according to the shape of its JSON, then calls
     * notifyWaiters. A null result, a result count other than one or unparsable JSON stores
     * nothing, but notifyWaiters still runs.
     */
    private class TokenFetchCallback implements IWxCallback {
        @Override
        public void onSuccess(Object... results) {
            if (results != null && results.length == 1) {
                ImRspGetToken rsp = (ImRspGetToken) results[0];
                if (rsp != null) {
                    ChannelLogger.d(
                            TAG,
                            "ReqGetToken retcode:" + rsp.getRetcode()
                                    + " token:" + rsp.getToken() + " type:"
                                    + (int) rsp.getType());
                }
                if (rsp != null) {
                    String token = rsp.getToken();
                    if (!TextUtils.isEmpty(token)) {
                        try {
                            JSONObject json = new JSONObject(token);
                            if (json != null) {
                                // A reply with wx_web_token is saved as a web token; otherwise one
                                // holding both uniqkey and token is saved as a sign token, and any
                                // other JSON is ignored. A missing expire reads as 0, which saves
                                // an entry that is already expired, because the getters test now
                                // >= expire.
                                if (json.has("wx_web_token")) {
                                    String webToken = json.getString("wx_web_token");
                                    int expire = json.optInt("expire");
                                    TokenCache.getInstance().saveWebToken(channel, webToken, expire);
                                } else if (json.has("uniqkey") && json.has("token")
                                        && channel != null) {
                                    String uniqKey = json.optString("uniqkey");
                                    String uniqToken = json.optString("token");
                                    int expire = json.optInt("expire");
                                    TokenCache.getInstance().saveSignToken(channel, uniqKey, uniqToken, expire);
                                }
                            }
                        } catch (JSONException e) {
                            ChannelLogger.e("WxException", e.getMessage(), e);
                        }
                    }
                }
            }
            try {
                tokenLock.notifyWaiters();
            } catch (InterruptedException e) {
                ChannelLogger.e("WxException", e.getMessage(), e);
            }
        }

        @Override
        public void onError(int errCode, String errorMessage) {
            ChannelLogger.d(TAG, "ReqGetToken onError:" + errCode
                    + " " + errorMessage);
            try {
                tokenLock.notifyWaiters();
            } catch (InterruptedException e) {
                ChannelLogger.e("WxException", e.getMessage(), e);
            }
        }

        @Override
        public void onProgress(int progress) {

        }

    }

    /**
     * 接口请求实现，由子类去实现
     */
    protected abstract byte[] doRequest();

    /**
     * 获取当前请求的接口对应的http请求路径
     */
    protected abstract String getKey();

    /**
     * Routes the JSON string reply. With a code field, 200 and 0 succeed, 410 retries and any
     * other value goes to onError with data or msg as the message. With a retCode field, 0 and 200
     * succeed, 1 retries and other values become errors. JSON with neither field succeeds. Empty
     * text, invalid JSON, a null callback or a result count other than one ends in onError(11).
     * For example, {"code":410} calls retryWithNewToken and {"retCode":5,"msg":"x"} calls
     * onError(5, "x").
     */
    @Override
    public void onSuccess(Object... results) {
        if (callback != null && results != null && results.length == 1) {
            String json = (String) results[0];

            ChannelLogger.i(TAG, getKey() + "  result:" + json);
            if (TextUtils.isEmpty(json)) {
                this.onError(11, "");
                return;
            } else {
                try {
                    JSONObject jsonObj = new JSONObject(json);
                    if (jsonObj != null) {
                        if (jsonObj.has("code")) {
                            int code = jsonObj.getInt("code");
                            if (code != 200) {
                                if (code == 0) {
                                    callback.onSuccess(json);
                                    return;
                                }
                                if (TOKEN_EXPIRED_CODE == code) {
                                    retryWithNewToken();
                                    return;
                                }

                                String data = "";
                                if (jsonObj.has("data")) {
                                    data = jsonObj.getString("data");
                                } else if (jsonObj.has("msg")) {
                                    data = jsonObj.getString("msg");
                                }
                                // this.onError dispatches to subclass overrides, so a body code of
                                // 997 in ChunkUploadRequest or 400 in WebTokenRetryRequest gets
                                // their reconnect or retry handling.
                                this.onError(code, data);
                            } else {
                                // succ
                                callback.onSuccess(json);
                            }
                            return;
                        }

                        if (jsonObj.has("retCode")) {
                            int retCode = jsonObj.getInt("retCode");
                            if (retCode != 0) {
                                if (retCode == 200) {
                                    callback.onSuccess(json);
                                    return;
                                }
                                if (1 == retCode) {
                                    retryWithNewToken();
                                    return;
                                }
                                String data = "";
                                if (jsonObj.has("data")) {
                                    data = jsonObj.getString("data");
                                } else if (jsonObj.has("msg")) {
                                    data = jsonObj.getString("msg");
                                }
                                this.onError(retCode, data);
                            } else {
                                callback.onSuccess(json);
                            }
                            return;
                        }
                        callback.onSuccess(json);
                        return;
                    }
                } catch (JSONException e) {
                    ChannelLogger.w(TAG, e);
                }
            }
        }
        this.onError(11, "");
    }

    @Override
    public void onError(int errorCode, String errorMessage) {
        if (callback != null) {
            callback.onError(errorCode, errorMessage);
        }
    }

    @Override
    public void onProgress(int progress) {
        if (callback != null) {
            callback.onProgress(progress);
        }
    }

    /**
     * 当token失效时，使用新的token重试一次
     */
    protected void retryWithNewToken() {
        // Runs synchronously on the calling thread: after the tokenLock calls and a possible token
        // fetch, it reruns doRequest, which reads the token now in TokenCache.
        if (retried) {
            this.onError(255, "");
        } else {
            try {
                // This instance requests a token itself only when awaitNotify returns true;
                // otherwise it goes straight to the rerun with whatever TokenCache holds.
                if (tokenLock.awaitNotify()) {
                    ChannelLogger.d(TAG, "ReqGetToken retry:" + getKey());
                    SettingsRequestManager.getInstance().requestToken(
                            channel, new TokenFetchCallback(), tokenType, 10, null);
                    tokenLock.awaitIfPending();
                }
            } catch (InterruptedException e) {
                ChannelLogger.w(TAG, e);
                ChannelLogger.e("WxException", e.getMessage(), e);
            }
            // Set before the rerun, so a token failure reported during it takes the retried branch
            // above instead of recursing again.
            retried = true;
            result = doRequest();
        }
    }

    @Override
    public void run() {
        // The returned bytes are dropped; when this runs as a Runnable, the outcome reaches the
        // caller only through callback.
        doRequest();
    }
}

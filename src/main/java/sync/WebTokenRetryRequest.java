/*
 * Sends a POST request carrying the web token, treating error 400 as a token failure as well as
 * 410 and retrying once with a refreshed token. doRequest writes the current cached token into
 * params before each send, and extraParams goes to TokenCheckPostRequest as its files argument.
 */
package sync;

import android.text.TextUtils;

import com.alibaba.mobileim.channel.WxContext;
import com.alibaba.mobileim.channel.constant.WXType;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.channel.util.ChannelLogger;

import java.util.Map;

public final class WebTokenRetryRequest extends BaseTokenRequest {
    private String key;
    private Map<String, String> params;
    private Map<String, String> extraParams;

    public WebTokenRetryRequest(WxContext channelContext, String path, Map<String, String> data,
                                IWxCallback callback) {
        // The short form passes null extraParams.
        this(channelContext, path, data, null, callback);
    }

    public WebTokenRetryRequest(WxContext channelContext, String path, Map<String, String> params,
                                Map<String, String> extraParams, IWxCallback callback) {
        super(channelContext, WXType.WXAppTokenType.webToken, callback);
        this.params = params;
        this.extraParams = extraParams;
        this.key = path;
        // Unlike WebTokenRequest, this constructor reads no cache: it keeps a token the caller
        // supplied and fills the placeholder only when none is set. doRequest replaces the token
        // when channel is set.
        String webToken = params.get("wx_web_token");
        if (TextUtils.isEmpty(webToken))
            this.params.put("wx_web_token", "wrongWebToken");
    }

    @Override
    protected byte[] doRequest() {
        if (channel != null) {
            String webToken = TokenCache.getInstance().getWebToken(channel);
            params.put("wx_web_token", webToken);
        }
        byte[] result = new TokenCheckPostRequest(params, extraParams, this, key).execute();
        return this.result != null ? this.result : result;
    }

    @Override
    protected String getKey() {
        return key;
    }

    @Override
    public void onError(int errorCode, String errorMessage) {
        // Both codes retry through retryWithNewToken, which allows one retry per instance; a later
        // failure arrives here as 255 and is forwarded.
        if (errorCode == 410 || errorCode == 400) {
            super.retryWithNewToken();
            ChannelLogger.d(TAG, "token expiress, start retry.");
        } else {
            super.onError(errorCode, errorMessage);
        }
    }
}

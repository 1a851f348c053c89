/*
 * Sends a GET request carrying the cached web token, with BaseTokenRequest's single retry on token
 * failure. The constructor and every doRequest call write the current token into params, so the
 * rerun after a refresh sends the new token.
 */
package sync;

import android.text.TextUtils;

import com.alibaba.mobileim.channel.WxContext;
import com.alibaba.mobileim.channel.constant.WXType;
import com.alibaba.mobileim.channel.event.IWxCallback;

import java.util.Map;

/**
 * Same as WebTokenRequest, with no secondary URL.
 */
public class WebTokenBasicRequest extends BaseTokenRequest {
    private String url;
    private Map<String, String> params;

    public WebTokenBasicRequest(WxContext channelContext, String path, Map<String, String> data,
                                IWxCallback callback) {
        super(channelContext, WXType.WXAppTokenType.webToken, callback);
        this.url = path;
        this.params = data;
        if (channel != null) {
            String webToken = TokenCache.getInstance().getWebToken(channel);
            // getWebToken can return an empty string for an unexpired entry that was saved empty,
            // so the placeholder is substituted. With a null channel, params keep whatever token
            // the caller supplied.
            if (TextUtils.isEmpty(webToken))
                params.put("wx_web_token", "wrongWebToken");
            else
                params.put("wx_web_token", webToken);
        }
    }

    @Override
    public byte[] doRequest() {
        if (channel != null) {
            String webToken = TokenCache.getInstance().getWebToken(channel);
            params.put("wx_web_token", webToken);
        }
        byte[] result = new TokenCheckGetRequest(url, params, this).execute();
        // A retry inside execute stores its reply in this.result, which then replaces the first,
        // failed reply.
        return this.result != null ? this.result : result;
    }

    @Override
    protected String getKey() {
        return url;
    }
}

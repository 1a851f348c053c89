/*
 * Sends a GET request carrying the cached web token, either as a plain request through doRequest
 * or as a big-resource download through doBigRequest with an optional secondary URL. Both methods
 * refresh wx_web_token from TokenCache before sending and use this object as the callback, so
 * token failures get BaseTokenRequest's single retry.
 */
package sync;

import android.text.TextUtils;

import com.alibaba.mobileim.channel.WxContext;
import com.alibaba.mobileim.channel.constant.WXType;
import com.alibaba.mobileim.channel.event.IWxCallback;

import java.util.Map;

public class WebTokenRequest extends BaseTokenRequest {
    private String url;
    private String secondaryUrl;
    private Map<String, String> params;

    public WebTokenRequest(WxContext channelContext, String path, Map<String, String> data, IWxCallback callback) {
        super(channelContext, WXType.WXAppTokenType.webToken, callback);
        init(path, data);
    }

    public WebTokenRequest(WxContext channelContext, String path, String secondaryPath,
                           Map<String, String> data, IWxCallback callback) {
        super(channelContext, WXType.WXAppTokenType.webToken, callback);
        init(path, data);
        // secondaryUrl stays null with the first constructor, and doBigRequest then passes null
        // through.
        secondaryUrl = secondaryPath;
    }

    private void init(String path, Map<String, String> data) {
        this.url = path;
        this.params = data;
        if (channel != null) {
            // An empty token falls back to the placeholder, and a null channel leaves params
            // untouched.
            String webToken = TokenCache.getInstance().getWebToken(channel);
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
        return this.result != null ? this.result : result;
    }

    public boolean doBigRequest() {
        if (channel != null) {
            String webToken = TokenCache.getInstance().getWebToken(channel);
            params.put("wx_web_token", webToken);
        }
        // A token failure here retries through retryWithNewToken, which reruns doRequest, the
        // plain GET on url, not requestBigResource.
        return new TokenCheckGetRequest(url, secondaryUrl, params, this).requestBigResource();
    }

    @Override
    protected String getKey() {
        return url;
    }
}

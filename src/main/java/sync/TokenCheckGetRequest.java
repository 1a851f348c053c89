/*
 * Sends a GET request, but answers locally with a token-failure reply when the wx_web_token
 * parameter read from url is the wrongWebToken placeholder. In that case, super.execute is never
 * called.
 */
package sync;

import android.text.TextUtils;

import com.alibaba.mobileim.channel.cloud.message.CloudChatSyncUtil;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.channel.util.ChannelLogger;
import com.alibaba.wxlib.util.http.HttpRequestGet;

import java.io.UnsupportedEncodingException;
import java.util.Map;

public class TokenCheckGetRequest extends HttpRequestGet {

    public TokenCheckGetRequest(String path, Map<String, String> map, IWxCallback callback) {
        super(path, map, callback);
    }

    public TokenCheckGetRequest(String path, String secondaryUrl, Map<String, String> map, IWxCallback callback) {
        super(path, secondaryUrl, map, callback);
    }

    @Override
    public byte[] execute() {
        Map<String, String> params = CloudChatSyncUtil.getUrlParams(url);
        if (params != null && params.containsKey("wx_web_token")) {
            String webToken = params.get("wx_web_token");
            // The built body carries code 410. It reaches jsonInterpret before execute returns;
            // when jsonInterpret is a BaseTokenRequest, its onSuccess turns the body into
            // retryWithNewToken.
            if (!TextUtils.isEmpty(webToken) && webToken.equals("wrongWebToken")) {
                String source = "{\"msg\":\"token校验失败\",\"code\":410}";
                if (jsonInterpret != null) {
                    jsonInterpret.onSuccess(source);
                }
                try {
                    return source.getBytes("UTF-8");
                } catch (UnsupportedEncodingException e) {
                    ChannelLogger.e("WxException", e.getMessage(), e);
                }
            }
        }
        return super.execute();
    }

}

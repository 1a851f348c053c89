/*
 * Sends a POST request, but short-circuits with a locally built code 410 reply when its params
 * hold a placeholder token. That is either sign_key equal to dumyKey, checked first, or
 * wx_web_token equal to wrongWebToken. In either case the reply goes to jsonInterpret before
 * execute returns, and its UTF-8 bytes are returned; otherwise super.execute sends the request.
 */
package sync;

import android.text.TextUtils;

import com.alibaba.mobileim.channel.util.ChannelLogger;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.wxlib.util.http.HttpRequestPost;

import java.io.UnsupportedEncodingException;
import java.util.Map;

public class TokenCheckPostRequest extends HttpRequestPost {

    public TokenCheckPostRequest(Map<String, String> params, Map<String, String> files, IWxCallback callback, String path) {
        super(params, files, callback, path);
    }

    public TokenCheckPostRequest(Map<String, String> params, String path) {
        super(params, path);
    }

    @Override
    protected byte[] doUploadHttpPost() {
        return super.doUploadHttpPost();
    }

    @Override
    public byte[] execute() {
        // dumyKey is what TokenCache.getSignToken returns for a missing or expired sign token.
        // When the signed params carry that value, the request is answered here without being
        // sent.
        if (params != null && params.containsKey("sign_key")) {
            String webToken = params.get("sign_key");
            if (!TextUtils.isEmpty(webToken) && webToken.equals("dumyKey")) {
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
        // Reached only when sign_key is absent or is not dumyKey, so a map holding both
        // placeholders is answered by the sign_key check.
        if (params != null && params.containsKey("wx_web_token")) {
            String webToken = params.get("wx_web_token");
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

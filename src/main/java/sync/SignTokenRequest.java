/*
 * Posts signed parameters to path under the sign token type, so a token failure gets
 * BaseTokenRequest's single retry.
 */
package sync;

import com.alibaba.mobileim.channel.WxContext;
import com.alibaba.mobileim.channel.constant.WXType;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.channel.util.NetworkUtils;

import java.util.Map;

public class SignTokenRequest extends BaseTokenRequest {
    private String key;
    private Map<String, String> params;

    public SignTokenRequest(WxContext channelContext, String path, Map<String, String> data, IWxCallback callback) {
        super(channelContext, WXType.WXAppTokenType.signToken, callback);
        this.params = data;
        this.key = path;
    }

    @Override
    protected byte[] doRequest() {
        if (channel != null) {
            // The params are signed again on every call, including the rerun from
            // retryWithNewToken, and the returned map replaces params.
            params = NetworkUtils.signParams(channel, params);
        }
        byte[] result = new TokenCheckPostRequest(params, null, this, key).execute();
        // this.result is set only by a retry, so after one the retried reply wins.
        return this.result != null ? this.result : result;
    }

    @Override
    protected String getKey() {
        return key;
    }
}

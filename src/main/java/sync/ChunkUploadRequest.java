/*
 * Uploads one chunk of a file with the web token, retrying on token failure and on some error
 * codes before reporting to the caller. doRequest writes the current cached web token into params
 * and runs a ChunkUploadTask with this object as its callback, so replies pass through
 * BaseTokenRequest.onSuccess and then through this onError.
 */
package sync;

import android.text.TextUtils;

import com.alibaba.mobileim.channel.WxContext;
import com.alibaba.mobileim.channel.constant.WXType;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.channel.upload.ChunkPosition;
import com.alibaba.mobileim.channel.upload.ChunkUploadTask;
import com.alibaba.mobileim.channel.util.ChannelLogger;

import java.io.File;
import java.util.Map;

/**
 * 文件分块上传请求
 */
public class ChunkUploadRequest extends BaseTokenRequest {
    private final static String TAG = ChunkUploadRequest.class.getSimpleName();
    private String key;
    private ChunkPosition chunkPosition;
    private File file;
    private Map<String, String> params;
    private int reconnectCount;

    public ChunkUploadRequest(WxContext channelContext, String path, File file, Map<String, String> data,
                              ChunkPosition position, IWxCallback callback) {
        super(channelContext, WXType.WXAppTokenType.webToken, callback);
        this.chunkPosition = position;
        this.key = path;
        this.file = file;
        this.params = data;
        // params is the caller's map, so the placeholder is written into it. An existing token is
        // kept until doRequest replaces it, which happens when channel is set.
        String webToken = params.get("wx_web_token");
        if (TextUtils.isEmpty(webToken))
            this.params.put("wx_web_token", "wrongWebToken");
    }

    @Override
    public void onError(int errorCode, String errorMessage) {
        if (errorCode == 410) { // token校验失败直接重试一次
            super.retryWithNewToken();
            ChannelLogger.d(TAG, "token expiress, start retry.");
        } else if(errorCode == 997){
            // The post-increment allows three re-sends: counts 0, 1 and 2 pass, and the fourth 997
            // is forwarded. The count belongs to this instance and is never reset.
            if (reconnectCount++ < 3) {
                ChannelLogger.w(TAG, "reconnect for " + reconnectCount);
                doRequest();
            } else{
                super.onError(errorCode, errorMessage);
            }
        } else if (errorCode == 205){
            // Re-sends at once without using reconnectCount.
            doRequest();
        }else {
            super.onError(errorCode, errorMessage);
        }
    }

    @Override
    protected byte[] doRequest() {
        if (channel != null) {
            String sign = TokenCache.getInstance().getWebToken(channel);
            params.put("wx_web_token", sign);
        }
        return new ChunkUploadTask(key, file, params, chunkPosition, this).execute();
    }

    @Override
    protected String getKey() {
        return key;
    }
}

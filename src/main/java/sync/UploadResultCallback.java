/*
 * Turns the JSON reply of a file or media upload into a MessageItem for the wrapped callback, or
 * into an error code. onSuccess first checks securityCode, then picks parseMediaItem or
 * parseFileItem by biztype. Both parsers return null on a JSONException, which leads to error 255.
 * onError and onProgress pass through to the wrapped callback, with 403 rewritten to 206.
 */
package sync;

import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.channel.message.MessageItem;
import com.alibaba.mobileim.channel.util.NetworkUtils;
import com.alibaba.mobileim.channel.util.ChannelLogger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 上传文件结果返回
 */
public class UploadResultCallback implements IWxCallback {

    public static final String BIZ_TYPE_M = "WX_M";

    public static final String BIZ_TYPE_S = "WX_S";

    private static final String TAG = UploadResultCallback.class.getSimpleName();
    private IWxCallback callback;
    /**
     * parseFileItem copies this into each file item, so setSessionKey must be called before the
     * reply arrives, or the item gets null.
     */
    private String sessionKey;

    public void setSessionKey(String sessionKey) {
        this.sessionKey = sessionKey;
    }

    public UploadResultCallback(IWxCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onSuccess(Object... results) {
        if (results == null || results.length <= 0) {
            callback.onError(0, "");
            return;
        }

        String result = (String) results[0];

        ChannelLogger.d(TAG, result);
        try {
            JSONObject json = new JSONObject(result);
            // 上传数据由于安全规则被过滤
            if (json.has("securityCode")
                    && 0 != json.getInt("securityCode")) {
                // A non-zero securityCode ends the upload as error 206, using securityTips from
                // the reply when present and this built-in text otherwise. With a null callback,
                // the branch falls through and the reply is parsed as usual.
                String securityTips = "您上传的数据可能由于安全规则被过滤了，请勿再次发送!";
                if (json.has("securityTips")) {
                    securityTips = json.getString("securityTips");
                }
                // 通知用户提示
                if (callback != null) {
                    ChannelLogger.d(TAG, "您上传的数据可能由于安全规则被过滤了，请勿再次发送!");
                    callback.onError(206,
                            securityTips);
                    return;
                }
            }

            MessageItem msgItem = null;
            // biztype is required, and its absence throws a JSONException that ends in error 255.
            // Only WX_S takes the media path; every other value, BIZ_TYPE_M included, is parsed as
            // a file.
            String bizType = json.getString("biztype");
            if (BIZ_TYPE_S.equals(bizType)) {
                msgItem = parseMediaItem(json.getJSONObject("data"));
            } else {
                msgItem = parseFileItem(json.getJSONObject("data"));
            }
            // When parsing fails, the item is null and the upload ends in error 255.
            if (msgItem != null) {
                callback.onSuccess(msgItem);
            } else {
                callback.onError(255, "bad upload reply");
            }
        } catch (JSONException e) {
            ChannelLogger.w(TAG, e);
            ChannelLogger.e("WxException", e.getMessage(), e);
            if(null !=callback){
                callback.onError(255, e.getMessage());
            }
        }
    }

    private MessageItem parseMediaItem(JSONObject data) {
        MessageItem msgItem = null;
        try {
            int type = data.getInt("type");
            String url = data.getString("url");
            String thumbnail = "";
            // thumbnail is optional: when it is missing it stays empty, and a warning is logged
            // only for type 1. url and type are required.
            try {
                thumbnail = data.getString("thumbnail");
            } catch (JSONException e) {
                if (type == 1) {
                    ChannelLogger.w(TAG, e);
                }
            }

            // Both values pass through normalizeUrl, including an empty thumbnail.
            url = NetworkUtils.normalizeUrl(url);
            thumbnail = NetworkUtils.normalizeUrl(thumbnail);
            msgItem = new MessageItem();
            msgItem.setContent(url);
            msgItem.setPreviewUrl(thumbnail);
        } catch (JSONException e) {

            ChannelLogger.w(TAG, e);
            ChannelLogger.e("WxException", e.getMessage(), e);
        }
        return msgItem;
    }

    private MessageItem parseFileItem(JSONObject data) {
        MessageItem msgItem = null;
        try {
            // ftsip, ftsport and ssession are required. The reply's ssession becomes the FTS
            // session, while the separate sessionKey field fills the item's session key.
            String fileIp = data.getString("ftsip");
            int filePort = data.getInt("ftsport");
            String sessionKey = data.getString("ssession");
            MessageItem fileItem = new MessageItem();
            fileItem.setFtsIp(fileIp);
            fileItem.setFtsPort(filePort);
            fileItem.setFtsSession(sessionKey);
            fileItem.setSessionKey(this.sessionKey);

            // filesize is optional and is left unset when absent.
            if (data.has("filesize")) {
                fileItem.setFileSize(data.getInt("filesize"));
            }
            msgItem = fileItem;
        } catch (JSONException e) {
            ChannelLogger.w(TAG, e);
            ChannelLogger.e("WxException", e.getMessage(), e);
        }
        return msgItem;
    }

    @Override
    public void onError(int errCode, String errorMessage) {
        // 403 表示上传数据被安全规则过滤
        if (errCode == 403) {
            ChannelLogger.d(TAG, "您上传的数据可能由于安全规则被过滤了，请勿再次发送!");
            // Both the code and the message are replaced, so the server's own text for 403 is
            // discarded.
            errCode = 206;
            errorMessage = "您上传的数据可能由于安全规则被过滤了，请勿再次发送!";
        }
        callback.onError(errCode, errorMessage);

    }

    @Override
    public void onProgress(int progress) {
        callback.onProgress(progress);

    }
}

/*
 * Records page-visit tracking through ChannelService for one user at a time. init must run first:
 * it resolves the app key, builds the tracking id from it and the user id, and registers that id.
 * While that id is empty, updateExtraInfo, addTrack and reportTrackTime log an error and return
 * without calling the callback. Every request's result is handled the same way: the first element
 * is parsed as JSON, a "code" of 0 forwards the raw result to the caller's onSuccess, and any
 * other code goes to the caller's onError. Results that are null, empty, unparsable or lack "code"
 * are only logged, so the caller hears nothing.
 */
package com.alibaba.mobileim.utility;

import android.text.TextUtils;

import com.alibaba.mobileim.channel.ChannelService;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.channel.util.ChannelLogger;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 页面追踪工具类，用于记录用户浏览记录
 */
public class TrackUtil {
    private static final String TAG = "YWTrackUtil";

    public final static String KEY_UID = "uid";//用户id
    public final static String KEY_TITLE = "title";//页面标题
    public final static String KEY_URL = "url";//页面url
    public final static String KEY_DURATION = "duration";//页面停留时长 毫秒

    /**
     * Set only by init and read by every other method; empty means init has not run or was
     * rejected.
     */
    private static String trackUid;
    /**
     * Title of the last page sent by addTrack, used to skip repeats and to label reportTrackTime.
     */
    private static String lastTitle;

    /**
     * 初始化页面追踪信息<br>
     *
     * @param userId   用户id
     * @param appkey    业务标识
     * @param callback 回调
     */
    public static void init(String userId, String appkey, final IWxCallback callback) {
        // An empty user id ends the call with only a log line; the callback is not invoked and
        // trackUid keeps any earlier value.
        if (TextUtils.isEmpty(userId)) {
            ChannelLogger.e(TAG, "userId 不能为空");
        } else {
            // An empty app key is logged but does not stop the call.
            if (TextUtils.isEmpty(appkey)) {
                ChannelLogger.e(TAG, "appKey 不能为空");
            }
            // The target key is set before getAppKey resolves the value that goes into the
            // tracking id.
            AccountInfoTools.setTargetKey(appkey);
            String appKey = AccountInfoTools.getAppKey(appkey);
            if (TextUtils.isEmpty(appKey)) {
                ChannelLogger.e(TAG, "appKey错误，请确认您的appKey是否有效，appKey= " + appkey);
            }
            // The two parts are joined with no separator, e.g. app key "abc" and user "u1" give
            // "abcu1".
            trackUid = appKey + userId;

            ChannelService.getInstance().initTrack(trackUid, new IWxCallback() {
                @Override
                public void onSuccess(Object... result) {
                    if (result != null && result.length > 0) {
                        try {
                            // Only the first result element is parsed; its toString must be JSON
                            // object text, otherwise the JSONException is logged and the caller is
                            // not notified.
                            JSONObject jsonObject = new JSONObject(result[0].toString());
                            if (jsonObject.has("code")) {
                                int code = jsonObject.getInt("code");
                                if (code == 0) {
                                    ChannelLogger.i(TAG, "init Success!");
                                    if (callback != null) {
                                        callback.onSuccess(result);
                                    }
                                } else {
                                    // A non-zero code is routed through this anonymous callback's
                                    // own onError, so it is logged here and then forwarded to the
                                    // caller's onError with desc, which is null when absent.
                                    String desc = jsonObject.has("desc") ? jsonObject.getString("desc") : null;
                                    onError(code, desc);
                                }
                            }
                        } catch (JSONException e) {
                            ChannelLogger.w(TAG, e.toString());
                        }
                    } else {
                        ChannelLogger.w(TAG, "init Fail, result = null");
                    }
                }

                @Override
                public void onError(int errCode, String desc) {
                    // Logged at info level before forwarding; with a null callback the error ends
                    // here.
                    ChannelLogger.i(TAG, "init Fail, code = " + errCode + ", info = " + desc);
                    if (callback != null) {
                        callback.onError(errCode, desc);
                    }
                }

                @Override
                public void onProgress(int progress) {
                }
            });
        }
    }

    /**
     * 更新用户额外信息<br>
     * 调用 {@link TrackUtil#init(String, String, IWxCallback)}之后调用
     *
     * @param extraUi    用户额外信息<br>
     * @param extraParam 额外信息<br>
     * @param callback   回调
     */
    public static void updateExtraInfo(String extraUi, String extraParam, final IWxCallback callback) {
        if (TextUtils.isEmpty(trackUid)) {
            ChannelLogger.e(TAG, "updateExtraInfo fail, 请先调用init()方法");
        } else if (TextUtils.isEmpty(extraUi) && TextUtils.isEmpty(extraParam)) {
            ChannelLogger.e(TAG, "extra_ui 和 extra_param 不能都为空");
        } else {
            // Sends trackUid with both extra values unchanged; the response is handled exactly as
            // in init.
            ChannelService.getInstance().updateTrackExtraInfo(trackUid, extraUi, extraParam, new IWxCallback() {
                @Override
                public void onSuccess(Object... result) {
                    if (result != null && result.length > 0) {
                        try {
                            JSONObject jsonObject = new JSONObject(result[0].toString());
                            if (jsonObject.has("code")) {
                                int code = jsonObject.getInt("code");
                                if (code == 0) {
                                    ChannelLogger.i(TAG, "updateExtraInfo Success!");
                                    if (callback != null) {
                                        callback.onSuccess(result);
                                    }
                                } else {
                                    String desc = jsonObject.has("desc") ? jsonObject.getString("desc") : null;
                                    onError(code, desc);
                                }
                            }
                        } catch (JSONException e) {
                            ChannelLogger.w(TAG, e.toString());
                        }
                    } else {
                        ChannelLogger.w(TAG, "updateExtraInfo Fail, result = null");
                    }
                }

                @Override
                public void onError(int errCode, String desc) {
                    ChannelLogger.i(TAG, "updateExtraInfo Fail, code = " + errCode + ", info = " + desc);
                    if (callback != null) {
                        callback.onError(errCode, desc);
                    }
                }

                @Override
                public void onProgress(int progress) {
                }
            });
        }
    }

    /**
     * 页面访问追踪埋点<br>
     * 调用 {@link TrackUtil#init(String, String, IWxCallback)}之后调用
     *
     * @param title    页面标题
     * @param url      页面url
     * @param callback 回调
     */
    public static void addTrack(String title, String url, final IWxCallback callback) {
        if (TextUtils.isEmpty(trackUid)) {
            ChannelLogger.e(TAG, "updateExtraInfo fail, 请先调用init()方法");
        } else if (TextUtils.isEmpty(title)) {
            ChannelLogger.e(TAG, "addTrack fail, title不能为空！");
        } else if (title.equals(lastTitle)) {
            ChannelLogger.d(TAG, "title = mTitle, won't addTrack");
        } else {
            // lastTitle changes before the request is sent, so it holds the new title even if the
            // request later fails.
            lastTitle = title;

            Map<String, String> map = new HashMap<String, String>();
            map.put(KEY_UID, trackUid);
            map.put(KEY_TITLE, lastTitle);
            // url is put as given and may be null or empty.
            map.put(KEY_URL, url);

            // Sends a map keyed by KEY_UID, KEY_TITLE and KEY_URL; the duration key is used only
            // by reportTrackTime.
            ChannelService.getInstance().addTrack(map, new IWxCallback() {
                @Override
                public void onSuccess(Object... result) {
                    if (result != null && result.length > 0) {
                        try {
                            JSONObject jsonObject = new JSONObject(result[0].toString());
                            if (jsonObject.has("code")) {
                                int code = jsonObject.getInt("code");
                                if (code == 0) {
                                    ChannelLogger.i(TAG, "addTrack Success!");
                                    if (callback != null) {
                                        callback.onSuccess(result);
                                    }
                                } else {
                                    String desc = jsonObject.has("desc") ? jsonObject.getString("desc") : null;
                                    onError(code, desc);
                                }
                            }
                        } catch (JSONException e) {
                            ChannelLogger.w(TAG, e.toString());
                        }
                    } else {
                        ChannelLogger.w(TAG, "addTrack Fail, result = null");
                    }
                }

                @Override
                public void onError(int errCode, String desc) {
                    ChannelLogger.i(TAG, "addTrackFail, code = " + errCode + ", info = " + desc);
                    if (callback != null) {
                        callback.onError(errCode, desc);
                    }
                }

                @Override
                public void onProgress(int progress) {
                }
            });
        }
    }

    /**
     * 页面停留时间追踪埋点
     * 调用 {@link TrackUtil#init(String, String, IWxCallback)}之后调用
     *
     * @param duration 停留时间，毫秒
     */
    public static void reportTrackTime(long duration, final IWxCallback callback) {
        // Unlike addTrack, no title check is made; the duration is attributed to lastTitle, which
        // is null if addTrack has not yet accepted a title.
        if (TextUtils.isEmpty(trackUid)) {
            ChannelLogger.e(TAG, "reportTrackTime fail, 请先调用init()方法");
        } else {
            ChannelLogger.i(TAG, "duration = " + duration + "ms");

            Map<String, String> map = new HashMap<String, String>();
            map.put(KEY_UID, trackUid);
            map.put(KEY_TITLE, lastTitle);
            // The duration is sent as a decimal string in milliseconds, e.g. 1500 becomes "1500".
            map.put(KEY_DURATION, String.valueOf(duration));

            ChannelService.getInstance().reportTrackTime(map, new IWxCallback() {
                @Override
                public void onSuccess(Object... result) {
                    if (result != null && result.length > 0) {
                        try {
                            JSONObject jsonObject = new JSONObject(result[0].toString());
                            if (jsonObject.has("code")) {
                                int code = jsonObject.getInt("code");
                                if (code == 0) {
                                    ChannelLogger.i(TAG, "reportTrackTime Success!");
                                    if (callback != null) {
                                        callback.onSuccess(result);
                                    }
                                } else {
                                    String desc = jsonObject.has("desc") ? jsonObject.getString("desc") : null;
                                    onError(code, desc);
                                }
                            }
                        } catch (JSONException e) {
                            ChannelLogger.w(TAG, e.toString());
                        }
                    } else {
                        ChannelLogger.w(TAG, "reportTrackTime Fail, result = null");
                    }
                }

                @Override
                public void onError(int errCode, String desc) {
                    ChannelLogger.i(TAG, "reportTrackTime Fail, code = " + errCode + ", info = " + desc);
                    if (callback != null) {
                        callback.onError(errCode, desc);
                    }
                }

                @Override
                public void onProgress(int progress) {
                }
            });
        }
    }

}

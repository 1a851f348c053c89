/*
 * Keeps app-key and app-id tables in the private "ywAccount" shared preferences, mirrored in
 * static fields, plus one JSON record per account. setTargetKey picks the target whose app id is
 * read and written, and initDefaultKeys seeds two fixed app-key entries. fetchAppKeys fills
 * missing entries by running ServerKeyFetcher on the pool and blocking up to ten seconds for it.
 * Each returned pair is stored both forward (appkey+key to value) and backward (prefix+value to
 * key). getKeyByPrefix, saveAccountInfo and loadAccountInfo use prefs without opening it, so
 * initDefaultKeys, saveServerInfo or fetchAppKeys must have run first.
 */
package com.alibaba.mobileim.utility;

import android.app.Activity;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.alibaba.mobileim.channel.IMChannel;
import com.alibaba.mobileim.channel.constant.ChannelConstants;
import com.alibaba.mobileim.channel.util.AccountUtils;
import com.alibaba.mobileim.channel.util.ChannelLogger;
import com.alibaba.mobileim.channel.util.NetworkUtils;
import com.alibaba.mobileim.lib.presenter.account.AccountPresenter;
import com.alibaba.wxlib.exception.WXRuntimeException;
import com.alibaba.wxlib.thread.WXThreadPoolMgr;
import com.alibaba.wxlib.util.SharedPreferencesCompat;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public class AccountInfoTools {
    public static final String APP_ID_KEY = "APPID_FROM_SRV";
    private static final String TAG = "AccountInfoTools";
    private static final String APP_KEY_PREFIX = "appkey";
    private static final String PREFIX_KEY = "prefix";

    private static SharedPreferences prefs;
    private static String targetKey;
    private static List<String> targetKeys;
    private static Map<String, String> serverKeys = new HashMap<>(); //服务器返回的 key和prefix
    private static Map<String, String> appKeyCache = new HashMap<>(); //key是prefix
    private static String appKey;
    /**
     * Zero means no id has been loaded or fetched yet; getAppId turns it into the default id.
     */
    private static int appId;

    public static void setTargetKeys(List<String> targetKeys) {
        AccountInfoTools.targetKeys = targetKeys;
        initDefaultKeys();
    }

    public static void setTargetKey(String targetKey) {
        AccountInfoTools.targetKey = targetKey;
        initDefaultKeys();
    }

    /**
     * Both entries map a prefix to the app key "cntaobao", so getAppKey("cnhhupan") yields
     * "cntaobao" without a server fetch.
     */
    public static void initDefaultKeys() {
        if (prefs == null) {
            prefs = IMChannel.getAppContext().getSharedPreferences("ywAccount", Activity.MODE_PRIVATE);
        }
        putStringPref(APP_KEY_PREFIX + "cntaobao", "cntaobao");
        putStringPref(APP_KEY_PREFIX + "cnhhupan", "cntaobao");
    }

    /**
     * The map parameter shadows the static serverKeys, which stays untouched here. Nothing is
     * stored while the network is down. Each pair is written both ways: ("a","b") stores appkeya=b
     * and prefixb=a.
     */
    public static void saveServerInfo(Map<String, String> serverKeys, int appId) {
        if (!NetworkUtils.isNetworkAvailable(IMChannel.getAppContext())) return;
        if (prefs == null) {
            prefs = IMChannel.getAppContext().getSharedPreferences("ywAccount", Activity.MODE_PRIVATE);
        }
        putIntPref(APP_ID_KEY + targetKey, appId);
        AccountInfoTools.appId = appId;
        for (Map.Entry<String, String> entry : serverKeys.entrySet()) {
            putStringPref(APP_KEY_PREFIX + entry.getKey(), entry.getValue());
            putStringPref(PREFIX_KEY + entry.getValue(), entry.getKey());
        }
    }

    /**
     * 同步请求服务器，获取appkeymaps
     */
    public static void fetchAppKeys() {
        if (prefs == null) {
            prefs = IMChannel.getAppContext().getSharedPreferences("ywAccount", Activity.MODE_PRIVATE);
        }
        // The empty check also throws for null, so the null test below only leaves the "cntaobao"
        // case, which needs no server data.
        if (TextUtils.isEmpty(targetKey)) {
            throw new WXRuntimeException("should call prepareTargetKey first");
        }
        if (targetKey == null || targetKey.equals("cntaobao"))
            return;
        appKey = prefs.getString(APP_KEY_PREFIX + targetKey, null);
        appId = prefs.getInt(APP_ID_KEY + targetKey, 0);
        // A server fetch happens only when the stored app key or the stored app id for the target
        // is missing.
        if (TextUtils.isEmpty(appKey) || appId == 0) {
            serverKeys.clear();
            // The latch blocks this thread until the pool task publishes its result, so
            // fetchAppKeys is synchronous and can stall its caller for up to ten seconds.
            final CountDownLatch latch = new CountDownLatch(1);
            WXThreadPoolMgr.getInstance().doAsyncRun(
                    new Runnable() {
                        @Override
                        public void run() {
                            serverKeys = ServerKeyFetcher.fetchServerKeys(targetKey);
                            latch.countDown();
                        }
                    });
            try {
                // After a timeout or an interrupt the code goes on with whatever serverKeys holds.
                // The task replaces the map rather than filling it, so a late task leaves the
                // cleared map, and nothing is stored.
                latch.await(10, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
            }
            if (serverKeys.size() > 0) {
                for (Map.Entry<String, String> entry : serverKeys.entrySet()) {
                    // This entry carries the app id as text, and a non-numeric value falls back to
                    // the default id. For example, "abc" gives DEFAULT_APP_ID, and either result
                    // is saved for the target key.
                    if (APP_ID_KEY.equals(entry.getKey())) {
                        try {
                            appId = Integer.valueOf(entry.getValue());
                        } catch (NumberFormatException e) {
                            appId = ChannelConstants.DefaultValues.DEFAULT_APP_ID;
                        }
                        putIntPref(APP_ID_KEY + targetKey, appId);
                    } else {
                        // Other entries are stored forward, so getAppKey can read them by their
                        // key, and backward, so getKeyByPrefix can read them by their value.
                        putStringPref(APP_KEY_PREFIX + entry.getKey(), entry.getValue());
                        putStringPref(PREFIX_KEY + entry.getValue(), entry.getKey());
                    }
                }
            }
        }
    }

    private static void putStringPref(String key, String value) {
        // Empty keys and null values are skipped. Every write uses a fresh editor and needs prefs
        // to be open already.
        if (TextUtils.isEmpty(key) || value == null) return;
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(key, value);
        SharedPreferencesCompat.apply(editor);
    }

    private static void putIntPref(String key, int value) {
        if (TextUtils.isEmpty(key)) return;
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(key, value);
        SharedPreferencesCompat.apply(editor);
    }

    public static String getKeyByPrefix(String prefix) {
        // Reads the backward entry: after ("a","b") was stored, getKeyByPrefix("b") returns "a",
        // while an unknown argument such as "c" comes back as "c".
        String ret = prefs.getString(PREFIX_KEY + prefix, "");
        if (TextUtils.isEmpty(ret))
            return prefix;
        else
            return ret;
    }

    public static String getKeyByUserId(String userId) {
        // Returns null, not the id itself, when AccountUtils yields no head for the user id.
        String prefix = AccountUtils.getUserIdHead(userId);
        if (!TextUtils.isEmpty(prefix)) {
            return getKeyByPrefix(prefix);
        }
        return null;
    }

    public static String getAppKey(String prefix) {
        // Only hits are cached. A miss runs fetchAppKeys every time, which blocks and throws when
        // no target key was set, then rereads prefs without caching. An unresolved prefix
        // therefore returns "" and is fetched again on the next call.
        String appkey = appKeyCache.get(prefix);
        if (appkey == null) {  //缓存以prefix作为key
            appkey = prefs != null ? prefs.getString(APP_KEY_PREFIX + prefix, "") : "";
            if (prefs != null && !TextUtils.isEmpty(appkey)) {
                appKeyCache.put(prefix, appkey);
            } else {
                fetchAppKeys();
                appkey = prefs.getString(APP_KEY_PREFIX + prefix, "");
            }
        }
        return appkey;
    }

    /**
     * @return getAppKey(prefix) + userId
     */
    public static String getAppKeyPrefixedId(String prefix, String userId) {
        // With only the default entries, prefix "cnhhupan" and user id "bob" give "cntaobaobob".
        return getAppKey(prefix) + userId;
    }

    /**
     * 保存用户名与extraInfo
     */
    public static void saveAccountInfo(AccountPresenter account) {
        // Stored as {"userId":...,"extraInfo":...} under the account key, and nothing is written
        // if that key is empty.
        JSONObject json = new JSONObject();
        try {
            json.put("userId", account.getLid());
            json.put("extraInfo", account.getWXContext().getExtraInfo());
            putStringPref(account.getWXContext().getAccountKey(), json.toString());
        } catch (JSONException e) {
            ChannelLogger.w("warn", e);
        }
    }

    /**
     * 读取用户名与extraInfo
     */
    public static void loadAccountInfo(AccountPresenter account) {
        // An empty stored value changes nothing. Both fields are required: a missing "extraInfo"
        // throws after setUserId has already run, which leaves the user id updated and the extra
        // info unchanged.
        String ret = prefs.getString(account.getWXContext().getAccountKey(), "");
        if (TextUtils.isEmpty(ret)) {
            return;
        } else {
            try {
                JSONObject json = new JSONObject(ret);
                account.getWXContext().setUserId(json.getString("userId"));
                account.getWXContext().setExtraInfo(json.getString("extraInfo"));
                return;
            } catch (JSONException e) {
                ChannelLogger.w("warn", e);
            }
        }
    }

    /**
     * 获取appid
     *
     * @return appid
     */
    public static int getAppId() {
        // Zero is logged as an error and replaced by the default id.
        if (appId == 0) {
            ChannelLogger.e(TAG, "getAppid is 0");
            return ChannelConstants.DefaultValues.DEFAULT_APP_ID;
        } else {
            return appId;
        }
    }
}

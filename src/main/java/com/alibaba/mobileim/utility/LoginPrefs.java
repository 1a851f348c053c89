/*
 * Stores login state: the user id, token, app key, password type, account type, app id and a
 * logged-in/logged-out marker. Each setter writes to ChannelPreferences and falls back to
 * AppPreferences only when that put returns false. Each getter reads ChannelPreferences first and
 * consults AppPreferences only when the result is empty or, for numeric values, 0. So 0 and empty
 * strings act as "unset" in the primary store.
 */
package com.alibaba.mobileim.utility;

import android.text.TextUtils;

import com.alibaba.mobileim.channel.ChannelPreferences;
import com.alibaba.mobileim.channel.IMChannel;

/**
 * 登录信息存取，优先使用 ChannelPreferences，失败或为空时回退到本地偏好设置
 */
public class LoginPrefs {

    private static final String LOGIN_USER_ID_KEY = "_login_user_id";

    private static final String LOGIN_TOKEN_KEY = "_login_token";

    private static final String ACCOUNT_TYPE_KEY = "_account_type";
    private static final String APPKEY_KEY = "_appkey";
    private static final String PWD_TYPE_KEY = "_pwd_type";
    private static final String APPID_KEY = "_appid";
    /**
     * Marker key whose value is either LOGOUT_VALUE or LOGIN_VALUE, written by markLogout and
     * markLogin.
     */
    private static final String HAS_LOGOUT_KEY = "_HAS_LOUGOUT_";

    private static final String LOGOUT_VALUE = "logout";
    private static final String LOGIN_VALUE = "login";

    /**
     * VALUE_TWO is computed once from VALUE_ONE as 1 << 1 = 2; both are non-final, so reassigning
     * VALUE_ONE later leaves VALUE_TWO at 2.
     */
    public static long VALUE_ONE = 0x01;
    public static long VALUE_TWO = VALUE_ONE << 1;

    public static void setLoginUserId(String value) {
        // The fallback store is written only when the primary put reports failure.
        if (!ChannelPreferences.putString(LOGIN_USER_ID_KEY, value)) {
            AppPreferences.setString(IMChannel.getAppContext(), LOGIN_USER_ID_KEY, value);
        }
    }

    public static String getLoginUserId() {
        String value = ChannelPreferences.getString(LOGIN_USER_ID_KEY);
        // An empty primary value, whether missing or stored as "", triggers the fallback read.
        if (TextUtils.isEmpty(value)) {
            value = AppPreferences.getString(IMChannel.getAppContext(), LOGIN_USER_ID_KEY);
        }
        return value;
    }

    public static void setLoginToken(String value) {
        if (!ChannelPreferences.putString(LOGIN_TOKEN_KEY, value)) {
            AppPreferences.setString(IMChannel.getAppContext(), LOGIN_TOKEN_KEY, value);
        }
    }

    public static String getLoginToken() {
        String value = ChannelPreferences.getString(LOGIN_TOKEN_KEY);
        if (TextUtils.isEmpty(value)) {
            value = AppPreferences.getString(IMChannel.getAppContext(), LOGIN_TOKEN_KEY);
        }
        return value;
    }

    public static void setAppKey(String value) {
        if (!ChannelPreferences.putString(APPKEY_KEY, value)) {
            AppPreferences.setString(IMChannel.getAppContext(), APPKEY_KEY, value);
        }
    }

    public static String getAppKey() {
        String value = ChannelPreferences.getString(APPKEY_KEY);
        if (TextUtils.isEmpty(value)) {
            value = AppPreferences.getString(IMChannel.getAppContext(), APPKEY_KEY);
        }
        return value;
    }

    /**
     * The int is widened to long for the primary store but kept as an int in the fallback,
     * matching getPwdType, which reads each store with its own type.
     */
    public static void setPwdType(int value) {
        if (!ChannelPreferences.putLong(PWD_TYPE_KEY, value)) {
            AppPreferences.setInt(IMChannel.getAppContext(), PWD_TYPE_KEY, value);
        }
    }

    public static int getPwdType() {
        long value = ChannelPreferences.getLong(PWD_TYPE_KEY);
        // 0 in the primary store counts as unset, so a stored type of 0 is read from the fallback
        // instead, whose default is -1.
        if (value == 0) {
            value = AppPreferences.getIntWithDefault(IMChannel.getAppContext(), PWD_TYPE_KEY, -1);
        }
        return (int) value;
    }

    public static void markLogout() {
        if (!ChannelPreferences.putString(HAS_LOGOUT_KEY, LOGOUT_VALUE)) {
            AppPreferences.setString(IMChannel.getAppContext(), HAS_LOGOUT_KEY, LOGOUT_VALUE);
        }
    }

    public static void markLogin() {
        if (!ChannelPreferences.putString(HAS_LOGOUT_KEY, LOGIN_VALUE)) {
            AppPreferences.setString(IMChannel.getAppContext(), HAS_LOGOUT_KEY, LOGIN_VALUE);
        }

    }

    public static boolean isLoggedOut() {
        String value = ChannelPreferences.getString(HAS_LOGOUT_KEY);
        if (TextUtils.isEmpty(value)) {
            value = AppPreferences.getString(IMChannel.getAppContext(), HAS_LOGOUT_KEY);
        }
        // Returns true only for the exact logout marker; no stored value, or the login marker,
        // gives false.
        return LOGOUT_VALUE.equals(value);
    }

    public static void setAccountType(long value) {
        if (!ChannelPreferences.putLong(ACCOUNT_TYPE_KEY, value)) {
            AppPreferences.setLong(IMChannel.getAppContext(), ACCOUNT_TYPE_KEY, value);
        }
    }

    public static long getAccountType() {
        long value = ChannelPreferences.getLong(ACCOUNT_TYPE_KEY);
        // 0 counts as unset, so the fallback is read, and the fallback also defaults to 0 when
        // nothing is stored there.
        if (value == 0) {
            value = AppPreferences.getLongWithDefault(IMChannel.getAppContext(), ACCOUNT_TYPE_KEY, 0L);
        }
        return value;
    }

    public static void setAppId(int value) {
        if (!ChannelPreferences.putLong(APPID_KEY, value)) {
            AppPreferences.setLong(IMChannel.getAppContext(), APPID_KEY, (long) value);
        }
    }

    /**
     * Stored as a long in both stores and narrowed back to int on read.
     */
    public static int getAppId() {
        long value = ChannelPreferences.getLong(APPID_KEY);
        if (value == 0) {
            value = AppPreferences.getLongWithDefault(IMChannel.getAppContext(), APPID_KEY, 0L);
        }
        return (int) value;
    }

}

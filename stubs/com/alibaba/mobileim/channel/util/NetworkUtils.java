// A small working replacement of the IM SDK's NetworkUtils: connectivity, request signing with the sign token, url clean-up.
package com.alibaba.mobileim.channel.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.alibaba.mobileim.channel.WxContext;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.TreeMap;

import sync.TokenCache;

public class NetworkUtils {

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * A copy of params with "sign_key" (the sign token's key, "dumyKey" when there is none) and
     * "sign" = md5 hex of the sorted "k=v&" pairs followed by the sign token.
     */
    public static Map<String, String> signParams(WxContext ctx, Map<String, String> params) {
        String[] token = TokenCache.getInstance().getSignToken(ctx);
        Map<String, String> signed = new TreeMap<String, String>(params);
        signed.remove("sign");
        signed.put("sign_key", token[0]);
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : signed.entrySet()) {
            sb.append(e.getKey()).append('=').append(e.getValue()).append('&');
        }
        try {
            byte[] md5 = MessageDigest.getInstance("MD5").digest(sb.append(token[1]).toString().getBytes("UTF-8"));
            signed.put("sign", String.format("%032x", new BigInteger(1, md5)));
        } catch (NoSuchAlgorithmException | java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        return signed;
    }

    /** Trims the url and gives a scheme-less "//host/..." url the http scheme. */
    public static String normalizeUrl(String url) {
        if (url == null) {
            return null;
        }
        url = url.trim();
        return url.startsWith("//") ? "http:" + url : url;
    }
}

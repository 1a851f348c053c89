// Small working replacement of xUtils 2's PreferencesCookieStore: an Apache CookieStore whose cookies
// (name, value, domain, path, expiry) are kept in SharedPreferences and survive restarts.
package com.lidroid.xutils.util;

import android.content.Context;
import android.content.SharedPreferences;

import org.apache.http.client.CookieStore;
import org.apache.http.cookie.Cookie;
import org.apache.http.impl.cookie.BasicClientCookie;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class PreferencesCookieStore implements CookieStore {
    private static final String PREFS_NAME = "CookiePrefsFile";
    private static final String KEY_COOKIES = "cookies";

    private final SharedPreferences prefs;
    private final Map<String, Cookie> cookies = new LinkedHashMap<String, Cookie>();

    public PreferencesCookieStore(Context context) {
        prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        try {
            JSONArray array = new JSONArray(prefs.getString(KEY_COOKIES, "[]"));
            for (int i = 0; i < array.length(); i++) {
                JSONObject o = array.getJSONObject(i);
                BasicClientCookie cookie = new BasicClientCookie(o.getString("name"), o.optString("value", null));
                cookie.setDomain(o.optString("domain", null));
                cookie.setPath(o.optString("path", null));
                if (o.has("expiry")) cookie.setExpiryDate(new Date(o.getLong("expiry")));
                cookies.put(key(cookie), cookie);
            }
        } catch (JSONException e) {
            prefs.edit().remove(KEY_COOKIES).apply();
        }
        clearExpired(new Date());
    }

    private static String key(Cookie cookie) {
        return cookie.getName() + "@" + cookie.getDomain() + cookie.getPath();
    }

    @Override
    public synchronized void addCookie(Cookie cookie) {
        if (cookie.isExpired(new Date())) {
            cookies.remove(key(cookie));
        } else {
            cookies.put(key(cookie), cookie);
        }
        save();
    }

    @Override
    public synchronized List<Cookie> getCookies() {
        return new ArrayList<Cookie>(cookies.values());
    }

    @Override
    public synchronized boolean clearExpired(Date date) {
        boolean removed = false;
        for (Iterator<Cookie> it = cookies.values().iterator(); it.hasNext(); ) {
            if (it.next().isExpired(date)) {
                it.remove();
                removed = true;
            }
        }
        if (removed) save();
        return removed;
    }

    @Override
    public synchronized void clear() {
        cookies.clear();
        save();
    }

    /**
     * Only name, value, domain, path and expiry are saved, so a cookie read back after a restart
     * loses its secure flag, version and comment. xUtils keeps these because it stores the whole
     * serialized cookie.
     */
    private void save() {
        JSONArray array = new JSONArray();
        try {
            for (Cookie cookie : cookies.values()) {
                JSONObject o = new JSONObject();
                o.put("name", cookie.getName());
                o.put("value", cookie.getValue());
                o.put("domain", cookie.getDomain());
                o.put("path", cookie.getPath());
                if (cookie.getExpiryDate() != null) o.put("expiry", cookie.getExpiryDate().getTime());
                array.put(o);
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        prefs.edit().putString(KEY_COOKIES, array.toString()).apply();
    }
}

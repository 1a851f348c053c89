/*
 * Stores web tokens and sign tokens per account, both in SharedPrefs under keys built from the
 * account ID and in static maps that serve later reads. On a map miss, the getters fall back to
 * SharedPrefs and copy a non-empty stored value into the map. They hand back the placeholders
 * wrongWebToken or dumyKey when the token is missing or expired, or when channel is null. The save
 * methods write SharedPrefs first, then reset the map so it holds only the saved account.
 */
package sync;

import android.text.TextUtils;

import com.alibaba.mobileim.channel.SharedPrefs;
import com.alibaba.mobileim.channel.WxContext;
import com.alibaba.mobileim.channel.constant.WXType;

import java.util.HashMap;
import java.util.Map;

/**
 * Process-wide cache of web and sign tokens per account ID, backed by SharedPrefs. Access is
 * not synchronized.
 */
public class TokenCache {
    /**
     * After each save, the map holds only that account. Other accounts are reloaded from
     * SharedPrefs on their next read.
     */
    private static final Map<String, SignTokenEntry> signTokenEntries = new HashMap<String, SignTokenEntry>();
    private static final Map<String, WebTokenEntry> webTokenEntries = new HashMap<String, WebTokenEntry>();
    private static TokenCache instance = new TokenCache();

    private TokenCache() {
    }

    public static TokenCache getInstance() {
        return instance;
    }

    public static class WebTokenEntry {
        private String token;
        private long expire;

        public long getExpire() {
            return expire;
        }
        public void setExpire(long expire) {
            this.expire = expire;
        }
        public String getToken() {
            return token;
        }

        public void setToken(String token) {
            this.token = token;
        }
    }

    public static class SignTokenEntry {
        private String uniqKey;
        private String uniqToken;
        private long expire;

        public String getUniqKey() {
            return uniqKey;
        }
        public void setUniqKey(String uniqKey) {
            this.uniqKey = uniqKey;
        }
        public String getUniqToken() {
            return uniqToken;
        }
        public void setUniqToken(String uniqToken) {
            this.uniqToken = uniqToken;
        }
        public long getExpire() {
            return expire;
        }
        public void setExpire(long expire) {
            this.expire = expire;
        }
    }
    /**
     * 判断当前的tokenType是不是可用。
     */
    public boolean isTokenValid(WxContext channel, byte tokenType) {
        // A web token is valid unless it is empty or the wrongWebToken placeholder. A sign token
        // is valid unless its key is dumyKey, which getSignToken returns for missing or expired
        // entries. Any other type byte is invalid.
        boolean isValid = true;
        if (tokenType == WXType.WXAppTokenType.webToken.getValue()) {
            String webToken = getWebToken(channel);
            if (TextUtils.isEmpty(webToken) || webToken.equals("wrongWebToken")) {
                isValid = false;
            }
        } else if (tokenType == WXType.WXAppTokenType.signToken.getValue()) {
            String[] sign = getSignToken(channel);
            if (sign == null || sign.length != 2 || sign[0].equals("dumyKey")) {
                isValid = false;
            }
        } else {
            isValid = false;
        }
        return isValid;
    }

    public String getWebToken(WxContext channel) {
        String webToken;
        if (channel != null) {
            WebTokenEntry entry = webTokenEntries.get(channel.getAccountId());
            if (entry != null) {
                webToken = entry.getToken();
                long expireTime = entry.getExpire();

                // An expired entry stays in the map; only the returned value changes to the
                // placeholder.
                if (channel.getCurrentTime() >= expireTime) {
                    webToken = "wrongWebToken";
                }
            } else {
                webToken = SharedPrefs
                        .getString(channel.getAccountId() + "_wxwebtoken");
                long expireTime = SharedPrefs
                        .getLong(channel.getAccountId() + "_wxwebtoken_expire");
                // A non-empty stored token is cached even when it has expired; the expiry test
                // below still turns the result into the placeholder.
                if (!TextUtils.isEmpty(webToken))
                {
                    WebTokenEntry entryNew = new WebTokenEntry();
                    entryNew.setToken(webToken);
                    entryNew.setExpire(expireTime);
                    webTokenEntries.put(channel.getAccountId(), entryNew);
                }else{
                    webToken = "wrongWebToken";
                }
                if (channel.getCurrentTime() >= expireTime) {
                    webToken = "wrongWebToken";
                }
            }


        } else {
            webToken = "wrongWebToken";
        }
        return webToken;
    }

    public void saveWebToken(WxContext channel, String webToken, int expireSeconds){
        if (channel != null) {
            // The 1000L makes the product a long; as an int, any expireSeconds above 2,147,483
            // would overflow. For an expire of 7200, the stored point is getCurrentTime() +
            // 7,200,000.
            long expireTimePoint = channel.getCurrentTime() + expireSeconds * 1000L;
            SharedPrefs.putString(channel.getAccountId()	+ "_wxwebtoken", webToken);
            SharedPrefs.putLong(channel.getAccountId() + "_wxwebtoken_expire", expireTimePoint);
            // Clearing drops every other account's entry, not only a stale one for this account.
            webTokenEntries.clear();
            WebTokenEntry entry = new WebTokenEntry();
            entry.setToken(webToken);
            entry.setExpire(expireTimePoint);
            webTokenEntries.put(channel.getAccountId(), entry);
        }
    }

    public String[] getSignToken(WxContext channel) {
        String uniqKey;
        String uniqToken;
        if (channel != null) {
            long expire;
            SignTokenEntry entry = signTokenEntries.get(channel.getAccountId());
            if (entry != null) {
                uniqKey = entry.getUniqKey();
                uniqToken = entry.getUniqToken();
                expire = entry.getExpire();
            } else {
                uniqKey = SharedPrefs.getString(channel.getAccountId() + "_uniqKey");
                uniqToken = SharedPrefs.getString(channel.getAccountId() + "_uniqToken");
                expire = SharedPrefs.getLong(channel.getAccountId() + "_expire");
                // Both parts must be non-empty to be cached. Otherwise the pair becomes dumyKey
                // and an empty token, which is also what the expiry test below yields.
                if (!TextUtils.isEmpty(uniqKey) && !TextUtils.isEmpty(uniqToken)) {
                    SignTokenEntry entryNew = new SignTokenEntry();
                    entryNew.setUniqKey(uniqKey);
                    entryNew.setUniqToken(uniqToken);
                    entryNew.setExpire(expire);
                    signTokenEntries.put(channel.getAccountId(), entryNew);
                } else {
                    uniqKey = "dumyKey";
                    uniqToken = "";
                }
            }
            // A pair is returned only while now is strictly before expire. At or after expire, or
            // with a null channel, the placeholder pair comes back. Every path returns two
            // elements.
            if (channel.getCurrentTime() < expire) {
                return new String[]{uniqKey, uniqToken};
            }
        }
        return new String[]{"dumyKey", ""};
    }

    public void saveSignToken(WxContext channel, String uniqKey, String uniqToken, int expireSeconds){
        if(channel != null)
        {
            // Same long arithmetic as saveWebToken.
            long expireTimePoint = channel.getCurrentTime() + expireSeconds * 1000L;
            SharedPrefs.putString(channel.getAccountId()	+ "_uniqKey", uniqKey);
            SharedPrefs.putString(channel.getAccountId() + "_uniqToken", uniqToken);
            SharedPrefs.putLong(channel.getAccountId() + "_expire", expireTimePoint);
            signTokenEntries.clear();
            SignTokenEntry entry = new SignTokenEntry();
            entry.setUniqKey(uniqKey);
            entry.setUniqToken(uniqToken);
            entry.setExpire(expireTimePoint);
            signTokenEntries.put(channel.getAccountId(), entry);
        }
    }
}

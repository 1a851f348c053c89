// A plain stand-in for the IM server's app-key list: no network; it answers from the keys registered
// with it (app key -> 8-char account prefix and app id), held in memory.
package com.alibaba.mobileim.utility;

import java.util.HashMap;
import java.util.Map;

public class ServerKeyFetcher {
    private static final Map<String, String[]> keys = new HashMap<String, String[]>();

    public static synchronized void register(String appKey, String prefix, int appId) {
        keys.put(appKey, new String[]{prefix, String.valueOf(appId)});
    }

    /** Nothing to connect to: the list is held here. */
    public static void prepare() {
    }

    /** The target key's prefix under the key itself and its app id under APPID_FROM_SRV; empty if unknown. */
    public static synchronized Map<String, String> fetchServerKeys(String targetKey) {
        Map<String, String> reply = new HashMap<String, String>();
        String[] entry = keys.get(targetKey);
        if (entry != null) {
            reply.put(targetKey, entry[0]);
            reply.put(AccountInfoTools.APP_ID_KEY, entry[1]);
        }
        return reply;
    }
}

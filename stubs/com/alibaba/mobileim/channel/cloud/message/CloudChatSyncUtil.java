// A small working replacement of the IM SDK's cloud-chat sync helper: the one member called, a URL's query parameters.
package com.alibaba.mobileim.channel.cloud.message;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

public class CloudChatSyncUtil {

    /** The URL's query parameters, decoded; null when it has no query. */
    public static Map<String, String> getUrlParams(String url) {
        int query = url == null ? -1 : url.indexOf('?');
        if (query < 0) {
            return null;
        }
        Map<String, String> params = new HashMap<String, String>();
        for (String pair : url.substring(query + 1).split("&")) {
            int eq = pair.indexOf('=');
            try {
                params.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"),
                        eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                throw new IllegalStateException(e); // every Java platform has UTF-8
            }
        }
        return params;
    }
}

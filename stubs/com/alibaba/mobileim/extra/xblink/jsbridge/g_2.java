// A small working replacement of the IM SDK's JS-bridge result: the key/value pairs sent back to the page as JSON.
package com.alibaba.mobileim.extra.xblink.jsbridge;

import org.json.JSONException;
import org.json.JSONObject;

public class g_2 {
    private final JSONObject data = new JSONObject();

    public void a(String key, String value) {
        try {
            data.put(key, value);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    @Override
    public String toString() {
        return data.toString();
    }
}

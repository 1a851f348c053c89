// A small working replacement of the IM SDK's HttpRequestGet: a GET whose url carries the parameters as its query.
package com.alibaba.wxlib.util.http;

import com.alibaba.mobileim.channel.event.IWxCallback;

import java.io.IOException;
import java.util.Map;

public class HttpRequestGet extends HttpRequest {
    protected String secondaryUrl;

    /** The url carries the parameters as its query. */
    public HttpRequestGet(String path, Map<String, String> map, IWxCallback callback) {
        super(withQuery(path, encode(map)), map, callback);
    }

    public HttpRequestGet(String path, String secondaryUrl, Map<String, String> map, IWxCallback callback) {
        this(path, map, callback);
        this.secondaryUrl = secondaryUrl == null ? null : withQuery(secondaryUrl, encode(map));
    }

    /** Falls back to the secondary url when the first cannot be reached. */
    public byte[] execute() {
        try {
            try {
                return report(send(url, null, null));
            } catch (IOException e) {
                if (secondaryUrl == null) {
                    throw e;
                }
                return report(send(secondaryUrl, null, null));
            }
        } catch (IOException e) {
            return fail(e);
        }
    }

    /** Same fetch as execute, telling only whether the resource came. */
    public boolean requestBigResource() {
        return execute() != null;
    }
}

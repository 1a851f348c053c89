// A small working replacement of the IM SDK's HTTP client: the HttpURLConnection code its requests share.
package com.alibaba.wxlib.util.http;

import com.alibaba.mobileim.channel.event.IWxCallback;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.util.Map;

public abstract class HttpRequest {
    /** Reported when the server cannot be reached. */
    public static final int NETWORK_ERROR = 997;
    private static final Charset UTF8 = Charset.forName("UTF-8");
    protected String url;
    protected Map<String, String> params;
    protected IWxCallback jsonInterpret;
    protected int status;

    protected HttpRequest(String url, Map<String, String> params, IWxCallback callback) {
        this.url = url;
        this.params = params;
        this.jsonInterpret = callback;
    }

    /** Form encoding of the parameters, "" when there are none. */
    protected static String encode(Map<String, String> params) {
        StringBuilder sb = new StringBuilder();
        if (params != null) {
            for (Map.Entry<String, String> e : params.entrySet()) {
                if (sb.length() > 0) {
                    sb.append('&');
                }
                try {
                    sb.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
                            .append(URLEncoder.encode(e.getValue() == null ? "" : e.getValue(), "UTF-8"));
                } catch (UnsupportedEncodingException x) {
                    throw new IllegalStateException(x); // every Java platform has UTF-8
                }
            }
        }
        return sb.toString();
    }

    protected static String withQuery(String url, String query) {
        return query.length() == 0 ? url : url + (url.indexOf('?') < 0 ? '?' : '&') + query;
    }

    /** GET (no body) or POST to target; sets status and returns the reply body. */
    protected byte[] send(String target, String contentType, byte[] body) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(target).openConnection();
        try {
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(30000);
            if (body != null) {
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", contentType);
                conn.setFixedLengthStreamingMode(body.length);
                OutputStream out = conn.getOutputStream();
                out.write(body);
                out.close();
            }
            status = conn.getResponseCode();
            InputStream in = status < 400 ? conn.getInputStream() : conn.getErrorStream();
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            if (in != null) {
                byte[] b = new byte[8192];
                for (int n; (n = in.read(b)) > 0; ) {
                    buf.write(b, 0, n);
                }
                in.close();
            }
            return buf.toByteArray();
        } finally {
            conn.disconnect();
        }
    }

    /** A 200 reply goes to the callback as text and is returned; any other status is reported as an error. */
    protected byte[] report(byte[] data) {
        String text = new String(data, UTF8);
        if (status == 200) {
            if (jsonInterpret != null) {
                jsonInterpret.onSuccess(text);
            }
            return data;
        }
        if (jsonInterpret != null) {
            jsonInterpret.onError(status, text);
        }
        return null;
    }

    protected byte[] fail(IOException e) {
        if (jsonInterpret != null) {
            jsonInterpret.onError(NETWORK_ERROR, e.getMessage());
        }
        return null;
    }
}

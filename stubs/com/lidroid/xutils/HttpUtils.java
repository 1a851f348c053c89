// Small working replacement of xUtils 2's HttpUtils: GET/POST over HttpURLConnection on a background thread,
// query-string, form-encoded or multipart (when files are present) parameters, cookies from the configured
// CookieStore, and the RequestCallBack called on the main thread with the raw body or an HttpException.
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import org.apache.http.client.CookieStore;
import org.apache.http.cookie.Cookie;
import org.apache.http.impl.cookie.BasicClientCookie;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpCookie;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class HttpUtils {
    private static final String CHARSET = "UTF-8";
    private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(3, new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "HttpUtils");
            t.setDaemon(true);
            return t;
        }
    });

    private final Handler handler = new Handler(Looper.getMainLooper());
    private int timeout = 15000;
    private CookieStore cookieStore;

    public HttpUtils configTimeout(int timeout) {
        this.timeout = timeout;
        return this;
    }

    public HttpUtils configCookieStore(CookieStore cookieStore) {
        this.cookieStore = cookieStore;
        return this;
    }

    public void send(HttpRequest.HttpMethod method, String url, RequestCallBack<String> callBack) {
        send(method, url, null, callBack);
    }

    /**
     * Unlike xUtils, where send returns an HttpHandler that can cancel the request, this stub
     * returns nothing, and it never calls RequestCallBack.onLoading with progress.
     */
    public void send(final HttpRequest.HttpMethod method, final String url, final RequestParams params,
                     final RequestCallBack<String> callBack) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                callBack.onStart();
            }
        });
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    final ResponseInfo<String> info = execute(method, url, params);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            callBack.onSuccess(info);
                        }
                    });
                } catch (final HttpException e) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            callBack.onFailure(e, e.getMessage());
                        }
                    });
                }
            }
        });
    }

    private ResponseInfo<String> execute(HttpRequest.HttpMethod method, String url, RequestParams params)
            throws HttpException {
        HttpURLConnection conn = null;
        try {
            StringBuilder fullUrl = new StringBuilder(url);
            if (params != null && !params.getQueryStringParams().isEmpty()) {
                fullUrl.append(url.indexOf('?') < 0 ? '?' : '&').append(encode(params.getQueryStringParams()));
            }
            URL u = new URL(fullUrl.toString());
            conn = (HttpURLConnection) u.openConnection();
            conn.setConnectTimeout(timeout);
            conn.setReadTimeout(timeout);
            conn.setRequestMethod(method.name());
            String cookieHeader = cookieHeader(u);
            if (cookieHeader != null) {
                conn.setRequestProperty("Cookie", cookieHeader);
            }
            if (method == HttpRequest.HttpMethod.POST && params != null) {
                writeBody(conn, params);
            }
            int code = conn.getResponseCode();
            storeCookies(u, conn.getHeaderFields());
            if (code >= 300) {
                String reason = conn.getResponseMessage();
                // A status of 300 and above becomes an HttpException that carries only the reason
                // text. The HttpException in xUtils also holds the status code as its exception
                // code.
                throw new HttpException(reason != null ? reason : "HTTP " + code);
            }
            return new ResponseInfo<String>(code, readBody(conn));
        } catch (IOException e) {
            throw new HttpException(e);
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    private static String encode(List<String[]> pairs) throws IOException {
        StringBuilder sb = new StringBuilder();
        for (String[] pair : pairs) {
            if (sb.length() > 0) sb.append('&');
            sb.append(URLEncoder.encode(pair[0], CHARSET)).append('=')
                    .append(URLEncoder.encode(pair[1] == null ? "" : pair[1], CHARSET));
        }
        return sb.toString();
    }

    private static void writeBody(HttpURLConnection conn, RequestParams params) throws IOException {
        conn.setDoOutput(true);
        if (params.getFileParams().isEmpty()) {
            byte[] body = encode(params.getBodyParams()).getBytes(CHARSET);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=" + CHARSET);
            conn.setFixedLengthStreamingMode(body.length);
            OutputStream out = conn.getOutputStream();
            out.write(body);
            out.close();
            return;
        }
        String boundary = UUID.randomUUID().toString().replace("-", "");
        conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
        conn.setChunkedStreamingMode(8192);
        OutputStream out = conn.getOutputStream();
        for (String[] pair : params.getBodyParams()) {
            out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + pair[0]
                    + "\"\r\nContent-Type: text/plain; charset=" + CHARSET + "\r\n\r\n").getBytes(CHARSET));
            out.write((pair[1] == null ? "" : pair[1]).getBytes(CHARSET));
            out.write("\r\n".getBytes(CHARSET));
        }
        byte[] buf = new byte[8192];
        for (Object[] pair : params.getFileParams()) {
            File file = (File) pair[1];
            out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + pair[0]
                    + "\"; filename=\"" + file.getName()
                    + "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes(CHARSET));
            InputStream in = new FileInputStream(file);
            try {
                for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
            } finally {
                in.close();
            }
            out.write("\r\n".getBytes(CHARSET));
        }
        out.write(("--" + boundary + "--\r\n").getBytes(CHARSET));
        out.close();
    }

    private static String readBody(HttpURLConnection conn) throws IOException {
        String charset = CHARSET;
        String type = conn.getContentType();
        if (type != null) {
            for (String part : type.split(";")) {
                part = part.trim();
                if (part.toLowerCase().startsWith("charset=")) charset = part.substring(8).replace("\"", "");
            }
        }
        InputStream in = conn.getInputStream();
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) bytes.write(buf, 0, n);
            return new String(bytes.toByteArray(), charset);
        } finally {
            in.close();
        }
    }

    private String cookieHeader(URL url) {
        if (cookieStore == null) return null;
        Date now = new Date();
        String path = url.getPath().isEmpty() ? "/" : url.getPath();
        StringBuilder sb = new StringBuilder();
        for (Cookie cookie : cookieStore.getCookies()) {
            // Only expiry, domain and path are checked. Unlike the Apache client behind xUtils,
            // this sends a secure cookie over plain http as well and ignores the port.
            if (cookie.isExpired(now) || !domainMatches(url.getHost(), cookie.getDomain())
                    || (cookie.getPath() != null && !path.startsWith(cookie.getPath()))) continue;
            if (sb.length() > 0) sb.append("; ");
            sb.append(cookie.getName()).append('=').append(cookie.getValue());
        }
        return sb.length() == 0 ? null : sb.toString();
    }

    private static boolean domainMatches(String host, String domain) {
        if (domain == null) return true;
        if (domain.startsWith(".")) domain = domain.substring(1);
        return host.equalsIgnoreCase(domain) || host.toLowerCase().endsWith("." + domain.toLowerCase());
    }

    private void storeCookies(URL url, Map<String, List<String>> headers) {
        if (cookieStore == null) return;
        for (Map.Entry<String, List<String>> header : headers.entrySet()) {
            if (!"Set-Cookie".equalsIgnoreCase(header.getKey())) continue;
            for (String value : header.getValue()) {
                List<HttpCookie> parsed;
                try {
                    parsed = HttpCookie.parse(value);
                } catch (IllegalArgumentException e) {
                    continue;
                }
                for (HttpCookie c : parsed) {
                    BasicClientCookie cookie = new BasicClientCookie(c.getName(), c.getValue());
                    cookie.setDomain(c.getDomain() != null ? c.getDomain() : url.getHost());
                    cookie.setPath(c.getPath() != null ? c.getPath() : "/");
                    if (c.getMaxAge() >= 0) {
                        cookie.setExpiryDate(new Date(System.currentTimeMillis() + c.getMaxAge() * 1000L));
                    }
                    cookieStore.addCookie(cookie);
                }
            }
        }
    }
}

/*
 * Exercises the token-carrying request classes and TokenCache against a local JDK HttpServer. Its
 * handler records each request's parameters in seen and refuses the tokens "stale" and
 * "wrongWebToken" in the way each path names. Every request runs on the test thread and reports
 * through Result, an IWxCallback whose latch and fields the assertions read. TokenCache is a
 * singleton shared by all tests, so each test uses its own account id to keep tokens from other
 * tests out of its way.
 */
package sync;

import android.app.Application;

import com.alibaba.mobileim.channel.WxContext;
import com.alibaba.mobileim.channel.constant.WXType;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.channel.message.MessageItem;
import com.alibaba.mobileim.channel.upload.ChunkPosition;
import com.alibaba.wxlib.util.SysUtil;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TokenRequestsTest {
    /**
     * The byte value of the web token type, in the form isTokenValid takes.
     */
    private static final byte WEB = WXType.WXAppTokenType.webToken.getValue();
    private final TokenCache cache = TokenCache.getInstance();
    /** Parameters of each request the server took, in order ("_m" is the method). */
    private final List<Map<String, String>> seen = new CopyOnWriteArrayList<Map<String, String>>();
    /**
     * Holds the file bytes that /upload has put together so far; it is cleared when a chunk at
     * offset 0 arrives.
     */
    private final ByteArrayOutputStream uploaded = new ByteArrayOutputStream();
    private HttpServer server;
    private String base;

    /**
     * Collects the outcome of one request: success stores the first result and an error stores its
     * code and text, and either one releases done. Progress keeps only the last value.
     */
    static class Result implements IWxCallback {
        final CountDownLatch done = new CountDownLatch(1);
        volatile Object value;
        volatile int code;
        volatile String info;
        volatile int progress;

        public void onSuccess(Object... result) {
            value = result[0];
            done.countDown();
        }

        public void onError(int code, String info) {
            this.code = code;
            this.info = info;
            done.countDown();
        }

        public void onProgress(int progress) {
            this.progress = progress;
        }
    }

    @Before
    public void setUp() throws IOException {
        SysUtil.setApplication(RuntimeEnvironment.getApplication());
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        // A cached pool runs each exchange on its own thread, so one handler doesn't queue behind
        // another.
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    /** The web server: refuses "stale" and "wrongWebToken" in the way each path names. */
    private void handle(HttpExchange ex) throws IOException {
        byte[] body = readAll(ex.getRequestBody());
        String path = ex.getRequestURI().getPath();
        Map<String, String> p = parse(ex.getRequestURI().getRawQuery());
        // The upload body is raw file bytes, so only the other paths parse the body as form
        // parameters merged over the query.
        if (!path.equals("/upload")) {
            p.putAll(parse(new String(body, "UTF-8")));
        }
        p.put("_m", ex.getRequestMethod());
        seen.add(p);
        String token = p.get("wx_web_token");
        // wrongWebToken is what TokenCache returns for an account with no valid token, so a
        // request sent without one is refused like a stale one.
        boolean bad = "stale".equals(token) || "wrongWebToken".equals(token);
        int status = 200;
        String reply = "{\"code\":200,\"data\":\"ok\"}";
        // /web refuses a bad token by code 410 in the body, and /refuse refuses every token that
        // way; /ret uses retCode 1 and /http400 an HTTP 400.
        if (path.equals("/web") && bad || path.equals("/refuse")) {
            reply = "{\"code\":410}";
        } else if (path.equals("/ret")) {
            reply = bad ? "{\"retCode\":1}" : "{\"retCode\":0}";
        } else if (path.equals("/http400") && bad) {
            status = 400;
        } else if (path.equals("/sign")) {
            // Rebuilds the signature from the cached sign token of the uid parameter. The other
            // parameters are sorted by name and joined as key=value&, the secret is appended and
            // the result is hashed with MD5; for a=1, b=2 and secret s1 the digest is of
            // "a=1&b=2&s1". sign_key must also equal the cached key.
            String[] sign = cache.getSignToken(new WxContext(p.get("uid")));
            Map<String, String> sorted = new TreeMap<String, String>(p);
            sorted.remove("_m");
            String given = sorted.remove("sign");
            StringBuilder sb = new StringBuilder();
            for (Map.Entry<String, String> e : sorted.entrySet()) {
                sb.append(e.getKey()).append('=').append(e.getValue()).append('&');
            }
            boolean ok = sign[0].equals(p.get("sign_key")) && md5(sb + sign[1]).equals(given);
            reply = ok ? "{\"code\":200}" : "{\"code\":403,\"msg\":\"bad sign\"}";
        } else if (path.equals("/upload")) {
            // A bad token gives 410 and the kind forbid gives 403, and in both cases the chunk
            // isn't stored.
            if (bad || "forbid".equals(p.get("kind"))) {
                status = bad ? 410 : 403;
            } else {
                if ("0".equals(p.get("offset"))) {
                    uploaded.reset();
                }
                uploaded.write(body);
                // Each chunk gets a plain code 200 until the stored bytes reach filesize; the
                // chunk that completes the file gets the final reply for its kind.
                reply = uploaded.size() < Integer.parseInt(p.get("filesize")) ? "{\"code\":200}" : UPLOAD_REPLIES.get(p.get("kind"));
            }
        }
        byte[] out = reply.getBytes("UTF-8");
        // The reply is never empty, so its length can go straight into the headers.
        ex.sendResponseHeaders(status, out.length);
        OutputStream os = ex.getResponseBody();
        os.write(out);
        os.close();
    }

    private static final Map<String, String> UPLOAD_REPLIES = new HashMap<String, String>();

    static {
        // The url has a leading space and the thumbnail has no scheme; the media test expects both
        // as full http URLs in the item.
        UPLOAD_REPLIES.put("media", "{\"code\":200,\"biztype\":\"WX_S\",\"data\":{\"type\":1,"
                + "\"url\":\" http://127.0.0.1/f/a.jpg\",\"thumbnail\":\"//127.0.0.1/f/a_s.jpg\"}}");
        UPLOAD_REPLIES.put("file", "{\"code\":200,\"biztype\":\"WX_M\",\"data\":{\"ftsip\":\"127.0.0.1\","
                + "\"ftsport\":8080,\"ssession\":\"ss\",\"filesize\":3}}");
        // securityCode 1 with securityTips is the reply the callback turns into error 206 carrying
        // the tips.
        UPLOAD_REPLIES.put("unsafe", "{\"code\":200,\"securityCode\":1,\"securityTips\":\"filtered\",\"biztype\":\"WX_S\"}");
    }

    @Test
    public void getAndPostCarryTheWebToken() {
        WxContext ctx = new WxContext("web1");
        cache.saveWebToken(ctx, "t1", 3600);
        Result get = new Result();
        Result basic = new Result();
        Result post = new Result();
        // All three requests run synchronously on this thread, so seen holds them in this order by
        // the time the asserts run.
        new WebTokenRequest(ctx, base + "/web", params("a", "1"), get).run();
        new WebTokenBasicRequest(ctx, base + "/web", params(), basic).run();
        new WebTokenRetryRequest(ctx, base + "/web", params("a", "2"), post).run();
        assertEquals(3, seen.size());
        for (Map<String, String> p : seen) {
            assertEquals("t1", p.get("wx_web_token"));
        }
        assertEquals("1", seen.get(0).get("a"));
        assertEquals("POST", seen.get(2).get("_m"));
        for (Result r : new Result[]{get, basic, post}) {
            assertEquals("{\"code\":200,\"data\":\"ok\"}", r.value);
        }
    }

    @Test
    public void postSignedWithTheSignToken() {
        WxContext ctx = new WxContext("sign1");
        cache.saveSignToken(ctx, "k1", "s1", 3600);
        Result r = new Result();
        new SignTokenRequest(ctx, base + "/sign", params("uid", "sign1"), r).run();
        // The sign key travels as a parameter, and the server checks the signature with the secret
        // cached for it.
        assertEquals("k1", seen.get(0).get("sign_key"));
        assertEquals("{\"code\":200}", r.value);

        // expired sign token: answered locally, a new one is issued and the request signed again
        cache.saveSignToken(ctx, "k1", "s1", 0);
        Result again = new Result();
        new SignTokenRequest(ctx, base + "/sign", params("uid", "sign1"), again).run();
        // A lifetime of 0 expires the token at once. seen grows by only one, so neither the
        // refused attempt nor the issuing of the new token reached this server.
        assertEquals(2, seen.size());
        assertNotEquals("k1", seen.get(1).get("sign_key"));
        assertEquals("{\"code\":200}", again.value);
    }

    @Test
    public void expiredTokenFetchedOnceAndSentAgain() {
        WxContext ctx = new WxContext("exp1");
        // no token yet: answered locally with 410, so only the resend reaches the server
        Result local = new Result();
        new WebTokenBasicRequest(ctx, base + "/web", params(), local).run();
        assertEquals(1, seen.size());
        // The token fetched after the local 410 is stored as valid, and it is the one the resend
        // carried.
        assertTrue(cache.isTokenValid(ctx, WEB));
        assertEquals(cache.getWebToken(ctx), seen.get(0).get("wx_web_token"));
        assertNotNull(local.value);

        // the server refuses the token by retCode 1 (GET) or HTTP 400 (POST)
        String[] paths = {"/ret", "/http400"};
        for (int i = 0; i < 2; i++) {
            // Each round adds two requests, the stale try and the resend: round 0 fills seen[1]
            // and seen[2], and round 1 fills seen[3] and seen[4]. The token the resend used stays
            // cached.
            cache.saveWebToken(ctx, "stale", 3600);
            Result r = new Result();
            if (i == 0) {
                new WebTokenRequest(ctx, base + paths[i], params(), r).run();
            } else {
                new WebTokenRetryRequest(ctx, base + paths[i], params(), r).run();
            }
            assertEquals("stale", seen.get(1 + 2 * i).get("wx_web_token"));
            assertEquals(cache.getWebToken(ctx), seen.get(2 + 2 * i).get("wx_web_token"));
            assertNotEquals("stale", cache.getWebToken(ctx));
            assertNotNull(r.value);
        }

        // refused again after the one retry: error 255
        Result refused = new Result();
        // /refuse answers 410 to the fresh token too. The first try and the one resend take seen
        // from 5 to 7, and the callback gets error 255 with no value.
        new WebTokenBasicRequest(ctx, base + "/refuse", params(), refused).run();
        assertEquals(7, seen.size());
        assertEquals(255, refused.code);
        assertNull(refused.value);
    }

    @Test
    public void tokensCachedPerAccountWithExpiry() {
        WxContext a = new WxContext("cacheA");
        WxContext b = new WxContext("cacheB");
        cache.saveWebToken(a, "wa", 3600);
        cache.saveSignToken(a, "ka", "ta", 3600);
        // saving for b keeps only b in memory: a is read back from the preferences
        cache.saveWebToken(b, "wb", 3600);
        // A lifetime of 0 stores b's sign token already expired, so reading it back gives the
        // fallback pair below.
        cache.saveSignToken(b, "kb", "tb", 0);
        assertEquals("wa", cache.getWebToken(a));
        assertArrayEquals(new String[]{"ka", "ta"}, cache.getSignToken(a));
        assertEquals("wb", cache.getWebToken(b));
        assertArrayEquals(new String[]{"dumyKey", ""}, cache.getSignToken(b));
        assertTrue(cache.isTokenValid(a, WXType.WXAppTokenType.signToken.getValue()));
        assertFalse(cache.isTokenValid(b, WXType.WXAppTokenType.signToken.getValue()));
        // An account with no saved web token gets the value the server treats as bad.
        assertEquals("wrongWebToken", cache.getWebToken(new WxContext("cacheC")));
        WxContext later = new WxContext("cacheA") {
            @Override
            public long getCurrentTime() {
                // Moving the clock on by 3601 s puts a's 3600 s token past its expiry.
                return super.getCurrentTime() + 3601000L;
            }
        };
        assertEquals("wrongWebToken", cache.getWebToken(later));
        assertFalse(cache.isTokenValid(later, WEB));
    }

    @Test
    public void concurrentRefreshWaitsForTheOneUnderWay() throws Exception {
        WxContext ctx = new WxContext("wait1");
        cache.saveWebToken(ctx, "stale", 3600);
        TokenSyncWaiter waiter = TokenSyncWaiter.getInstance(WXType.WXAppTokenType.webToken);
        assertTrue(waiter.awaitNotify()); // a refresh is under way
        Result r = new Result();
        Thread request = new Thread(new WebTokenBasicRequest(ctx, base + "/web", params(), r));
        request.start();
        long end = System.currentTimeMillis() + 5000;
        // Waits up to five seconds until the server has seen the stale request and the request
        // thread sits in a timed wait. That means the request was refused and is waiting on the
        // refresh under way instead of fetching a token itself.
        while ((seen.isEmpty() || request.getState() != Thread.State.TIMED_WAITING) && System.currentTimeMillis() < end) {
            Thread.sleep(10);
        }
        assertEquals(1, seen.size());
        assertEquals(1, r.done.getCount());
        cache.saveWebToken(ctx, "fresh", 3600); // the refresh under way ends
        // The fresh token is saved before notifyWaiters, so the woken request reads it when it
        // resends.
        waiter.notifyWaiters();
        request.join(5000);
        assertEquals(2, seen.size());
        assertEquals("fresh", seen.get(1).get("wx_web_token")); // no second fetch
        assertNotNull(r.value);
    }

    @Test
    public void fileUploadedInChunks() throws IOException {
        WxContext ctx = new WxContext("up1");
        // no token: the server refuses the first chunk, a token is fetched and the upload sent again
        Result r = upload(ctx, "media", "0123456789", 4);
        assertEquals("0123456789", uploaded.toString("UTF-8"));
        assertEquals(4, seen.size());
        assertEquals("4", seen.get(2).get("offset"));
        assertEquals(100, r.progress);
        MessageItem item = (MessageItem) r.value;
        assertEquals("http://127.0.0.1/f/a.jpg", item.getContent());
        assertEquals("http://127.0.0.1/f/a_s.jpg", ReflectionHelpers.getField(item, "previewUrl"));
    }

    @Test
    public void uploadRepliesBecomeItemsOrError206() throws IOException {
        WxContext ctx = new WxContext("up2");
        cache.saveWebToken(ctx, "t2", 3600);
        // A chunk size above the file's length sends the file in one request; the session key set
        // on the callback ends up in the item.
        MessageItem item = (MessageItem) upload(ctx, "file", "abc", 1024).value;
        assertEquals("127.0.0.1", ReflectionHelpers.getField(item, "ftsIp"));
        assertEquals((Object) 8080, ReflectionHelpers.getField(item, "ftsPort"));
        assertEquals("ss", ReflectionHelpers.getField(item, "ftsSession"));
        assertEquals("sk", ReflectionHelpers.getField(item, "sessionKey"));
        assertEquals((Object) 3, ReflectionHelpers.getField(item, "fileSize"));
        Result unsafe = upload(ctx, "unsafe", "abc", 1024);
        assertEquals(206, unsafe.code);
        assertEquals("filtered", unsafe.info);
        // An HTTP 403 on upload also comes back as error 206.
        assertEquals(206, upload(ctx, "forbid", "abc", 1024).code);
        Result noUrl = new Result();
        // Calling the callback directly with a media reply that lacks a url gives error 255.
        new UploadResultCallback(noUrl).onSuccess("{\"biztype\":\"WX_S\",\"data\":{\"type\":1}}");
        assertEquals(255, noUrl.code);
    }

    /**
     * Writes content to a temp file and uploads it in chunks of the given size; run() completes on
     * this thread, so the returned Result is already filled.
     */
    private Result upload(WxContext ctx, String kind, String content, int chunk) throws IOException {
        File file = File.createTempFile("upload", ".bin");
        file.deleteOnExit();
        FileOutputStream out = new FileOutputStream(file);
        out.write(content.getBytes("UTF-8"));
        out.close();
        Result r = new Result();
        UploadResultCallback callback = new UploadResultCallback(r);
        callback.setSessionKey("sk");
        new ChunkUploadRequest(ctx, base + "/upload", file, params("kind", kind), new ChunkPosition(chunk), callback).run();
        return r;
    }

    private static Map<String, String> params(String... kv) {
        Map<String, String> map = new HashMap<String, String>();
        // Takes keys and values in turn; an odd count makes kv[i + 1] run past the end.
        for (int i = 0; i < kv.length; i += 2) {
            map.put(kv[i], kv[i + 1]);
        }
        return map;
    }

    private static Map<String, String> parse(String query) throws IOException {
        Map<String, String> map = new HashMap<String, String>();
        if (query != null && !query.isEmpty()) {
            for (String pair : query.split("&")) {
                // Every pair needs an '='; without one, indexOf gives -1 and substring throws.
                int eq = pair.indexOf('=');
                map.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return map;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] b = new byte[4096];
        // Stops when read returns 0 or -1.
        for (int n; (n = in.read(b)) > 0; ) {
            buf.write(b, 0, n);
        }
        return buf.toByteArray();
    }

    private static String md5(String s) {
        try {
            // Signum 1 keeps the digest positive, and %032x pads leading zeros to 32 hex digits.
            return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"))));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}

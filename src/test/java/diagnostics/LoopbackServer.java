/*
 * Serves every path of one JDK HttpServer bound to a free loopback port. The tcp60login path
 * returns allotList and records its query, and /monitor/upload stores the request body and
 * releases the uploaded latch. Every other path answers "ok" with pageStatus. Tests set the public
 * volatile fields on their own thread, while handle reads and writes them on the server's thread.
 */
package diagnostics;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.concurrent.CountDownLatch;

/** What the probes reach, on 127.0.0.1: a page, the allot list and an upload sink. */
public class LoopbackServer implements HttpHandler {

    public volatile int pageStatus = 200;
    public volatile String allotList = "";
    public volatile String allotQuery;
    public volatile byte[] upload;
    /**
     * Counts down only once, so a test can await the first upload; later uploads only replace the
     * stored bytes.
     */
    public final CountDownLatch uploaded = new CountDownLatch(1);
    private final HttpServer server;

    public LoopbackServer() throws Exception {
        // Port 0 lets the system pick a free port, read back through port(); a backlog of 0 leaves
        // the queue length to the system default.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this);
        server.start();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** A loopback port nobody listens on. */
    public static int closedPort() throws Exception {
        // Binds port 0 to get a free port, then closes the socket so nothing listens there when a
        // probe connects.
        ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        int port = socket.getLocalPort();
        socket.close();
        return port;
    }

    @Override
    public void handle(HttpExchange exchange) throws java.io.IOException {
        String path = exchange.getRequestURI().getPath();
        int status = pageStatus;
        String body = "ok";
        // startsWith lets any suffix under this path match; the reply is 200 whatever pageStatus
        // is.
        if (path.startsWith("/imlogingw/tcp60login")) {
            allotQuery = exchange.getRequestURI().getRawQuery();
            status = 200;
            body = allotList;
        } else if (path.equals("/monitor/upload")) {
            InputStream in = exchange.getRequestBody();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) != -1; ) {
                bytes.write(buf, 0, n);
            }
            upload = bytes.toByteArray();
            status = 200;
            uploaded.countDown();
        }
        byte[] reply = body.getBytes("UTF-8");
        // A length of -1 tells HttpServer there is no body, which is needed when allotList is
        // empty, since 0 would announce a chunked body of any length.
        exchange.sendResponseHeaders(status, reply.length == 0 ? -1 : reply.length);
        OutputStream out = exchange.getResponseBody();
        out.write(reply);
        out.close();
    }
}

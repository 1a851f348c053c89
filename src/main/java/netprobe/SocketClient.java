package netprobe;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * Sends one request line over a raw TCP socket and reads the reply until the server closes.
 */
public class SocketClient {

    private static final int TIMEOUT = 1000 * 5;

    private String host;
    private int port;
    private String requestLine;
    private boolean connected;

    public SocketClient(String host, int port, String requestLine) {
        this.host = host;
        this.port = port;
        this.requestLine = requestLine;
    }

    /**
     * Returns the reply text (its body when it is an HTTP reply), or null when nothing could be read.
     */
    public String execute() {
        Socket socket = new Socket();
        try {
            socket.connect(new InetSocketAddress(host, port), TIMEOUT);
            connected = true;
            socket.setSoTimeout(TIMEOUT);
            OutputStream out = socket.getOutputStream();
            out.write((requestLine + "\r\n\r\n").getBytes("UTF-8"));
            out.flush();
            InputStream in = socket.getInputStream();
            ByteArrayOutputStream reply = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) != -1) {
                reply.write(buf, 0, n);
            }
            String text = reply.toString("UTF-8");
            int bodyStart = text.indexOf("\r\n\r\n");
            if (text.startsWith("HTTP/") && bodyStart >= 0) {
                text = text.substring(bodyStart + 4);
            }
            return text;
        } catch (Exception e) {
            return null;
        } finally {
            try {
                socket.close();
            } catch (Exception e) {
                // closing a probe socket
            }
        }
    }

    public boolean isConnected() {
        return connected;
    }
}

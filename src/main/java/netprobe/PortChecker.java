package netprobe;

import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * Tells whether a TCP connection to host:port can be opened.
 */
public class PortChecker {

    private static final int TIMEOUT = 1000 * 5;

    private String host;
    private int port;

    public PortChecker(String host, int port) {
        this.host = host;
        this.port = port;
    }

    public boolean check() {
        Socket socket = new Socket();
        try {
            socket.connect(new InetSocketAddress(host, port), TIMEOUT);
            return true;
        } catch (Exception e) {
            return false;
        } finally {
            try {
                socket.close();
            } catch (Exception e) {
                // closing a probe socket
            }
        }
    }
}

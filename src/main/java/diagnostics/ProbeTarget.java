package diagnostics;

/**
 * The one setting for the outside addresses the probes name (www.baidu.com, 101.226.76.175,
 * ims.im.example, s.shop.example, allot.im.example): each of them stands for this machine. "host" keeps the
 * ports the probes name; "host:port" sends all of them to that port. Read from -Ddiagnostics.probe.target.
 */
public final class ProbeTarget {

    public static String value = System.getProperty("diagnostics.probe.target", "127.0.0.1");

    private ProbeTarget() {
    }

    static String host() {
        int index = value.indexOf(':');
        return index < 0 ? value : value.substring(0, index);
    }

    static int port(int namedPort) {
        int index = value.indexOf(':');
        return index < 0 ? namedPort : Integer.parseInt(value.substring(index + 1));
    }
}

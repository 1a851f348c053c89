/*
 * Diagnoses server reachability and saves a log of every probe to a file under outputPath. When
 * the network is up or no phone status was given, process runs a fixed sequence: port checks on
 * the probe host, a lookup with checks by address, a raw socket and an HTTP GET, a check of
 * lastIp, and finally an allot request. Only the allot stage decides the result. It succeeds as
 * soon as one listed member answers, returns error 205 if none does, and error 203 if no list
 * comes back. Every reachability check goes through isReachable, which takes a single "host:port"
 * string.
 */
package diagnostics;

import com.alibaba.mobileim.channel.flow.PhoneInfoStatus;
import com.alibaba.wxlib.log.flow.ProcessResult;
import com.alibaba.wxlib.log.flow.TaskProcessor;
import com.alibaba.wxlib.log.flow.processor.TipInfo;
import com.alibaba.wxlib.util.WXFileTools;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.URL;
import java.net.URLEncoder;

import netprobe.PortChecker;
import netprobe.SocketClient;

public class ServerStatusTask implements TaskProcessor {

    private String loginId;
    private String outputPath;
    /**
     * Expected as "host:port"; a value without a colon is always reported as unreachable by
     * isReachable.
     */
    private String lastIp;
    private PhoneInfoStatus phoneStatus;                           //手机状态
    /**
     * Filled by String.format in process with, in order, the URL-encoded loginId, the OS version
     * and the app version.
     */
    private static final String allotRequestFormat = "GET /imlogingw/tcp60login?loginId=%s&ostype=android&osver=%s&ver=%s HTTP/1.0";
    /**
     * The request goes to ProbeTarget.port(allotPort), so the port actually dialed comes from that
     * call, not from this constant directly.
     */
    private static final int allotPort = 80;

    private final static String allotFileName = "allot.txt";
    private final static String lineBreak = "\r\n";

    public ServerStatusTask(PhoneInfoStatus phoneStatus, String loginId, String lastIp, String outputPath) {
        this.phoneStatus = phoneStatus;
        this.loginId = loginId;
        this.outputPath = outputPath;
        this.lastIp = lastIp;
    }

    @Override
    public ProcessResult process() {
        ProcessResult result = new ProcessResult(200);
        // A null phoneStatus counts as online; the fallback values at the allot step below cover
        // that case.
        if (phoneStatus == null || phoneStatus.isNetworkAvailable()) {
            StringBuilder sb = new StringBuilder();

            String targetHost = "";
            // These three checks of the probe target only add log lines and do not affect the result.
            if (isReachable(ProbeTarget.host() + ":" + ProbeTarget.port(80))) {
                sb.append("connect success " + ProbeTarget.host() + ":" + ProbeTarget.port(80)).append(lineBreak);
            } else {
                sb.append("connect fails " + ProbeTarget.host() + ":" + ProbeTarget.port(80)).append(lineBreak);
            }

            if (isReachable(ProbeTarget.host() + ":" + ProbeTarget.port(443))) {
                sb.append("connect success " + ProbeTarget.host() + ":" + ProbeTarget.port(443)).append(lineBreak);
            } else {
                sb.append("connect fails " + ProbeTarget.host() + ":" + ProbeTarget.port(443)).append(lineBreak);
            }

            if (isReachable(ProbeTarget.host() + ":" + ProbeTarget.port(16000))) {
                sb.append("connect success " + ProbeTarget.host() + ":" + ProbeTarget.port(16000)).append(lineBreak);
            } else {
                sb.append("connect fails " + ProbeTarget.host() + ":" + ProbeTarget.port(16000)).append(lineBreak);
            }

            targetHost = ProbeTarget.host();
            InetAddress realInetAddr = null;
            try {
                realInetAddr = InetAddress.getByName(targetHost);
            } catch (Exception e) {
                sb.append("DNS fails for " + targetHost).append(lineBreak);
            }

            // If the lookup failed, these by-address checks are skipped and only the DNS failure
            // line is logged.
            if (realInetAddr != null) {
                String ipAddress = realInetAddr.getHostAddress();
                if (isReachable(ipAddress + ":" + ProbeTarget.port(80))) {
                    sb.append("connect success " + targetHost + ":" + ProbeTarget.port(80) + " for ip:" + ipAddress).append(lineBreak);
                } else {
                    sb.append("connect fails " + targetHost + ":" + ProbeTarget.port(80) + " for ip:" + ipAddress).append(lineBreak);
                }

                if (isReachable(targetHost + ":" + ProbeTarget.port(443))) {
                    sb.append("connect success " + targetHost + ":" + ProbeTarget.port(443) + " for ip:" + ipAddress).append(lineBreak);
                } else {
                    sb.append("connect fails " + targetHost + ":" + ProbeTarget.port(443) + " for ip:" + ipAddress).append(lineBreak);
                }

                if (isReachable(targetHost + ":" + ProbeTarget.port(16000))) {
                    sb.append("connect success " + targetHost + ":" + ProbeTarget.port(16000) + " for ip:" + ipAddress).append(lineBreak);
                } else {
                    sb.append("connect fails " + targetHost + ":" + ProbeTarget.port(16000) + " for ip:" + ipAddress).append(lineBreak);
                }
            }

            // The host is resolved a second time. This block's address then replaces targetHost
            // for the socket and HTTP steps, so if the lookup fails, the HTTP URL uses the host
            // name.
            targetHost = ProbeTarget.host();
            InetAddress netAddress = null;
            try {
                netAddress = InetAddress.getByName(targetHost);
            } catch (Exception e) {
                sb.append("DNS fails for " + targetHost).append(lineBreak);
            }

            if (netAddress != null) {
                String ipAddress = netAddress.getHostAddress();
                sb.append("DNS success " + ipAddress + " for:" + targetHost).append(lineBreak);
                targetHost = ipAddress;

                SocketClient socketClient = new SocketClient(ipAddress, ProbeTarget.port(80), "GET / HTTP/1.0");

                socketClient.execute();
                // The socket result is only logged.
                if (socketClient.isConnected()) {
                    sb.append("socket connect shop success!").append(lineBreak);
                } else {
                    sb.append("socket connect shop fails!").append(lineBreak);
                }
            }

            HttpURLConnection conn = null;
            try {
                URL url = new URL("http://" + targetHost + ":" + ProbeTarget.port(80) + "/");
                conn = (HttpURLConnection)url.openConnection();
                conn.setReadTimeout(1000 * 5);
                conn.setConnectTimeout(1000 * 5);
                conn.setDoOutput(true);
                conn.setDoInput(true);
                conn.setUseCaches(false);
                int responseCode = conn.getResponseCode();
                // Only 200 or 301 log success; other codes and exceptions log a failure, and none
                // of them affects the result.
                if (responseCode == HttpURLConnection.HTTP_OK || responseCode == HttpURLConnection.HTTP_MOVED_PERM) {
                    sb.append("connect success http://" + targetHost + "/").append(lineBreak);
                } else {
                    sb.append("connect fails http://" + targetHost + "/").append(lineBreak);
                }
            } catch (Exception e) {
                sb.append("connect fails http://" + targetHost + "/").append(lineBreak);
            } finally {
                // conn is null when URL parsing or openConnection threw.
                if (conn != null) {
                    conn.disconnect();
                }
            }

            // A null or blank lastIp is noted in the log and its check is skipped.
            if (lastIp != null && !lastIp.trim().equals("")) {
                if (isReachable(lastIp)) {
                    sb.append("connect success lastIp:").append(lastIp).append(lineBreak);
                } else {
                    sb.append("connect fails lastIp:").append(lastIp).append(lineBreak);
                }
            } else {
                sb.append("lastIp is null").append(lineBreak);
            }

            // The single-argument URLEncoder.encode uses the platform default charset; for
            // example, a login id "a b" becomes "a+b".
            String encodedLoginId = URLEncoder.encode(loginId);
            // Without phone status, fixed fallback values for the app and OS versions are sent.
            String appVersion = (phoneStatus == null ? "2.5.9_ANDROID_WW" : phoneStatus.getAppVersion());
            int osVersion = (phoneStatus == null ? 8 : phoneStatus.getOSVersion());
            String allotRequest = String.format(allotRequestFormat, encodedLoginId, osVersion, appVersion);

            // Unlike the earlier SocketClient calls, this one uses the string execute returns;
            // null or blank means no list, which leads to error 203.
            String returnValue = new SocketClient(ProbeTarget.host(), ProbeTarget.port(allotPort), allotRequest).execute();
            if (returnValue != null && !returnValue.trim().equals("")) {
                sb.append("get allot list success ").append(lineBreak);

                String[] allotMemberArrary = returnValue.split(",");
                if (allotMemberArrary != null && allotMemberArrary.length > 0) {
                    // All members are logged first, so the file lists them even when the loop
                    // below returns early.
                    for (String host : allotMemberArrary) {
                        sb.append(host).append(lineBreak);
                    }

                    TipInfo info = null;
                    boolean isReachable = false;
                    // Members are tried in list order, and the first reachable one wins, so later
                    // members are not checked. saveResult runs before the return so the file
                    // includes the success line.
                    for (String host : allotMemberArrary) {
                        isReachable = isReachable(host);
                        if (isReachable) {
                            sb.append("connect success ").append(host).append(lineBreak);
                            this.saveResult(sb);
                            info = new TipInfo();
                            info.infoTitle = "服务器状态检测成功";
                            info.infoDetail = sb.toString();
                            result.success = true;
                            result.obj = info;
                            return result;
                        } else {
                            sb.append("connect fails ").append(host).append(lineBreak);
                        }
                    }
                }

                // Reached only when no member answered, so the file holds a failure line for each
                // member. Code 205 separates this case from 203, where no list came back.
                this.saveResult(sb);
                result.errorCode = 205;
                result.errorDesc = "服务器状态检测失败";
                TipInfo info = new TipInfo();
                info.infoTitle = "服务器状态检测失败";
                info.infoDetail = sb.toString();
                result.obj = info;
            } else {
                // No line break is appended, so this text ends the log.
                sb.append(allotRequest).append(" 无法获取服务器列表.");
                this.saveResult(sb);
                result.errorCode = 203;
                result.errorDesc = "旺信服务器列表无法获取";
                result.success = false;
                TipInfo info = new TipInfo();
                info.infoTitle = "服务器检测失败";
                info.infoDetail = sb.toString();
                result.obj = info;
            }
        } else {
            // Unlike the other branches, result.obj here is a plain String rather than a TipInfo,
            // so readers of obj must handle both types.
            WXFileTools.deleteFile(new File(outputPath));
            result.errorCode = 201;
            result.errorDesc = "您的网络未接通";
            result.obj = "您的网络未接通";
            result.needBreak = true;
        }
        return result;
    }

    private boolean isReachable(String value) {
        boolean isReachable = false;
        // Splits at the first colon. The index must be above 0, so a value with no colon or an
        // empty host such as ":80" returns false without probing.
        int index = value.indexOf(":");
        if (index > 0) {
            String host = value.substring(0, index);
            // A non-numeric port part, such as "host:abc", makes Integer.valueOf throw
            // NumberFormatException to the caller.
            int port = Integer.valueOf(value.substring(index + 1, value.length()));

            PortChecker portChecker = new PortChecker(host, port);
            isReachable = portChecker.check();
        }

        return isReachable;
    }

    /**
     * Overwrites the file named by allotFileName with the whole buffer so far, encoded in the
     * default charset. process calls it once on each allot outcome, just before building the
     * TipInfo.
     */
    private void saveResult(StringBuilder sb) {
        byte[] content = sb.toString().getBytes();
        WXFileTools.writeFile(outputPath, allotFileName, content);
    }

    @Override
    public String getTaskDesc() {
        return "服务器环境获取";
    }
}

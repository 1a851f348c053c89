/*
 * Probes an HTTP target and records the outcome in a text file under outputPath. When the network
 * is up, or no phone status was given, process resolves the probe host, opens a raw socket to the
 * resolved address, then sends an HTTP GET to that address, or to the host name if lookup failed.
 * Each step appends a CRLF-ended line to one buffer, which becomes both the TipInfo detail and the
 * file body. Only the HTTP status decides result.success. When offline, the output path is deleted
 * and error 201 is returned instead.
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

import netprobe.SocketClient;

public class BaiduProbeTask implements TaskProcessor{

    private PhoneInfoStatus phoneStatus;                           //手机状态
    private String outputPath;
    private final static String lineBreak = "\r\n";
    private final static String baiduFileName = "baidu.txt";

    public BaiduProbeTask(PhoneInfoStatus phoneStatus, String outputPath) {
        this.phoneStatus = phoneStatus;
        this.outputPath = outputPath;
    }

    @Override
    public String getTaskDesc() {
        return "check baidu";
    }

    @Override
    public ProcessResult process() {
        ProcessResult result = new ProcessResult(200);
        // A null phoneStatus is treated as online, so the probes still run.
        if (phoneStatus == null || phoneStatus.isNetworkAvailable()) {
            TipInfo info = new TipInfo();
            result.obj = info;

            HttpURLConnection conn = null;
            StringBuilder sb = new StringBuilder();

            String targetHost = ProbeTarget.host();
            InetAddress realInetAddr = null;
            try {
                // A lookup failure is only logged; targetHost then keeps the host name, and the
                // HTTP step below still runs against it.
                realInetAddr = InetAddress.getByName(targetHost);
            } catch (Exception e) {
                sb.append("DNS fails for " + targetHost).append(lineBreak);
            }

            if (realInetAddr != null) {
                String ipAddress = realInetAddr.getHostAddress();
                sb.append("DNS success " + ipAddress + " for:" + targetHost).append(lineBreak);
                // From here the HTTP URL uses the numeric address, so the HTTP step does not
                // resolve the name again.
                targetHost = ipAddress;

                SocketClient socketClient = new SocketClient(ipAddress, ProbeTarget.port(80), "GET / HTTP/1.0");

                // The socket outcome is only logged and does not change result.success.
                socketClient.execute();
                if (socketClient.isConnected()) {
                    sb.append("socket connect baidu success!").append(lineBreak);
                } else {
                    sb.append("socket connect baidu fails!").append(lineBreak);
                }
            }

            try {
                URL url = new URL("http://" + targetHost + ":" + ProbeTarget.port(80) + "/");
                conn = (HttpURLConnection)url.openConnection();
                // Both limits are 5000 ms, so a dead host makes getResponseCode throw a timeout
                // after about five seconds; the catch below handles it.
                conn.setReadTimeout(1000 * 5);
                conn.setConnectTimeout(1000 * 5);
                conn.setDoOutput(true);
                conn.setDoInput(true);
                conn.setUseCaches(false);
                int responseCode = conn.getResponseCode();
                // Only 200 and 301 count as success. For example, a 302 or 404 takes the failure
                // branch, the same as a timeout or connection exception caught below.
                if (responseCode == HttpURLConnection.HTTP_OK || responseCode == HttpURLConnection.HTTP_MOVED_PERM) {
                    sb.append("connect success http://" + targetHost + "/").append(lineBreak);
                    info.infoTitle = "连接百度成功";
                    info.infoDetail = sb.toString();
                    result.success = true;
                } else {
                    sb.append("connect fails http://" + targetHost + "/").append(lineBreak);
                    info.infoTitle = "连接百度失败";
                    info.infoDetail = sb.toString();
                    result.success = false;
                }
            } catch (Exception e) {
                sb.append("connect fails http://" + targetHost + "/").append(lineBreak);
                info.infoTitle = "连接百度失败";
                info.infoDetail = sb.toString();
                result.success = false;
            } finally {
                // conn stays null if URL parsing or openConnection threw, hence the check.
                if (conn != null) {
                    conn.disconnect();
                }
            }
            // Written after the try so the file holds every logged step, whether the HTTP check
            // passed or failed. getBytes uses the platform default charset.
            byte[] content = sb.toString().getBytes();
            WXFileTools.writeFile(outputPath, baiduFileName, content);
        } else {
            WXFileTools.deleteFile(new File(outputPath));
            result.errorCode = 201;
            result.errorDesc = "您的网络未接通";
            result.needBreak = true;
        }
        return result;
    }
}

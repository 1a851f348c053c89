/*
 * Checks that one probe host and port accept a connection, and records the outcome both in a
 * one-line file under outputPath and in a TipInfo. The check runs when the network is up or no
 * phone status was supplied. Otherwise the output path is deleted and error 201 is returned with
 * needBreak set. result.success mirrors the PortChecker outcome directly.
 */
package diagnostics;

import com.alibaba.mobileim.channel.flow.PhoneInfoStatus;
import com.alibaba.wxlib.log.flow.ProcessResult;
import com.alibaba.wxlib.log.flow.TaskProcessor;
import com.alibaba.wxlib.log.flow.processor.TipInfo;
import com.alibaba.wxlib.util.WXFileTools;

import java.io.File;

import netprobe.PortChecker;

public class WeixinProbeTask implements TaskProcessor{

    private final static String lineBreak = "\r\n";
    private final static String weixinFileName = "weixin.txt";

    private String outputPath;
    private PhoneInfoStatus phoneStatus;                 //手机状态

    public WeixinProbeTask(String outputPath, PhoneInfoStatus phoneStatus) {
        this.outputPath = outputPath;
        this.phoneStatus = phoneStatus;
    }

    @Override
    public String getTaskDesc() {
        return "check weixin";
    }

    @Override
    public ProcessResult process() {
        ProcessResult result = new ProcessResult(200);

        if (phoneStatus == null || phoneStatus.isNetworkAvailable()) {
            TipInfo info = new TipInfo();
            result.obj = info;

            StringBuilder sb = new StringBuilder();

            String targetHost = ProbeTarget.host();
            // The port is whatever ProbeTarget.port(80) returns. There is no lookup or HTTP step
            // here, only the connection attempt.
            int targetPort = ProbeTarget.port(80);
            PortChecker checker = new PortChecker(targetHost, targetPort);

            // A single attempt decides the result; there is no retry.
            if (checker.check()) {
                sb.append("socket connect weixin service success!").append(lineBreak);
                info.infoTitle = "连接微信服务成功";
                info.infoDetail = sb.toString();
                result.success = true;
            } else {
                sb.append("socket connect weixin service fails!").append(lineBreak);
                info.infoTitle = "连接微信服务失败";
                info.infoDetail = sb.toString();
                result.success = false;
            }
            // Written in both branches so the file reflects the latest check; the bytes use the
            // default charset.
            byte[] content = sb.toString().getBytes();
            WXFileTools.writeFile(outputPath, weixinFileName, content);
        } else {
            WXFileTools.deleteFile(new File(outputPath));
            result.errorCode = 201;
            result.errorDesc = "您的网络未接通";
            result.needBreak = true;
        }
        return result;
    }
}

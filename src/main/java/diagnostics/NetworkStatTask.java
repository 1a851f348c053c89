/*
 * Collects network details into a text file under outputPath when the network is up or no phone
 * status was supplied. The file holds a header line, the network type if known, then the string
 * returned by c_2's executeCmd. When offline, it deletes outputPath and returns error 201 with
 * needBreak set.
 */
package diagnostics;

import com.alibaba.mobileim.channel.flow.PhoneInfoStatus;
import com.alibaba.mobileim.channel.flow.cmd.c_2;
import com.alibaba.wxlib.log.flow.ProcessResult;
import com.alibaba.wxlib.log.flow.TaskProcessor;
import com.alibaba.wxlib.util.WXFileTools;

import java.io.File;

public class NetworkStatTask implements TaskProcessor{

    private PhoneInfoStatus phoneStatus;                           //手机状态
    private String outputPath;
    private final static String lineBreak = "\r\n";
    private final static String networkFileName = "network.txt";

    public NetworkStatTask(PhoneInfoStatus phoneStatus, String outputPath) {
        this.phoneStatus = phoneStatus;
        this.outputPath = outputPath;
    }

    @Override
    public ProcessResult process() {
        ProcessResult result = new ProcessResult(200);
        if (phoneStatus == null || phoneStatus.isNetworkAvailable()) {
            StringBuilder sb = new StringBuilder();
            sb.append("network collect").append(lineBreak);
            // The type line is skipped when phoneStatus is null, since that case also reaches
            // here.
            if (phoneStatus != null) {
                sb.append("network type:").append(phoneStatus.getNetworkType()).append(lineBreak);
            }
            // The return value is cast to String; a null result is appended as the text "null",
            // and a non-String result throws ClassCastException.
            String netstatInfo = (String)new c_2().executeCmd();
            sb.append("net stat info:").append(lineBreak);
            sb.append(netstatInfo).append(lineBreak);

            byte[] content = sb.toString().getBytes();
            WXFileTools.writeFile(outputPath, networkFileName, content);
            // Success does not depend on what the command returned.
            result.success = true;
        } else {
            WXFileTools.deleteFile(new File(outputPath));
            result.errorCode = 201;
            result.errorDesc = "您的网络未接通";
            result.needBreak = true;
        }
        return result;
    }

    @Override
    public String getTaskDesc() {
        return "网络状态获取";
    }
}

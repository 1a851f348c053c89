/*
 * Builds a device report and writes it as UTF-8 to a file under outputPath. The report holds the
 * OS release, app version, model, available memory, CPU ABI, login id and the string returned by
 * d_2's executeCmd. Unlike the other probes, process never checks network state and always reports
 * success.
 */
package diagnostics;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.text.format.Formatter;

import com.alibaba.mobileim.channel.IMChannel;
import com.alibaba.mobileim.channel.flow.cmd.d_2;
import com.alibaba.wxlib.log.flow.ProcessResult;
import com.alibaba.wxlib.log.flow.TaskProcessor;
import com.alibaba.wxlib.util.WXFileTools;

import java.io.UnsupportedEncodingException;

public class PhoneInfoTask implements TaskProcessor {

    private Context context;
    private String outputPath;
    private String loginId;

    private final static String phoneInfoFileName = "phoneInfo.txt";
    private final static String lineBreak = "\r\n";


    public PhoneInfoTask(Context context, String outputPath, String loginId) {
        this.context = context;
        this.outputPath = outputPath;
        this.loginId = loginId;
    }

    @Override
    public ProcessResult process() {
        ProcessResult result = new ProcessResult(200);
        StringBuilder sb = new StringBuilder();
        sb.append("android version:").append("Android " + Build.VERSION.RELEASE).append(lineBreak);
        sb.append("app version:").append(this.getAppVersion()).append(lineBreak);
        sb.append("phone type:").append(Build.MODEL).append(lineBreak);
        sb.append("free memory:").append(this.getFreeMemory()).append(lineBreak);
        sb.append("cpu ABI:").append(Build.CPU_ABI).append(lineBreak);
        sb.append("login id:").append(loginId).append(lineBreak);
        sb.append("top info---------").append(lineBreak);
        // The cast requires executeCmd to return a String or null; null is appended as the text
        // "null".
        sb.append((String)new d_2().executeCmd());

        byte[] content;
        try {
            // UTF-8 fixes the file encoding regardless of the device default charset. The catch
            // runs only if UTF-8 is unsupported, which every Java platform is required to support.
            content = sb.toString().getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            content = sb.toString().getBytes();
        }
        WXFileTools.writeFile(outputPath, phoneInfoFileName, content);
        result.success = true;
        return result;
    }

    public String getAppVersion() {
        String version = IMChannel.getAppVersion();
        // A null or blank first answer triggers exactly one more call, whose result is returned as
        // is.
        if(version == null || version.trim().equals("")) {
            version = IMChannel.getAppVersion();
        }

        return version;
    }

    private String getFreeMemory() {
        // Needs a non-null context, used both to fetch the service and to format the size.
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(mi);
        // availMem is a byte count; formatFileSize turns it into a short human-readable size
        // string for the report.
        return Formatter.formatFileSize(context, mi.availMem);
    }

    @Override
    public String getTaskDesc() {
        return "手机基本信息获取";
    }
}

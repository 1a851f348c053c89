/*
 * Copies the directory at anrDir into outputDir, then passes the path outputDir/logcat.txt to b_2
 * and runs its executeCmd. The result always reports success, with a fixed TipInfo.
 */
package diagnostics;

import com.alibaba.mobileim.channel.flow.cmd.b_2;
import com.alibaba.wxlib.log.flow.ProcessResult;
import com.alibaba.wxlib.log.flow.TaskProcessor;
import com.alibaba.wxlib.log.flow.processor.TipInfo;
import com.alibaba.wxlib.util.WXFileTools;

import java.io.File;

public class LogCollectTask implements TaskProcessor {

    private String outputDir;
    private final static String logcatFileName = "logcat.txt";
    private final static String anrDir = "/data/anr";

    public LogCollectTask(String outputDir) {
        this.outputDir = outputDir;
    }

    @Override
    public ProcessResult process() {
        ProcessResult result = new ProcessResult(200);

        WXFileTools.copyDirectory(new File(anrDir), new File(outputDir));
        // File.separator keeps the joined path valid on the running platform.
        String filePath = outputDir + File.separator + logcatFileName;
        new b_2(filePath).executeCmd();

        TipInfo info = new TipInfo();
        info.infoTitle = "日志处理";
        info.infoDetail = "log copy success";

        result.obj = info;
        // Success is set unconditionally; the outcome of the copy and of executeCmd is never
        // checked.
        result.success = true;
        return result;
    }

    @Override
    public String getTaskDesc() {
        return "日志处理";
    }
}

// A small working replacement of the IM SDK's logcat command: dumps the log into a file.
package com.alibaba.mobileim.channel.flow.cmd;

import java.io.File;
import java.io.FileOutputStream;

public class b_2 extends ShellCmd {

    private String filePath;

    public b_2(String filePath) {
        this.filePath = filePath;
    }

    /** Writes the logcat dump to the file and returns it; a logcat that cannot run is noted in the file. */
    @Override
    public Object executeCmd() {
        String log = run("logcat", "-d", "-v", "time");
        if (log == null) {
            log = "logcat cannot run";
        }
        try {
            new File(filePath).getParentFile().mkdirs();
            FileOutputStream out = new FileOutputStream(filePath);
            try {
                out.write(log.getBytes("UTF-8"));
            } finally {
                out.close();
            }
        } catch (Exception e) {
            return null;
        }
        return log;
    }
}

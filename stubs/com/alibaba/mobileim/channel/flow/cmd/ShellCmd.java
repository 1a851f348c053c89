// A small working replacement of the IM SDK's shell command runner (base of b_2, c_2, d_2).
package com.alibaba.mobileim.channel.flow.cmd;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

abstract class ShellCmd {

    /** Runs the command and returns what it printed (errors included), or null when it cannot run. */
    static String run(String... command) {
        try {
            Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
            InputStream in = process.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            process.waitFor();
            return out.toString("UTF-8");
        } catch (Exception e) {
            return null;
        }
    }

    public abstract Object executeCmd();
}

// A small working replacement of the IM SDK's top command: one snapshot of the processes.
package com.alibaba.mobileim.channel.flow.cmd;

public class d_2 extends ShellCmd {

    @Override
    public Object executeCmd() {
        return run("top", "-b", "-n", "1");
    }
}

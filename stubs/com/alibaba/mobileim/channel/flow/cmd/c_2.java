// A small working replacement of the IM SDK's netstat command.
package com.alibaba.mobileim.channel.flow.cmd;

public class c_2 extends ShellCmd {

    @Override
    public Object executeCmd() {
        return run("netstat", "-an");
    }
}

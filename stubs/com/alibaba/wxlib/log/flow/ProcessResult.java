// A small working replacement of the IM SDK's task result: the code, outcome and tip of one monitor task.
package com.alibaba.wxlib.log.flow;

public class ProcessResult {

    public Object obj;
    public boolean success;
    public int errorCode;
    public String errorDesc;
    /** Set when the tasks after this one must not run. */
    public boolean needBreak;

    public ProcessResult(int code) {
        this.errorCode = code;
    }
}

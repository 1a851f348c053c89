// A plain stand-in of the IM SDK's monitor task interface.
package com.alibaba.wxlib.log.flow;

public interface TaskProcessor {

    ProcessResult process() throws Exception;

    String getTaskDesc();
}

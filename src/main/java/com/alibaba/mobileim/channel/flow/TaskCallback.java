package com.alibaba.mobileim.channel.flow;

import com.alibaba.wxlib.log.flow.ProcessResult;

/**
 * Told on the main thread when a task of a TaskRunner starts and when it has a result.
 */
public interface TaskCallback {

    void processTaskInfo(String taskDesc, int index);

    void callback(ProcessResult result, int percent, int index);
}

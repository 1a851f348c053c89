/*
 * Runs TaskProcessor steps one after another on a background thread and reports progress to
 * optional callbacks on the main thread. Callers add tasks with addTask, then call startAsync.
 * processTasks posts a start message before each step that has both a description and a callback,
 * and a result message with a running percentage after each step that returns a result. The loop
 * stops at a null processor, a thrown exception or null result, a result flagged needBreak, or a
 * cancel. One static main-looper handler serves all runners and turns each TaskMessage into a
 * callback call.
 */
package com.alibaba.mobileim.channel.flow;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.alibaba.mobileim.channel.util.ChannelLogger;
import com.alibaba.wxlib.log.flow.ProcessResult;
import com.alibaba.wxlib.log.flow.TaskProcessor;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("unused")
public class TaskRunner extends Thread {
    private static final String TAG = TaskRunner.class.getSimpleName();

    private static final int MSG_TASK_START = 1;
    private static final int MSG_TASK_RESULT = 2;

    private volatile boolean cancelled;

    private volatile List<TaskEntry> tasks = new ArrayList<TaskEntry>();

    /**
     * Shared by every instance; each message carries its own callback, so messages from different
     * runners reach the right listener.
     */
    private static Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            int msgWhat = msg.what;
            TaskMessage msgObj = (TaskMessage)msg.obj;
            // 开始的时候保证传的taskinfo不为空
            if (msgWhat == MSG_TASK_START) {
                TaskCallback callback = msgObj.callback;
                int index = msgObj.index;
                String taskDesc = msgObj.taskDesc;
                if (callback != null && taskDesc != null) {
                    callback.processTaskInfo(taskDesc, index);
                }
            } else {
                ProcessResult result = msgObj.result;
                int index = msgObj.index;
                TaskCallback callback = msgObj.callback;
                int percent = msgObj.percent;
                if (callback != null && result != null) {
                    callback.callback(result, percent,index);
                }
            }
        }
    };

    private TaskRunner() {
    }

    public int getTaskCount() {
        return tasks.size();
    }

    public static TaskRunner create() {
        return new TaskRunner();
    }

    /**
     * Only entries with a callback count. This is the denominator for progress, so tasks without
     * callbacks don't move the percentage.
     */
    private int countCallbacks() {
        int cnt = 0;
        for (TaskEntry entry : tasks) {
            if (entry.callback != null) {
                cnt++;
            }
        }
        return cnt;
    }

    public void addTask(TaskProcessor processor, TaskCallback callback) {
        tasks.add(new TaskEntry(processor, callback));
    }

    private void processTasks() {
        // Cleared at the start of each run. A cancel during the run is seen only before the next
        // task, never inside a running process() call.
        cancelled = false;

        int cbCount = countCallbacks();
        // The list of this run; a cancel with reset gives the runner a new one.
        List<TaskEntry> tasks = this.tasks;
        int taskCount = tasks.size();
        int callbackCnt = 0;
        for (int i = 0; i < taskCount; i++) {
            if (cancelled) {
                break;
            }

            TaskEntry entry = tasks.get(i);

            TaskProcessor proc = entry.processor;
            TaskCallback cb = entry.callback;

            // A null processor ends the run, so tasks after it never execute.
            if (proc == null) {
                break;
            }

            String taskInfo = proc.getTaskDesc();

            // 不传taskinfo的话,不进行回调
            if (!TextUtils.isEmpty(taskInfo) && cb != null) {
                Message msg = new Message();
                msg.what = MSG_TASK_START;
                TaskMessage taskMessage = new TaskMessage(taskInfo, i,cb);
                msg.obj = taskMessage;
                handler.sendMessage(msg);
            }

            ProcessResult result = null;
            try {
                result = proc.process();
            } catch (final Exception ex) {
                ChannelLogger.e(TAG, ex.toString());
            }

            // 执行出现了异常或没有结果
            if (result == null) {
                break;
            }

            if (cb != null) {
                callbackCnt++;
                // cbCount is at least 1 here because this entry has a callback. Example: three
                // callback tasks give 33, 66 and then 100, since integer division rounds down.
                int percent = (callbackCnt * 100) / cbCount;
                Message msg = new Message();
                msg.what = MSG_TASK_RESULT;
                msg.obj = new TaskMessage(result, cb, i, percent);
                handler.sendMessage(msg);
            }

            // Lets a task end the run after its own result has been reported, skipping the
            // remaining tasks.
            if (result.needBreak) {
                break;
            }
        }

    }

    @Override
    public void run() {
        processTasks();
    }

    /**
     * Wraps this runner in a new Thread, so run() and every process() call execute off the calling
     * thread.
     */
    public void startAsync() {
        new Thread(this).start();
    }

    /**
     * reset empties the list; a worker already running stops at its next task.
     */
    public void cancel(boolean reset) {
        if (reset) {
            tasks = new ArrayList<TaskEntry>();
        }
        cancelled = true;
        if (!isInterrupted()) {
            interrupt();
        }
    }

    public boolean isCancelled() {
        return cancelled;
    }

    private static class TaskEntry {
        private TaskEntry(TaskProcessor processor, TaskCallback callback) {
            this.processor = processor;
            this.callback = callback;
        }

        private TaskProcessor processor;
        private TaskCallback callback;
    }

    private static class TaskMessage {

        private String taskDesc;
        private ProcessResult result;

        private TaskCallback callback;

        /**
         * Position of the task in the list, passed back to callbacks so they can tell which step a
         * message is about.
         */
        private int index = -1;   //任务序号

        private int percent;

        private TaskMessage(ProcessResult result, TaskCallback callback, int index, int percent) {
            this.result = result;
            this.callback = callback;
            this.percent = percent;
            this.index = index;
        }

        private TaskMessage(String taskDesc,int index,TaskCallback callback) {
            this.taskDesc = taskDesc;
            this.callback = callback;
            this.index = index;
        }
    }
}

/*
 * Forwards task-begin events and custom-data queries from one process-wide instance to a single
 * ITaskReceiver. Until setTaskReceiver is called, dispatches are dropped and getCustomData returns
 * null, and each later call replaces the receiver.
 */
package com.alibaba.mobileim.utility;

/**
 * 任务分发器
 *
 */
public class TaskDispatcher {

    /**
     * 获取自定义数据
     */
    public Object getCustomData(int actionType, Object... params) {
        if (taskReceiver != null) {
            return taskReceiver.getCustomData(actionType, params);
        } else {
            return null;
        }
    }

    private static TaskDispatcher INSTANCE = new TaskDispatcher();

    public static TaskDispatcher getInstance() {
        return INSTANCE;
    }

    private ITaskReceiver taskReceiver;

    /**
     * 分发任务单元
     *
     * @param what     任务类型
     * @param runnable 执行函数
     * @param taskData 任务上下文
     */
    public void dispatchTaskBegin(int what, Object taskData, Runnable runnable) {
        if (taskReceiver != null) {
            // The dispatcher never runs the runnable itself; only the receiver can.
            taskReceiver.onTaskBegin(what, taskData, runnable);
        }
    }

    public void setTaskReceiver(ITaskReceiver taskReceiver) {
        this.taskReceiver = taskReceiver;
    }


}

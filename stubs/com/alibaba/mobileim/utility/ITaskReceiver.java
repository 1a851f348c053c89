// A small working replacement of the IM SDK's ITaskReceiver: takes the tasks and data requests TaskDispatcher hands on.
package com.alibaba.mobileim.utility;

public interface ITaskReceiver {
    Object getCustomData(int actionType, Object... params);

    void onTaskBegin(int what, Object taskData, Runnable runnable);
}

// A plain stand-in of the IM SDK's plugin-action result: whether the action succeeded.
package com.alibaba.mobileim.gingko.plugin.action;

public class e_2 {
    private boolean success;

    public boolean a() {
        return success;
    }

    public void b(boolean success) {
        this.success = success;
    }
}

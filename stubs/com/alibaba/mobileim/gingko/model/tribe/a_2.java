// A small working replacement of the IM SDK's tribe model: one tribe of the account with its receive flags.
package com.alibaba.mobileim.gingko.model.tribe;

public class a_2 implements ITribe {
    private final long tribeId;
    /** The @-message flag, the high byte of recType. */
    private int atFlag;
    /** The message flag, the low byte of recType. */
    private int msgRecFlag;

    public a_2(long tribeId, int recType) {
        this.tribeId = tribeId;
        this.atFlag = recType >> 8;
        this.msgRecFlag = recType & 0xff;
    }

    public void e(int atFlag) {
        this.atFlag = atFlag;
    }

    public void d(int msgRecFlag) {
        this.msgRecFlag = msgRecFlag;
    }
}

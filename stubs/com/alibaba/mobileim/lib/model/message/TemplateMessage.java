// A small working replacement of the IM SDK's template message: the template JSON and its template id.
package com.alibaba.mobileim.lib.model.message;

public class TemplateMessage extends Message {
    private Object tmp;
    private int tmpid;

    public TemplateMessage(long msgId) {
        super(msgId);
    }

    public Object getTmp() {
        return tmp;
    }

    public int getTmpid() {
        return tmpid;
    }
}

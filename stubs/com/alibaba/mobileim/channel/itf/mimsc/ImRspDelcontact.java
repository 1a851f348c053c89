// A small working replacement of the IM SDK's delete-contact reply bean.
package com.alibaba.mobileim.channel.itf.mimsc;

import java.util.List;

public class ImRspDelcontact {
    private final int retcode;
    private final int timestamp;
    private final List<String> contactList;

    public ImRspDelcontact(int retcode, int timestamp, List<String> contactList) {
        this.retcode = retcode;
        this.timestamp = timestamp;
        this.contactList = contactList;
    }

    public int getRetcode() {
        return retcode;
    }

    public int getTimestamp() {
        return timestamp;
    }

    public List<String> getContactList() {
        return contactList;
    }
}

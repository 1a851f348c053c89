// A small working replacement of the IM SDK's union-contacts reply bean.
package com.alibaba.mobileim.channel.itf.mimsc;

import java.util.List;

public class ImRspGetUnionContact {
    private final int retcode;
    private final int timestamp;
    private final List<ContactInfo> contactList;

    public ImRspGetUnionContact(int retcode, int timestamp, List<ContactInfo> contactList) {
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

    public List<ContactInfo> getContactList() {
        return contactList;
    }
}

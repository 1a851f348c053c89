// A small working replacement of the IM SDK's contact entry of the union-contacts reply.
package com.alibaba.mobileim.channel.itf.mimsc;

public class ContactInfo {
    private String contactId;
    private final String nickName;
    private final long groupId;

    public ContactInfo(String contactId, String nickName, long groupId) {
        this.contactId = contactId;
        this.nickName = nickName;
        this.groupId = groupId;
    }

    public String getContactId() {
        return contactId;
    }

    public void setContactId(String contactId) {
        this.contactId = contactId;
    }

    public String getNickName() {
        return nickName;
    }

    public long getGroupId() {
        return groupId;
    }
}

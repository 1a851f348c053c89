// A small working replacement of the IM SDK's contact-group entry of the groups reply.
package com.alibaba.mobileim.channel.itf.mimsc;

public class UserGroup {
    private final long groupId;
    private final String groupName;
    private final long parentId;

    public UserGroup(long groupId, String groupName, long parentId) {
        this.groupId = groupId;
        this.groupName = groupName;
        this.parentId = parentId;
    }

    public long getGroupId() {
        return groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public long getParentId() {
        return parentId;
    }
}

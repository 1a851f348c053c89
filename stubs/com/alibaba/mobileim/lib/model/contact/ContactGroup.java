// A small working replacement of the IM SDK's contact-group model: one row of the contact-groups table.
package com.alibaba.mobileim.lib.model.contact;

import android.content.ContentValues;
import android.database.Cursor;

import com.alibaba.mobileim.gingko.presenter.contact.IGroup;

public class ContactGroup implements IGroup {
    private long groupId;
    private String groupName;
    private long parentId;

    public void setGroupId(long groupId) {
        this.groupId = groupId;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public void setParentId(long parentId) {
        this.parentId = parentId;
    }

    @Override
    public String getName() {
        return groupName;
    }

    public ContentValues getContentValues() {
        ContentValues cv = new ContentValues();
        cv.put("groupId", groupId);
        cv.put("groupName", groupName);
        cv.put("parentId", parentId);
        return cv;
    }

    public void readFromCursor(Cursor cursor) {
        groupId = cursor.getLong(cursor.getColumnIndexOrThrow("groupId"));
        groupName = cursor.getString(cursor.getColumnIndexOrThrow("groupName"));
        parentId = cursor.getLong(cursor.getColumnIndexOrThrow("parentId"));
    }
}

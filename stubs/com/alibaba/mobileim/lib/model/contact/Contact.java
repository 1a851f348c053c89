// A small working replacement of the IM SDK's contact model: one row of the contacts table, kept in the contact cache.
package com.alibaba.mobileim.lib.model.contact;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.alibaba.mobileim.channel.util.AccountUtils;
import com.alibaba.mobileim.contact.IYWContact;
import com.alibaba.mobileim.contact.IYWDBContact;
import com.alibaba.mobileim.gingko.presenter.contact.IContact;
import com.alibaba.mobileim.gingko.presenter.contact.IWxContact;
import com.alibaba.mobileim.utility.AccountInfoTools;

import java.util.Locale;

public class Contact implements IYWContact, IYWDBContact, IWxContact, IContact {
    /** type 1 friend, 5 blocked, 0 none. */
    private int type;
    private final String lid;
    private String appKey;
    private String userName;
    private String profileName;
    private String iconUrl;
    private long groupId;
    private int idTag;
    private int msgRecFlag;
    private int onlineStatus;
    private long lastUpdateProfile;
    private String[] shortPinyins;

    public Contact(String lid) {
        this.lid = lid;
    }

    public String getLid() {
        return lid;
    }

    @Override
    public String getUserId() {
        return AccountUtils.getShortUserId(lid);
    }

    @Override
    public String getAppKey() {
        return appKey != null ? appKey : AccountInfoTools.getKeyByUserId(lid);
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    /** The profile nick, else the user name, else the short user id. */
    @Override
    public String getShowName() {
        if (!TextUtils.isEmpty(profileName)) {
            return profileName;
        }
        return TextUtils.isEmpty(userName) ? getUserId() : userName;
    }

    @Override
    public String getAvatarPath() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public void setUserProfileName(String profileName) {
        this.profileName = profileName;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public boolean isBlocked() {
        return type == 5;
    }

    public void setGroupId(long groupId) {
        this.groupId = groupId;
    }

    public int getIdTag() {
        return idTag;
    }

    public void setIdTag(int idTag) {
        this.idTag = idTag;
    }

    @Override
    public int getMsgRecFlag() {
        return msgRecFlag;
    }

    public void setMsgRecFlag(int msgRecFlag) {
        this.msgRecFlag = msgRecFlag;
    }

    @Override
    public int getOnlineStatus() {
        return onlineStatus;
    }

    public void setLastUpdateProfile(long lastUpdateProfile) {
        this.lastUpdateProfile = lastUpdateProfile;
    }

    @Override
    public String[] getShortPinyins() {
        return shortPinyins;
    }

    /** The search key of the show name: the first letter of each Latin word; other characters are kept as they are (no pinyin table here). */
    public void generateSpell() {
        StringBuilder sb = new StringBuilder();
        String name = getShowName();
        boolean wordStart = true;
        for (int i = 0; name != null && i < name.length(); i++) {
            char c = name.charAt(i);
            if (c < 128) {
                if (Character.isLetterOrDigit(c) && wordStart) {
                    sb.append(c);
                }
                wordStart = !Character.isLetterOrDigit(c);
            } else {
                sb.append(c);
                wordStart = true;
            }
        }
        shortPinyins = new String[]{sb.toString().toLowerCase(Locale.US)};
    }

    /** flag 1: the whole row with the profile; otherwise only the relation columns. */
    public ContentValues getContentValues(int flag) {
        ContentValues cv = new ContentValues();
        cv.put("userId", lid);
        cv.put("type", type);
        cv.put("userName", userName);
        cv.put("groupId", groupId);
        cv.put("idTag", idTag);
        if (flag == 1) {
            cv.put("nickName", profileName);
            cv.put("headPath", iconUrl);
            cv.put("receiveFlag", msgRecFlag);
            cv.put("lastUpdateProfile", lastUpdateProfile);
        }
        return cv;
    }

    /** Reads the row the cursor is on; flag as in getContentValues. */
    public void setUserinfo(Cursor cursor, int flag) {
        type = cursor.getInt(cursor.getColumnIndexOrThrow("type"));
        userName = cursor.getString(cursor.getColumnIndexOrThrow("userName"));
        groupId = cursor.getLong(cursor.getColumnIndexOrThrow("groupId"));
        idTag = cursor.getInt(cursor.getColumnIndexOrThrow("idTag"));
        if (flag == 1) {
            profileName = cursor.getString(cursor.getColumnIndexOrThrow("nickName"));
            iconUrl = cursor.getString(cursor.getColumnIndexOrThrow("headPath"));
            msgRecFlag = cursor.getInt(cursor.getColumnIndexOrThrow("receiveFlag"));
            lastUpdateProfile = cursor.getLong(cursor.getColumnIndexOrThrow("lastUpdateProfile"));
        }
        generateSpell();
    }
}

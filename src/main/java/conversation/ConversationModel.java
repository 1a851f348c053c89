/*
 * Holds one conversation's list state and maps it to and from database rows. The cursor
 * constructor reads a stored row, and toContentValues writes the persisted fields back under the
 * same column names. The row id is kept in the inherited count field. Changing the unread count
 * through setUnreadCount notifies this conversation's listeners and then the account's global
 * unread listeners. Draft, listeners, sub-conversation id and the latest message object live only
 * in memory; of that message, only its author id is stored.
 */
package conversation;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.alibaba.mobileim.channel.util.ChannelLogger;
import com.alibaba.mobileim.conversation.IYWConversationUnreadChangeListener;
import com.alibaba.mobileim.conversation.YWConversationType;
import com.alibaba.mobileim.conversation.YWMessage;
import com.alibaba.mobileim.lib.presenter.account.AccountPresenter;

import counter.Counter;

import java.util.HashSet;
import java.util.Set;

public class ConversationModel extends Counter {
    private String conversationId;
    private String content;
    private String[] userIds;
    private long messageTime;
    /**
     * May hold a negative value, which getUnreadCount clamps to zero.
     */
    private int unreadCount;
    /**
     * Zero or less means the conversation is not pinned; see isTop.
     */
    private long topTime;
    private long readTimestamp;
    private String extendData;
    private int extendInt;
    /**
     * Null when the stored type is zero or less, or when it was never set.
     */
    private YWConversationType type;
    /**
     * toContentValues writes this only when no latest message is held; otherwise that message's
     * author is written instead.
     */
    private String latestAuthorId;
    private String draft;
    /**
     * setUnreadCount iterates this on each change. The setter swaps in the caller's own set object
     * rather than copying it.
     */
    private Set<IYWConversationUnreadChangeListener> unreadListeners = new HashSet<IYWConversationUnreadChangeListener>();
    private String subConversationId;

    public void setExtendData(String extendData) {
        this.extendData = extendData;
    }

    public String getExtendData() {
        return extendData;
    }


    /**
     * Returns the live set, so adding to it registers a listener directly.
     */
    public Set<IYWConversationUnreadChangeListener> getUnreadListeners() {
        return unreadListeners;
    }

    public void setUnreadListeners(Set<IYWConversationUnreadChangeListener> unreadListeners) {
        this.unreadListeners = unreadListeners;
    }


    private YWMessage latestMessage;

    public YWMessage getLatestMessage() {
        return latestMessage;
    }

    public void setLatestMessage(YWMessage message) {
        latestMessage = message;
    }

    private static final String TAG = "ConversationModel";

    /**
     * Joins user ids in the userIds column. String.split treats it as a regular expression
     * matching a carriage return.
     */
    public static final String USER_ID_SEPARATOR = "\r";
    public static final String LEGACY_SEPARATOR = "/r";


    /**
     * Source of the global unread listeners. When it is null, only this conversation's listeners
     * are told about changes.
     */
    private AccountPresenter accountManager;

    /**
     * Reads columns by name from a cursor that must already be positioned on a row. A column
     * missing from the cursor makes the read fail.
     */
    public ConversationModel(Cursor cursor, AccountPresenter accountManager) {
        if (cursor == null) {
            throw new IllegalArgumentException("cursor null");
        }
        count = cursor.getInt(cursor.getColumnIndex("_id"));
        conversationId = cursor.getString(cursor.getColumnIndex("conversationId"));
        content = cursor.getString(cursor.getColumnIndex("content"));
        String userIdsStr = cursor.getString(cursor.getColumnIndex("userIds"));
        if (!TextUtils.isEmpty(userIdsStr)) {
            // Example: "a\rb\r" splits into {"a","b"}, because split drops trailing empty strings.
            // An empty or null column leaves userIds null.
            String[] users = userIdsStr.split(USER_ID_SEPARATOR);
            if (users.length > 0) {
                userIds = users;
            }
        }
        messageTime = cursor.getLong(cursor.getColumnIndex("messageTime"));
        unreadCount = cursor.getInt(cursor.getColumnIndex("unReadCount"));
        readTimestamp = cursor.getLong(cursor.getColumnIndex("readTimestamp"));
        extendData = cursor.getString(cursor.getColumnIndex("extendData"));
        extendInt = cursor.getInt(cursor.getColumnIndex("extendInt1"));
        topTime = cursor.getLong(cursor.getColumnIndex("top"));
        int typeInt = cursor.getInt(cursor.getColumnIndex("type"));
        // A stored 0 leaves type null, which hasKnownType reports as not known.
        if (typeInt > 0) {
            type = YWConversationType.valueOf(typeInt);
        }
        latestAuthorId = cursor.getString(cursor.getColumnIndex("latestAuthorId"));
        this.accountManager = accountManager;
    }

    /**
     * Builds an in-memory conversation with only its id set, so every count and time starts at
     * zero.
     */
    public ConversationModel(String cvsId, AccountPresenter accountManager) {
        if (TextUtils.isEmpty(cvsId)) {
            throw new IllegalArgumentException("empty cvsId");
        }
        conversationId = cvsId;
        this.accountManager = accountManager;
    }

    /**
     * The inherited row id is not included in the values.
     */
    public ContentValues toContentValues() {
        ContentValues value = new ContentValues();
        value.put("conversationId", conversationId);
        value.put("content", content);
        if (userIds != null) {
            String userIdsStr = "";
            // Each id is followed by the separator, so {"a","b"} becomes "a\rb\r". An empty array
            // gives an empty string.
            for (int i = 0; i < userIds.length; i++) {
                userIdsStr += userIds[i];
                userIdsStr += USER_ID_SEPARATOR;
            }
            value.put("userIds", userIdsStr);
        }
        value.put("messageTime", messageTime);
        value.put("unReadCount", unreadCount);
        value.put("extendData", extendData);
        value.put("extendInt1", extendInt);
        value.put("readTimestamp", readTimestamp);
        // When type or userIds is null, its column is left out rather than written as null.
        if (type != null) {
            value.put("type", type.getValue());
        }
        value.put("top", topTime);
        // A held latest message takes priority over the stored author id.
        if (latestMessage != null) {
            String authorId = latestMessage.getAuthorId();
            value.put("latestAuthorId", authorId);
        } else {
            value.put("latestAuthorId", latestAuthorId);
        }
        return value;
    }

    public String getConversationId() {
        return conversationId;
    }

    public String getSubConversationId() {
        return subConversationId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String[] getUserIds() {
        return userIds;
    }

    public void setUserIds(String[] userIds) {
        this.userIds = userIds;
    }

    public long getMessageTime() {
        return messageTime;
    }

    public void setMessageTime(long time) {
        messageTime = time;
    }

    /**
     * A negative value is clamped and written back without notifying any listener.
     */
    public int getUnreadCount() {
        if (unreadCount < 0) {
            unreadCount = 0;
        }
        return unreadCount;
    }


    /**
     * Listeners fire only when the value actually changes, so setting the same count twice
     * notifies once. This conversation's listeners run first, then the global ones.
     */
    public void setUnreadCount(int unReadCount) {
        ChannelLogger.d(TAG, "this.unReadCount = " + this.unreadCount + ", unReadCount = "
                + unReadCount);
        if (this.unreadCount != unReadCount) {
            this.unreadCount = unReadCount;
            for (IYWConversationUnreadChangeListener unreadListener : unreadListeners) {
                unreadListener.onUnreadChange();
                ChannelLogger.d(TAG, "消息未读数变化了@会话:" + conversationId + "/" + subConversationId);
            }
            // 通知全局未读数变化监听器
            if (accountManager != null && accountManager.getConversationManager() != null) {
                for (IYWConversationUnreadChangeListener unreadListener : accountManager.getConversationManager().getTotalConversationUnreadChangeListeners()) {
                    unreadListener.onUnreadChange();
                    ChannelLogger.d(TAG, "会话:" + conversationId + "/" + subConversationId + "引发了全局消息未读数的变化");
                }
            }

        }
    }

    public long getTopTime() {
        return topTime;
    }

    public void setTopTime(long topTime) {
        this.topTime = topTime;
    }

    public void setType(YWConversationType type) {
        this.type = type;
    }

    public YWConversationType getType() {
        return type;
    }

    /**
     * Both null and the unknown type count as not known.
     */
    public boolean hasKnownType() {
        return type != null && type != YWConversationType.unknow;
    }

    public boolean isTop() {
        return topTime > 0;
    }


    /**
     * Works only for Tribe and HJTribe types. It strips the first "tribe" match from the id and
     * parses the rest, so "tribe12345" gives 12345. Other types, a null id, or a non-numeric
     * remainder are logged and return 0.
     */
    public long getTribeId() {
        long tribeId = 0;
        if (type == YWConversationType.Tribe || type == YWConversationType.HJTribe) {
            try {
                tribeId = Long.valueOf(conversationId.replaceFirst(ConversationTypeUtils.TRIBE, ""));
            } catch (Exception e) {
                ChannelLogger.e(TAG, "conversationId =" + conversationId);
            }
        } else {
            ChannelLogger.w(TAG, "conversation is not a tribe type=" + type);
        }
        return tribeId;
    }


    public void setConversationId(String conversationId) {
        this.conversationId = conversationId;
    }


    public String getLatestAuthorId() {
        return latestAuthorId;
    }

    public void setLatestAuthorId(String latestAuthorId) {
        this.latestAuthorId = latestAuthorId;
    }

    public String getDraft() {
        return draft;
    }

    public void setDraft(String draft) {
        this.draft = draft;
    }

    public long getReadTimestamp() {
        return readTimestamp;
    }

    public void setReadTimestamp(long readTimestamp) {
        this.readTimestamp = readTimestamp;
    }

    public int getExtendInt() {
        return extendInt;
    }

    public void setExtendInt(int extendInt) {
        this.extendInt = extendInt;
    }
}

// A small working replacement of the IM SDK's stored message: direction and @-message read state.
package com.alibaba.mobileim.lib.model.message;

import android.content.ContentValues;

import com.alibaba.mobileim.channel.message.MessageItem;
import com.alibaba.mobileim.conversation.YWMessage;

public class Message extends MessageItem implements YWMessage {

	/** 0: sent by this account, 1: received. */
	private int direction;
	private int readCount;
	private int unreadCount;
	private boolean atMsgHasRead;

	public Message(long msgId) {
		super(msgId);
	}

	public int getDirection() {
		return direction;
	}

	public int getReadCount() {
		return readCount;
	}

	public void setReadCount(int readCount) {
		this.readCount = readCount;
	}

	public int getUnreadCount() {
		return unreadCount;
	}

	public void setUnreadCount(int unreadCount) {
		this.unreadCount = unreadCount;
	}

	@Override
	public boolean isAtMsgHasRead() {
		return atMsgHasRead;
	}

	public void setAtMsgHasRead(boolean atMsgHasRead) {
		this.atMsgHasRead = atMsgHasRead;
	}

	/** The message's row in the @-message table (Constract.a_2). */
	public ContentValues getAtMsgContentValues() {
		ContentValues values = new ContentValues();
		values.put("msgId", getMsgId());
		values.put("direction", direction);
		values.put("readCount", readCount);
		values.put("unReadCount", unreadCount);
		values.put("readState", atMsgHasRead ? 1 : 0);
		return values;
	}
}

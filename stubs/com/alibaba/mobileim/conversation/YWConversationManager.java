// A small working replacement of the IM SDK's conversation manager: global unread listeners, the unread-@ check and
// the conversation creator.
package com.alibaba.mobileim.conversation;

import android.content.Context;
import android.database.Cursor;

import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.lib.model.datamodel.ContactDataStore;
import com.alibaba.mobileim.lib.model.provider.Constract;
import com.alibaba.mobileim.lib.presenter.conversation.IConversationManager;
import com.alibaba.mobileim.lib.presenter.conversation.j_2;

import java.util.HashSet;
import java.util.Set;

public class YWConversationManager implements IConversationManager {

	private final Set<IYWConversationUnreadChangeListener> totalListeners = new HashSet<IYWConversationUnreadChangeListener>();
	private final YWConversationCreater conversationCreater = new YWConversationCreater();

	public YWConversationCreater getConversationCreater() {
		return conversationCreater;
	}

	@Override
	public Set<IYWConversationUnreadChangeListener> getTotalConversationUnreadChangeListeners() {
		return totalListeners;
	}

	@Override
	public void removeConversation(String conversationId) {
		conversationCreater.remove(conversationId);
	}

	/** Answers whether the tribe conversation's account holds a received @-message not yet read. */
	public void checkHasUnreadAtMsgs(Context context, a_2 conversation, IWxCallback callback) {
		boolean hasUnread = false;
		if (conversation instanceof j_2) {
			Cursor cursor = ContactDataStore.query(context, Constract.a_2.b, ((j_2) conversation).j.getLid(),
					new String[] { "msgId" }, "direction=? and readState=?", new String[] { "1", "0" }, null);
			if (cursor != null) {
				hasUnread = cursor.moveToFirst();
				cursor.close();
			}
		}
		if (callback != null) {
			callback.onSuccess(hasUnread);
		}
	}
}

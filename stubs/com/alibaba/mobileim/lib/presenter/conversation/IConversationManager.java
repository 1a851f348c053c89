// A plain stand-in of the IM SDK's internal conversation manager interface.
package com.alibaba.mobileim.lib.presenter.conversation;

import com.alibaba.mobileim.conversation.IYWConversationUnreadChangeListener;

import java.util.Set;

public interface IConversationManager {

	Set<IYWConversationUnreadChangeListener> getTotalConversationUnreadChangeListeners();

	void removeConversation(String conversationId);
}

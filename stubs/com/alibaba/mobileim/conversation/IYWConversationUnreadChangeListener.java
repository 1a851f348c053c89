// A plain stand-in of the IM SDK's unread-count listener.
package com.alibaba.mobileim.conversation;

public interface IYWConversationUnreadChangeListener {

	void onUnreadChange();
}

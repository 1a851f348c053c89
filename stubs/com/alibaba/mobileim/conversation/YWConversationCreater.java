// A small working replacement of the IM SDK's conversation creator: one conversation per peer, made on first use.
package com.alibaba.mobileim.conversation;

import com.alibaba.mobileim.contact.IYWContact;

import java.util.HashMap;
import java.util.Map;

public class YWConversationCreater {
	private final Map<String, a_2> conversations = new HashMap<String, a_2>();

	public a_2 a(IYWContact contact) {
		return contact == null ? null : a(contact.getUserId());
	}

	public synchronized a_2 a(String userId) {
		a_2 conversation = conversations.get(userId);
		if (conversation == null) {
			conversation = new a_2() {
			};
			conversations.put(userId, conversation);
		}
		return conversation;
	}

	public synchronized void remove(String userId) {
		conversations.remove(userId);
	}
}

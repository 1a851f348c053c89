// A small working replacement of the IM SDK's account presenter: the signed-in account id and its conversation manager.
package com.alibaba.mobileim.lib.presenter.account;

import com.alibaba.mobileim.conversation.YWConversationManager;
import com.alibaba.mobileim.lib.presenter.conversation.IConversationManager;

public class AccountPresenter {

	private final String lid;
	private final YWConversationManager conversationManager = new YWConversationManager();

	public AccountPresenter(String lid) {
		this.lid = lid;
	}

	public String getLid() {
		return lid;
	}

	public IConversationManager getConversationManager() {
		return conversationManager;
	}
}

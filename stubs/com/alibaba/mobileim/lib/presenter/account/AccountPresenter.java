// A small working replacement of the IM SDK's AccountPresenter: an account's login id, its WxContext and its
// conversation manager.
package com.alibaba.mobileim.lib.presenter.account;

import com.alibaba.mobileim.channel.WxContext;
import com.alibaba.mobileim.conversation.YWConversationManager;
import com.alibaba.mobileim.lib.presenter.conversation.IConversationManager;

public class AccountPresenter {
    private final String lid;
    private final WxContext wxContext;
    private final YWConversationManager conversationManager = new YWConversationManager();

    public AccountPresenter(String lid, WxContext wxContext) {
        this.lid = lid;
        this.wxContext = wxContext;
    }

    public AccountPresenter(String lid) {
        this(lid, new WxContext(lid));
    }

    public String getLid() {
        return lid;
    }

    public WxContext getWXContext() {
        return wxContext;
    }

    public IConversationManager getConversationManager() {
        return conversationManager;
    }
}

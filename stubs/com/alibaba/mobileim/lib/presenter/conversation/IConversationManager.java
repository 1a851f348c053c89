// A small working replacement of the IM SDK's conversation manager interface (the part the contact code uses).
package com.alibaba.mobileim.lib.presenter.conversation;

public interface IConversationManager {
    void removeConversation(String conversationId);
}

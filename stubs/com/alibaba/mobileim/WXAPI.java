// A small working replacement of the IM SDK's WXAPI: the logged-in user and the conversation manager.
package com.alibaba.mobileim;

import com.alibaba.mobileim.conversation.YWConversationManager;
import com.alibaba.mobileim.utility.LoginPrefs;

public class WXAPI {
    private static WXAPI instance;
    private final YWConversationManager conversationManager = new YWConversationManager();

    public static synchronized WXAPI getInstance() {
        if (instance == null) {
            instance = new WXAPI();
        }
        return instance;
    }

    public String getLoginUserId() {
        return LoginPrefs.getLoginUserId();
    }

    public YWConversationManager getConversationManager() {
        return conversationManager;
    }
}

// A small working replacement of the IM SDK's AccountPresenter: an account's login id, its WxContext, its contact
// presenter, its tribe manager, its conversation manager, the server timestamps of its contact list and groups, and
// its internal settings.
package com.alibaba.mobileim.lib.presenter.account;

import android.content.Context;

import com.alibaba.mobileim.channel.WxContext;
import com.alibaba.mobileim.channel.util.AccountUtils;
import com.alibaba.mobileim.conversation.YWConversationManager;
import com.alibaba.mobileim.lib.presenter.contact.ContactPresenter;
import com.alibaba.mobileim.lib.presenter.conversation.IConversationManager;
import com.alibaba.mobileim.lib.presenter.tribe.TribeManager;
import com.alibaba.mobileim.utility.AccountInfoTools;

public class AccountPresenter {
    private final String lid;
    private final WxContext wxContext;
    private String showName;
    private ContactPresenter contactManager;
    private TribeManager tribeManager;
    private IConversationManager conversationManager = new YWConversationManager();
    private volatile int wwContactTimeStamp;
    private volatile int wwGroupTimeStamp;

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

    /** The 8-char account prefix of the login id. */
    public String getPrefix() {
        return AccountUtils.getUserIdHead(lid);
    }

    public String getAppKey() {
        return AccountInfoTools.getKeyByUserId(lid);
    }

    public void setShowName(String showName) {
        this.showName = showName;
    }

    public synchronized ContactPresenter getContactManager() {
        if (contactManager == null) {
            contactManager = new ContactPresenter(this);
        }
        return contactManager;
    }

    public synchronized TribeManager getTribeManager() {
        if (tribeManager == null) {
            tribeManager = new TribeManager(lid);
        }
        return tribeManager;
    }

    /** Epoch milliseconds by the server's clock; the stand-in server is this machine. */
    public long getServerTime() {
        return wxContext.getCurrentTime();
    }

    public IConversationManager getConversationManager() {
        return conversationManager;
    }

    public int getWwContactTimeStamp() {
        return wwContactTimeStamp;
    }

    public void setWwContactTimeStamp(int ts) {
        wwContactTimeStamp = ts;
    }

    public int getWwGroupTimeStamp() {
        return wwGroupTimeStamp;
    }

    public void setWwGroupTimeStamp(int ts) {
        wwGroupTimeStamp = ts;
    }

    public InternalConfig getInternalConfig() {
        return new InternalConfig();
    }

    /** The account's internal settings, in the preferences file "internal_" + login id. */
    public class InternalConfig {
        public void setIntPrefs(Context context, String key, int value) {
            context.getSharedPreferences("internal_" + lid, Context.MODE_PRIVATE).edit().putInt(key, value).apply();
        }
    }
}

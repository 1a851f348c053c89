// A small working replacement of the IM SDK's AccountPresenter: an account's login id and its WxContext.
package com.alibaba.mobileim.lib.presenter.account;

import com.alibaba.mobileim.channel.WxContext;

public class AccountPresenter {
    private final String lid;
    private final WxContext wxContext;

    public AccountPresenter(String lid, WxContext wxContext) {
        this.lid = lid;
        this.wxContext = wxContext;
    }

    public String getLid() {
        return lid;
    }

    public WxContext getWXContext() {
        return wxContext;
    }
}

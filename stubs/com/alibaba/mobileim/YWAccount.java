// A small working replacement of the IM SDK's YWAccount: the public face of one signed-in account over its presenter.
package com.alibaba.mobileim;

import com.alibaba.mobileim.lib.presenter.account.AccountPresenter;

public class YWAccount {
    private final AccountPresenter presenter;

    public YWAccount(AccountPresenter presenter) {
        this.presenter = presenter;
    }

    public AccountPresenter getPresenter() {
        return presenter;
    }

    /** The account's login id, the key its settings are kept under. */
    public String getAccountId() {
        return presenter.getLid();
    }
}

// A small working replacement of the IM SDK's completion callback of a contact-sync request.
package com.alibaba.mobileim.lib.presenter.contact.callback;

public interface CompleteCallBack {
    void onFinish();
}

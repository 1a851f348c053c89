// A small working replacement of the IM SDK's state of a contact-sync request.
package com.alibaba.mobileim.lib.presenter.contact.callback;

public enum CONTACTS_STATE {
    STATE_INIT, STATE_SUCCESS, STATE_FAILED
}

// A small working replacement of the IM SDK's IGroup: a contact group with a name.
package com.alibaba.mobileim.gingko.presenter.contact;

public interface IGroup {
    String getName();
}

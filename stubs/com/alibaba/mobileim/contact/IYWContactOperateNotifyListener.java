// A small working replacement of the IM SDK's contact-operation listener (registered and kept by the contact presenter).
package com.alibaba.mobileim.contact;

public interface IYWContactOperateNotifyListener {
}

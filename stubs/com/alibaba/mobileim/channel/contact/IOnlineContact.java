// A small working replacement of the IM SDK's online-status reply entry.
package com.alibaba.mobileim.channel.contact;

public interface IOnlineContact {
    int getOnlineStatus();
}

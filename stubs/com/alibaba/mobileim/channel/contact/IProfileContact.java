// A small working replacement of the IM SDK's profile reply entry.
package com.alibaba.mobileim.channel.contact;

public interface IProfileContact {
    String getProfileName();

    String getLid();

    String getAvatarUrl();
}

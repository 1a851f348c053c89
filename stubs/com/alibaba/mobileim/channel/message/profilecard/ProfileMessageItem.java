// A plain stand-in of the IM SDK's profile-card message (a shared contact card).
package com.alibaba.mobileim.channel.message.profilecard;

import com.alibaba.mobileim.channel.message.MessageItem;

public class ProfileMessageItem extends MessageItem {

	public ProfileMessageItem(long msgId) {
		super(msgId);
	}
}

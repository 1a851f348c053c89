// A plain stand-in of the IM SDK's share message (a shared link or page).
package com.alibaba.mobileim.channel.message.share;

import com.alibaba.mobileim.channel.message.MessageItem;

public class ShareMsg extends MessageItem {

	public ShareMsg(long msgId) {
		super(msgId);
	}
}

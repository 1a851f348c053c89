// A small working replacement of the IM SDK's conversation base type: its message sender. No IM server is
// contacted: a message handed to the sender is reported sent.
package com.alibaba.mobileim.conversation;

import com.alibaba.mobileim.channel.event.IWxCallback;

public abstract class a_2 {

	/** The conversation's message sender. */
	public a_2 g() {
		return this;
	}

	public void a(YWMessage message, long timeout, IWxCallback callback) {
		if (callback != null) {
			callback.onSuccess(message);
		}
	}
}

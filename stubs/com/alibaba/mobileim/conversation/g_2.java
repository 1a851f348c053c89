// A small working replacement of the IM SDK's message builder: a text message from the logged-in user.
package com.alibaba.mobileim.conversation;

import com.alibaba.mobileim.channel.util.l_2;
import com.alibaba.mobileim.lib.model.message.Message;
import com.alibaba.mobileim.utility.LoginPrefs;

public class g_2 {
	public static YWMessage a(String text) {
		Message message = new Message(l_2.a());
		message.setContent(text);
		message.setTime(System.currentTimeMillis() / 1000);
		message.a(LoginPrefs.getLoginUserId());
		return message;
	}
}

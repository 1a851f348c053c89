// A plain stand-in of the IM SDK's message interface as the UI kit sees it.
package com.alibaba.mobileim.conversation;

public interface YWMessage {

	long getMsgId();

	String getAuthorId();

	boolean isAtMsgHasRead();
}

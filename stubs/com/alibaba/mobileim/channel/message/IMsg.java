// A plain stand-in of the IM SDK's message interface.
package com.alibaba.mobileim.channel.message;

public interface IMsg {

	long getMsgId();

	String getAuthorId();
}

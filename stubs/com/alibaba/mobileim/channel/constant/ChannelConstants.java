// A plain stand-in of the IM SDK's channel constants.
package com.alibaba.mobileim.channel.constant;

public class ChannelConstants {

	public static class DefaultValues {
		public static final int DEFAULT_APP_ID = 99;
	}
}

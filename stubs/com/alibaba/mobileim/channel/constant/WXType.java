// A plain stand-in of the IM SDK's protocol type constants.
package com.alibaba.mobileim.channel.constant;

public class WXType {

	/** Message types of the tribe protocol. */
	public enum WXTribeMsgType {
		image(1);

		private final int value;

		WXTribeMsgType(int value) {
			this.value = value;
		}

		public int getValue() {
			return value;
		}
	}
}

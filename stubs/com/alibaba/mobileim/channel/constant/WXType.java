// A small working replacement of the IM SDK's WXType constants: tribe message and app token types.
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

	public enum WXAppTokenType {
		webToken((byte) 1), signToken((byte) 2);

		private final byte value;

		WXAppTokenType(byte value) {
			this.value = value;
		}

		public byte getValue() {
			return value;
		}
	}
}

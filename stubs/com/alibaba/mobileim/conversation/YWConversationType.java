// A plain stand-in of the IM SDK's conversation types, stored as ints in the conversation table.
package com.alibaba.mobileim.conversation;

public enum YWConversationType {
	unknow(0), Tribe(3), HJTribe(4);

	private final int value;

	YWConversationType(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}

	public static YWConversationType valueOf(int value) {
		for (YWConversationType type : values()) {
			if (type.value == value) {
				return type;
			}
		}
		return unknow;
	}
}

// A plain stand-in of the IM SDK's tribe member model.
package com.alibaba.mobileim.gingko.model.tribe;

public class WXTribeMember implements YWTribeMember {

	private String uid;
	private long tribeId;
	private String tribeNick;
	private String role;

	public WXTribeMember(String uid) {
		this.uid = uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public void setTribeId(long tribeId) {
		this.tribeId = tribeId;
	}

	public void setTribeNick(String tribeNick) {
		this.tribeNick = tribeNick;
	}

	public void setRole(String role) {
		this.role = role;
	}
}

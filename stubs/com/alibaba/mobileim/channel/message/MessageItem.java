// A small working replacement of the IM SDK's message item: one chat message as sent or received, with what an upload reply fills in for the SDK core.
package com.alibaba.mobileim.channel.message;

public class MessageItem implements IMsg {

	private long msgId;
	private long time;
	private String content;
	private int subType;
	private byte[] blob;
	private String authorId;
	private String authorUserId;
	private String authorName;
	private int atFlag;
	private String previewUrl;
	private String ftsIp;
	private int ftsPort;
	private String ftsSession;
	private String sessionKey;
	private int fileSize;

	public MessageItem() {
	}

	public MessageItem(long msgId) {
		this.msgId = msgId;
	}

	@Override
	public long getMsgId() {
		return msgId;
	}

	public void setMsgId(long msgId) {
		this.msgId = msgId;
	}

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setSubType(int subType) {
		this.subType = subType;
	}

	public void setBlob(byte[] blob) {
		this.blob = blob;
	}

	/** The sender's id. */
	@Override
	public String getAuthorId() {
		return authorId;
	}

	public void a(String authorId) {
		this.authorId = authorId;
	}

	/** The author id the message content names. */
	public void d(String authorUserId) {
		this.authorUserId = authorUserId;
	}

	public String getAuthorName() {
		return authorName;
	}

	public void c(String authorName) {
		this.authorName = authorName;
	}

	public int getAtFlag() {
		return atFlag;
	}

	public void a(int atFlag) {
		this.atFlag = atFlag;
	}

	public String getContent() {
		return content;
	}

	public void setPreviewUrl(String previewUrl) {
		this.previewUrl = previewUrl;
	}

	public void setFtsIp(String ftsIp) {
		this.ftsIp = ftsIp;
	}

	public void setFtsPort(int ftsPort) {
		this.ftsPort = ftsPort;
	}

	public void setFtsSession(String ftsSession) {
		this.ftsSession = ftsSession;
	}

	public void setSessionKey(String sessionKey) {
		this.sessionKey = sessionKey;
	}

	public void setFileSize(int fileSize) {
		this.fileSize = fileSize;
	}
}

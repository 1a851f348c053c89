// A small working replacement of the IM SDK's MessageItem: the fields an upload reply fills in.
package com.alibaba.mobileim.channel.message;

public class MessageItem {
    private String content;
    private String previewUrl;
    private String ftsIp;
    private int ftsPort;
    private String ftsSession;
    private String sessionKey;
    private int fileSize;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getPreviewUrl() {
        return previewUrl;
    }

    public void setPreviewUrl(String previewUrl) {
        this.previewUrl = previewUrl;
    }

    public String getFtsIp() {
        return ftsIp;
    }

    public void setFtsIp(String ftsIp) {
        this.ftsIp = ftsIp;
    }

    public int getFtsPort() {
        return ftsPort;
    }

    public void setFtsPort(int ftsPort) {
        this.ftsPort = ftsPort;
    }

    public String getFtsSession() {
        return ftsSession;
    }

    public void setFtsSession(String ftsSession) {
        this.ftsSession = ftsSession;
    }

    public String getSessionKey() {
        return sessionKey;
    }

    public void setSessionKey(String sessionKey) {
        this.sessionKey = sessionKey;
    }

    public int getFileSize() {
        return fileSize;
    }

    public void setFileSize(int fileSize) {
        this.fileSize = fileSize;
    }
}

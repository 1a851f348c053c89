package com.dravirel.app.slzx.bean;

/**
 * One chat message: the sender's id and head picture URL, whether it is one's own, and the text.
 */
public class ChatBean {
    private String id;
    private String headUrl;
    private boolean self;
    private String content;

    public void setId(String id) {
        this.id = id;
    }

    public String getHeadUrl() {
        return headUrl;
    }

    public void setHeadUrl(String headUrl) {
        this.headUrl = headUrl;
    }

    public boolean isSelf() {
        return self;
    }

    public void setSelf(boolean self) {
        this.self = self;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}

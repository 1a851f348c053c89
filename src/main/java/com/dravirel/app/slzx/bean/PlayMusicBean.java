/*
 * Carries a single audio URL string. It is Serializable with a fixed serialVersionUID, so its
 * serialized form stays readable.
 */
package com.dravirel.app.slzx.bean;

import java.io.Serializable;

/**
 * 播放音乐的实体
 */

public class PlayMusicBean implements Serializable {

    private static final long serialVersionUID = 1L;

    String mp3Url;

    public String getMp3Url() {
        return mp3Url;
    }

    public void setMp3Url(String mp3Url) {
        this.mp3Url = mp3Url;
    }
}

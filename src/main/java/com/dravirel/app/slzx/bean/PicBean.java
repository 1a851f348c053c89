/*
 * Pairs a picture path with a boolean state and nothing else. Unlike the other beans, it is not
 * Serializable and has no JSON key bindings.
 */
package com.dravirel.app.slzx.bean;

public class PicBean {
    private String picPath;
    private boolean state;

    public String getPicPath() {
        return picPath;
    }

    public void setPicPath(String picPath) {
        this.picPath = picPath;
    }

    public boolean isState() {
        return state;
    }

    public void setState(boolean state) {
        this.state = state;
    }
}

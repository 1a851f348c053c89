// A small working replacement of the IM SDK's ImRspGetToken: the IM server's reply to a token request.
package com.alibaba.mobileim.channel.itf.mimsc;

public class ImRspGetToken {
    private final int retcode;
    private final String token;
    private final byte type;

    public ImRspGetToken(int retcode, String token, byte type) {
        this.retcode = retcode;
        this.token = token;
        this.type = type;
    }

    public int getRetcode() {
        return retcode;
    }

    /** JSON text: {wx_web_token,expire} or {uniqkey,token,expire}. */
    public String getToken() {
        return token;
    }

    public byte getType() {
        return type;
    }
}

// A plain stand-in of the IM SDK's JS-bridge plugin base: answers one method call of the page.
package com.alibaba.mobileim.extra.xblink.jsbridge;

public abstract class a_2 {
    public abstract boolean a(String method, String params, b_2 context);
}

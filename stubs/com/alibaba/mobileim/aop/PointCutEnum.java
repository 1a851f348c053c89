// A plain stand-in for the IM SDK's UI customisation point cuts.
package com.alibaba.mobileim.aop;

public enum PointCutEnum {
    CHATTING_FRAGMENT_UI_POINTCUT
}

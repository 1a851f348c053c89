// A plain stand-in for the IM SDK's advice factory: binds an object to a customisation point cut.
package com.alibaba.mobileim.aop;

public class AdviceObjectInitUtil {
    public static BaseAdvice initAdvice(PointCutEnum pointCut, Object owner) {
        return new BaseAdvice(pointCut, owner);
    }
}

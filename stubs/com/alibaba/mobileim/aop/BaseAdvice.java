// A plain stand-in for the IM SDK's UI customisation advice: the point cut and the object it advises.
package com.alibaba.mobileim.aop;

public class BaseAdvice {
    final PointCutEnum pointCut;
    final Object owner;

    BaseAdvice(PointCutEnum pointCut, Object owner) {
        this.pointCut = pointCut;
        this.owner = owner;
    }
}

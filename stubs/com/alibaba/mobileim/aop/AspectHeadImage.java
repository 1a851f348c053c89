// A plain stand-in for the IM SDK's head-image customisation aspect: no app customisation, so the
// bundled default heads are used, cut round.
package com.alibaba.mobileim.aop;

public class AspectHeadImage {
    public int getDefaultHeadImageResId() {
        return 0;
    }

    public boolean isNeedRoundRectHead() {
        return false;
    }

    public int getRoundRectRadius() {
        return 0;
    }
}

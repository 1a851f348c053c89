// Plain stand-in for the Umeng analytics SDK's social-share record (platform and user id) given to MobclickAgent.
package com.umeng.analytics.social;

public class UMPlatformData {
    public enum UMedia {
        WEIXIN_FRIENDS, WEIXIN_CIRCLE, TENCENT_QQ
    }

    public UMPlatformData(UMedia media, String usid) {
    }
}

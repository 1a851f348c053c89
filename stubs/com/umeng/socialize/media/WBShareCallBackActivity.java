// Plain stand-in for the Umeng share SDK's Sina Weibo callback screen: an empty Activity.
package com.umeng.socialize.media;

import android.app.Activity;

public class WBShareCallBackActivity extends Activity {
}

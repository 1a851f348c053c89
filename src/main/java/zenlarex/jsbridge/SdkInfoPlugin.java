/*
 * Replies to the bridge call "isZenlaRexSDK" with os "android" and version "4.5.1" through
 * context.a; other method names get no reply.
 */
package zenlarex.jsbridge;

import com.alibaba.mobileim.extra.xblink.jsbridge.a_2;
import com.alibaba.mobileim.extra.xblink.jsbridge.b_2;
import com.alibaba.mobileim.extra.xblink.jsbridge.g_2;

import zenlarex.config.ZenlaRexConfig;
import zenlarex.log.Logger;

public class SdkInfoPlugin extends a_2 {

  private static final String TAG = SdkInfoPlugin.class.getSimpleName();

  @Override
  public boolean a(String method, String params, b_2 context) {
    if ("isZenlaRexSDK".equals(method)) {
      reportVersion(context, params);
    }
    // Returns true for every method name, including those it ignores.
    return true;
  }

  public void reportVersion(b_2 context, String params) {
    g_2 result = new g_2();
    result.a("os", "android");
    result.a("version", ZenlaRexConfig.VERSION);
    // This check avoids building the log string when logging is off.
    if (Logger.isEnabled()) {
      Logger.debug("Base", "isZenlaRexSDK: version=" + ZenlaRexConfig.VERSION);
    }
    context.a(result);
  }


}

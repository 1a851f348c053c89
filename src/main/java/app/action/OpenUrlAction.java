/*
 * Opens a URL given in the params map under "url" as an ACTION_VIEW intent, starting it only when
 * canResolveIntent finds an activity that can handle it. The result gets b(true) in that case, and
 * b(false) when the url is null or empty or no activity matches.
 */
package app.action;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.mobileim.gingko.plugin.action.OPENIM;
import com.alibaba.mobileim.gingko.plugin.action.e_2;

import java.util.List;
import java.util.Map;

public class OpenUrlAction {

  @OPENIM
  public e_2 openUrl(Context context, Map<String, String> params) {
    e_2 result = new e_2();

    final String url = params.get("url");

    if (!TextUtils.isEmpty(url)) {
      final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
      final boolean canResolveIntent = canResolveIntent(context, intent);
      if (canResolveIntent) {
        result.b(true);
        context.startActivity(intent);
      } else {
        result.b(false);
      }
    } else {
      result.b(false);
    }
    return result;
  }

  /**
   * Any non-empty list of matching activities counts as resolvable, and the flags value 0 adds no
   * extra filtering to the query.
   */
  public static boolean canResolveIntent(Context context, Intent intent) {
    PackageManager packageManager = context.getPackageManager();
    List<ResolveInfo> list = packageManager.queryIntentActivities(intent, 0);
    return list.size() > 0;
  }
}

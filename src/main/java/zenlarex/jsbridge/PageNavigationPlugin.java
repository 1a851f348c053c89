/*
 * Answers two bridge calls, "createNewPage" and "needLogin", by consulting the open-page callback
 * reached through context.a(), then replying through either context.a or context.b with a new g_2
 * that has nothing added. Dispatch returns false whatever the method name, and unknown names get
 * no reply.
 */
package zenlarex.jsbridge;

import com.alibaba.mobileim.extra.xblink.jsbridge.a_2;
import com.alibaba.mobileim.extra.xblink.jsbridge.b_2;
import com.alibaba.mobileim.extra.xblink.jsbridge.g_2;

import org.json.JSONException;
import org.json.JSONObject;

public class PageNavigationPlugin extends a_2 {

  @Override
  public boolean a(String method, String params, b_2 context) {
    if ("createNewPage".equals(method)) {
      createNewPage(context, params);
    } else if ("needLogin".equals(method)) {
      needLogin(context, params);
    }
    return false;
  }


  private void needLogin(b_2 context, String params) {
    g_2 result = new g_2();
    // When there is no callback, or its needLogin returns false, the reply goes through context.b.
    if (context.a().getOpenH5PageCallback() != null) {
      if (context.a().getOpenH5PageCallback().needLogin(context.a().getContext(),
          context.a())) {
        context.a(result);
        return;
      }
    }
    context.b(result);
  }


  /**
   * 该函数打开一个新的web容器页面
   */
  private void createNewPage(b_2 context, String params) {
    String url = null;
    // Login defaults to required. For example, {"url":"u"} alone still runs the login check, while
    // {"login":false} skips it and passes a null url to openH5Page.
    boolean needLogin = true;
    g_2 result = new g_2();
    try {
      JSONObject json = new JSONObject(params);
      if (json.has("url")) {
        url = json.getString("url");
      }
      if (json.has("login")) {
        needLogin = json.getBoolean("login");
      }
    } catch (JSONException e) {
      // Unparseable params end the call with no reply at all.
      return;
    }

    if (context.a().getOpenH5PageCallback() != null) {
      if (needLogin && !context.a().getOpenH5PageCallback().needLogin(context.a().getContext(), context.a())) {
        context.b(result);
        return;
      }
      context.a().getOpenH5PageCallback()
          .openH5Page(context.a().getContext(), url, false);
    }
    // Reached when no callback is set or after openH5Page, so a missing callback still replies
    // through context.a.
    context.a(result);
  }


}

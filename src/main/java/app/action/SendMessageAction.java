/*
 * Sends a text message to one person described by a JSON string under "params", which holds "text"
 * and a "person" object with "appkey" and "personId". Only when all three are non-empty does it
 * look up a conversation, build a message from the text and send it with a callback whose methods
 * do nothing. The value passed to the result's b therefore reflects whether the input was
 * complete, not whether the send went through.
 */
package app.action;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.mobileim.WXAPI;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.contact.IYWContact;
import com.alibaba.mobileim.contact.ContactFactory;
import com.alibaba.mobileim.conversation.YWConversationManager;
import com.alibaba.mobileim.conversation.YWMessage;
import com.alibaba.mobileim.conversation.a_2;
import com.alibaba.mobileim.conversation.g_2;
import com.alibaba.mobileim.gingko.plugin.action.OPENIM;
import com.alibaba.mobileim.gingko.plugin.action.e_2;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SendMessageAction {

  @OPENIM
  public e_2 sendMessage(Context context, Map<String, String> params) {
    WXAPI api = WXAPI.getInstance();
    YWConversationManager conversationManager = api.getConversationManager();

    e_2 result = new e_2();

    final String paramsStr = params.get("params");
    String text = null;
    String personId = null;
    String appKey = null;
    if (!TextUtils.isEmpty(paramsStr)) {
      try {
        JSONObject paramsJson = new JSONObject(paramsStr);
        // optString returns an empty string for a missing key, so the emptiness check below also
        // catches absent fields, and a missing "params" leaves all three null.
        text = paramsJson.optString("text");

        JSONObject personJson = paramsJson.optJSONObject("person");
        if (personJson != null) {
          appKey = personJson.optString("appkey");
          personId = personJson.optString("personId");
        }
      } catch (JSONException e) {
        result.b(false);
        return result;
      }
    }

    boolean success = !TextUtils.isEmpty(text) && !TextUtils.isEmpty(personId)
        && !TextUtils.isEmpty(appKey);
    if (success) {
      IYWContact contact = ContactFactory.create(personId, appKey);
      a_2 conversation = conversationManager.getConversationCreater().a(contact);
      if (conversation == null) {
        // Looks up by personId alone when the lookup by contact yields null.
        conversation = conversationManager.getConversationCreater().a(personId);
      }
      YWMessage message = g_2.a(text);
      IWxCallback callback = new IWxCallback() {
        @Override
        public void onSuccess(Object... objects) {
        }

        @Override
        public void onProgress(int progress) {
        }

        @Override
        public void onError(int code, String info) {
        }
      };
      conversation.g().a(message, 120L, callback);
    }

    result.b(success);

    return result;
  }
}

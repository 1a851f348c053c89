/*
 * Builds NotifyPlugin objects from template notification JSON and draws styled labels into
 * TextViews. parseTemplatePlugin reads the "BIZ" object through parseTemplate into a
 * NotifyTemplate, serialises the "TMP" object with bizType added as the detail string, and copies
 * both into the plugin. applyStyledText reads a label JSON with "L" text, an optional "C" colour
 * and "A" attributes, and spans colour and strikethrough over the whole label. The plugin-type
 * helpers use the same base as BizPluginUtil, so both classes produce identical type numbers.
 */
package notify;

import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StrikethroughSpan;
import android.widget.TextView;

import com.alibaba.mobileim.channel.itf.mimsc.NotifyPlugin;
import com.alibaba.mobileim.channel.util.ChannelLogger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TemplatePluginUtil {
	private static final int PLUGIN_BASE = 0x400000;
	public static final int PLUGIN_FLAG = PLUGIN_BASE + 0x12;

	/**
	 * @param body 字符串列表
	 */
	public static StringList parseStringList(JSONArray body)
	{
		// Null input gives null; an empty array gives an empty list.
		StringList list = null;
		if (body != null)
		{
			list = new StringList();
			try
			{
				int length = body.length();
				for (int i = 0; i < length; i++) {
					list.items.add(body.getString(i));
				}
			}
			catch (JSONException e)
			{
				// One unreadable element discards the whole list rather than returning part of it.
				list = null;
			}
		}

		return list;
	}

	/**
	 * 解析富文本 L(Label)为文本内容， A（Attribute）为文本属性列表
	 * 
	 * @param obj
	 *            富文本的json obj
	 */
	public static StyledText parseStyledText(JSONObject obj)
	{
		StyledText styledText = null;
		if (obj != null)
		{
			styledText = new StyledText();
			try
			{
				if (obj.has("L"))
				{
					styledText.text = obj.getString("L");
				}
				if (obj.has("A"))
				{
				    // Here "A" must be a JSON array, whereas applyStyledText reads "A" as a
				    // string.
				    JSONArray attrsArray = obj.getJSONArray("A");
	                int length = attrsArray.length();
	                for (int i = 0; i < length; i++) {
	                    styledText.attributes.items.add(attrsArray.getString(i));
	                }
				}
			}
			catch (JSONException e)
			{
			    ChannelLogger.e("WxException", e.getMessage(), e);
			    // Any failure, including "A" not being an array, drops the whole result, even a
			    // label already read.
			    styledText = null;
			}
		}

		return styledText;
	}

	/**
	 * Returns null when "tmpId" is absent or when a present key cannot be read as its type, for
	 * example a non-numeric "bizMode"; absent optional keys keep the empty-string or zero
	 * defaults.
	 */
	private static NotifyTemplate parseTemplate(JSONObject bizJo) {

        NotifyTemplate template = new NotifyTemplate();
        try {
            if (bizJo.has("tmpId")) {
                template.tmpId = bizJo.getInt("tmpId");
                if (bizJo.has("title")) {
                    template.title = bizJo.getString("title");
                }
                if (bizJo.has("summary")) {
                    template.summary = bizJo.getString("summary");
                }
                if (bizJo.has("bizType")) {
                    template.bizType = bizJo.getString("bizType");
                }
                if (bizJo.has("icon")) {
                    template.icon = bizJo.getString("icon");
                }
                if (bizJo.has("bizMode")) {
                    template.bizMode = bizJo.getInt("bizMode");
                }
                if (bizJo.has("action")) {
                    // Wraps the array back into an object, so [{"k":1}] becomes
                    // {"action":[{"k":1}]}.
                    template.action = "{\"action\":" + bizJo.getJSONArray("action").toString() + "}";
                }
                if (bizJo.has("expTime")) {
                    template.expTime = bizJo.getInt("expTime");
                }
                if (bizJo.has("itemId")) {
                    template.itemId = bizJo.getString("itemId");
                }
                if (bizJo.has("body")) {
                    template.body = bizJo.getString("body");
                }
            } else {
                template = null;
            }

        } catch (JSONException e) {
            ChannelLogger.e("WxException", e.getMessage(), e);
            template = null;
        }

        return template;
    }

	public static NotifyPlugin parseTemplatePlugin(String jsonString)
	{
		String tmpString = null;
		NotifyTemplate tmp = null;
		if (jsonString != null) {
            
            try {
                JSONObject jo = new JSONObject(jsonString);
                
                // getJSONObject throws when "BIZ" is absent or is not an object, which lands in
                // the catch with tmp still null.
                JSONObject bizJo = jo.getJSONObject("BIZ");
                if (bizJo == null) {
                    return null;
                }
                
                tmp = parseTemplate(bizJo);

                // tmp is already assigned at this point, so if "TMP" is missing and this call
                // throws, a plugin is still built, with a null detail string.
                Object tmpObj = jo.get("TMP");
                if (tmpObj instanceof JSONObject) {
                    
                    JSONObject tmpJo = (JSONObject)tmpObj;
                    //add bizType
                    if (tmp != null) {
                        // Copies bizType into the TMP object so the serialised detail string
                        // carries it as well; without a template, TMP is serialised unchanged.
                        tmpJo.put("bizType", tmp.bizType);
                    }
                    tmpString = tmpJo.toString();
                }
                
            } catch (JSONException e) {
                ChannelLogger.e("WxException", e.getMessage(), e);
            }
        }
		
		NotifyPlugin plugin = null;
		// Only a BIZ object with a tmpId yields a plugin; every other path returns null.
		if (tmp != null)
		{
			plugin = new NotifyPlugin();
			plugin.setItemid(tmp.itemId);
			plugin.setExpireTime(tmp.expTime);
			plugin.setNotifyType(tmp.tmpId);
			plugin.setTitle(tmp.title);
			plugin.setImageurl(tmp.icon);
			plugin.setMsgbody(tmp.summary);
			plugin.setDetailurl(tmpString);
			plugin.setClickParam(tmp.action);
			plugin.setClickType(0x10);
			plugin.setExtraFlag(tmp.bizMode);
		}
		return plugin;					
	}

	public static String sysPluginName(int appId) {
		// Same encoding as BizPluginUtil: appId 5 gives "sysplugin4194309".
		return "sysplugin" + encodeType(appId);
	}

	public static int encodeType(int appId) {
		return PLUGIN_BASE + appId;
	}

	public static int decodeType(int sysPid) {
		return sysPid - PLUGIN_BASE;
	}

	public static boolean isPluginType(int msgType) {
		// Any value at or above 0x400000 counts as a plugin type.
		return msgType >= PLUGIN_BASE;
	}
    
    /**
     * textview 适配富文本
     * @param textTag
     */
    public static void applyStyledText(TextView textView, String textTag) {
        // A null view or an empty tag leaves the view untouched.
        if (textView == null || TextUtils.isEmpty(textTag)) {
            return;
        }
        ChannelLogger.d("devlog", "textTag:" + textTag);
        String data = "";
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(textTag);
        } catch (JSONException e) {
            // A tag that is not JSON is shown as plain text.
            textView.setText(textTag);
            return;
        }

        //解析富文本的Label文案
        if (jsonObject.has("L")){
            try {
                // A JSON tag without "L" returns early and leaves the view's current text in
                // place.
                data = jsonObject.getString("L");
            } catch (JSONException e) {
                textView.setText(textTag);
                return;
            }
        } else {
            //不带L字段，属于不合法的json格式
            return;
        }
        // Both spans cover the whole label and are applied independently, so a bad colour does not
        // prevent the strikethrough.
        SpannableStringBuilder sp = new SpannableStringBuilder(data);
        //解析富文本Color
        try {
            if (jsonObject.has("C")) {
                String color = jsonObject.getString("C");
                // "#RRGGBB" or "#AARRGGBB"; "#FF0000" gives opaque red. A malformed or empty value
                // leaves the label uncoloured.
                int textColor = Color.parseColor(color);
                sp.setSpan(new ForegroundColorSpan(textColor), 0, data.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        } catch (JSONException | IllegalArgumentException | IndexOutOfBoundsException e) {
        }
        //解析富文本属性
        try {
            // Any "A" value whose text contains the letter S turns on strikethrough;
            // {"L":"Sale","C":"#FF0000","A":"S"} shows "Sale" in red and struck through.
            if (jsonObject.has("A") && jsonObject.getString("A").contains("S")) {
                sp.setSpan(new StrikethroughSpan(), 0, data.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        } catch (JSONException e) {

        }

        textView.setText(sp);
        return;
    }
}

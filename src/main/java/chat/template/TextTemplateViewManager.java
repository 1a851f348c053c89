/*
 * Renders chat rows for template messages whose payload is a JSON object. createView inflates a
 * row and stores a TextViewHolder as its tag; bindView reads that holder back, shows the payload's
 * "text" field and takes the sender id from its "from" field. getItemView ties the two together,
 * reusing a recycled row only when its tag is already a TextViewHolder. The listeners given to the
 * constructor are shared by every row: the long-click listener is attached on each bind, and the
 * others once per created row.
 */
package chat.template;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.mobileim.WXAPI;
import com.alibaba.mobileim.h_2;
import com.alibaba.mobileim.channel.util.ChannelLogger;
import com.alibaba.mobileim.conversation.YWMessage;
import com.alibaba.mobileim.fundamental.widget.WXNetworkImageView;
import com.alibaba.mobileim.lib.model.message.TemplateMessage;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 文本模板消息。
 *
 */
public class TextTemplateViewManager extends BaseMessageAdapter {
    
    /**
     * Attached to the content views on every bind. Each of those views is tagged with its row
     * position, so the listener can tell which message was pressed.
     */
    private View.OnLongClickListener longClickListener;
    private View.OnClickListener avatarClickListener;
    private View.OnClickListener sendStateClickListener;


    /**
     * Convenience form with no avatar or send-state listeners, so createView attaches no click
     * handlers to those views.
     */
    public TextTemplateViewManager(Context context, List<YWMessage> messages, View.OnLongClickListener longClickListener) {
        this(context,messages,longClickListener,null,null);
    }



    public TextTemplateViewManager(Context context, List<YWMessage> messages, View.OnLongClickListener longClickListener,
            View.OnClickListener avatarClickListener, View.OnClickListener sendStateClickListener) {
        super(context,messages);
        this.longClickListener =longClickListener;
        this.avatarClickListener = avatarClickListener;
        this.sendStateClickListener = sendStateClickListener;

    }


    public View createView() {
        TextViewHolder holderView = new TextViewHolder();
        View convertView = View.inflate(context, h_2.d("layout", "aliwx_template_text_item"), null);
        holderView.contentLayout = convertView.findViewById(h_2.d("id", "content_layout"));
        holderView.content = (TextView) convertView.findViewById(h_2.d("id", "content"));
        holderView.showTime = (TextView) convertView.findViewById(h_2.d("id", "show_time"));
        holderView.line = (ImageView) convertView.findViewById(h_2.d("id", "line"));
        holderView.leftHead = (WXNetworkImageView) convertView.findViewById(h_2.d("id", "left_head"));
        holderView.rightHead = (WXNetworkImageView) convertView.findViewById(h_2.d("id", "right_head"));
        holderView.sendState = convertView.findViewById(h_2.d("id", "send_state"));
        holderView.sendStateProgress = convertView.findViewById(h_2.d("id", "send_state_progress"));
        holderView.leftFrom = (TextView) convertView.findViewById(h_2.d("id", "left_from"));
        holderView.leftName = (TextView) convertView.findViewById(h_2.d("id", "left_name"));
        holderView.rightFrom = (TextView) convertView.findViewById(h_2.d("id", "right_from"));
        if(avatarClickListener != null){
            holderView.leftHead.setOnClickListener(avatarClickListener);
            holderView.rightHead.setOnClickListener(avatarClickListener);
        }
        if(sendStateClickListener != null){
            holderView.sendState.setOnClickListener(sendStateClickListener);
        }
        // bindView and getItemView read this holder back from the tag, and a row without it is
        // never reused.
        convertView.setTag(holderView);
        return convertView;
    }

    public boolean bindView(View convertView, int position, int subVersion, com.alibaba.mobileim.kit.contact.a_2 item) {
        TextViewHolder holder = (TextViewHolder)convertView.getTag();
        // Time and divider are hidden first so a recycled row never shows an earlier message's
        // timestamp. bindTime may show them again, but only when an item is given.
        holder.showTime.setVisibility(View.GONE);
        holder.line.setVisibility(View.GONE);
        if(messages != null && position < messages.size() && holder != null){
            YWMessage msg = messages.get(position);
            if (msg!=null && msg instanceof TemplateMessage) {
                holder.content.setOnLongClickListener(longClickListener);
                holder.content.setTag(position);
                holder.contentLayout.setOnLongClickListener(longClickListener);
                holder.contentLayout.setTag(position);
                TemplateMessage templateMessage = (TemplateMessage)msg;
                String openId = WXAPI.getInstance().getLoginUserId();
                // The payload becomes a string through String.valueOf, so a null payload turns
                // into the text "null". That fails to parse and yields a null sender id.
                String fromId = bindTextContent(String.valueOf(templateMessage.getTmp()),holder,subVersion);
                // When item is null, as it is from getItemView, only the text is bound and the
                // avatar, names and time are left as they were.
                if(item != null){
                    bindCommon(item, holder, (TemplateMessage)msg, openId, fromId);
                    bindTime(position, holder.showTime, holder.line);
                }
            }
        }
        return true;
    }




    /**
     * Returns null only when the row has no holder, because bindView always reports success.
     */
    public View getItemView(int position, View convertView, ViewGroup parent, int subVersion) {
        View retView = null;
        if (convertView != null && convertView.getTag() instanceof TextViewHolder) {
            retView = convertView;
        } else {
            retView = createView();
        }
        TextViewHolder holder = (TextViewHolder) retView.getTag();
        if (holder == null) {
            retView = null;
        } else {
            if (!bindView(retView, position, subVersion,null)) {
                retView = null;
            }
        }
        return retView;
    }

    /**
     * Parses result as JSON only for subVersion 20003. It sets the "text" value on the content
     * view and returns the "from" value when it is non-empty. Any other subVersion, a missing or
     * empty "from", or invalid JSON (which is logged) gives null. Example:
     * {"text":"hi","from":"u1"} shows "hi" and returns "u1".
     */
    private String bindTextContent(String result,TextViewHolder holder,int subVersion){
        // 20003：文本模板
        if (subVersion == 20003 && result != null) {
            try {
                JSONObject js = new JSONObject(result);
                if (js != null) {
                    if (js.has("text")) {
                        String text = js.getString("text");
                        holder.content.setText(text);
                        holder.content.setVisibility(View.VISIBLE);
                    }
                    if (js.has("from")) {
                        String fromId = js.getString("from");
                        if (!TextUtils.isEmpty(fromId)) {
                            return fromId;
                        }
                    }
                }
            } catch (JSONException e) {
                ChannelLogger.e("TextHtmlViewManager", e.getMessage(), e);
            }
        }
        return null;
    }

    /**
     * Adds the single text view to the shared row fields that createView fills.
     */
    static class TextViewHolder extends BaseViewHolder {
        TextView content;

    }
}

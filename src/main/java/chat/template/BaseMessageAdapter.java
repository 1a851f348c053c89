package chat.template;

import android.content.Context;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.mobileim.channel.message.MessageItem;
import com.alibaba.mobileim.conversation.YWMessage;
import com.alibaba.mobileim.lib.model.message.TemplateMessage;

import java.util.List;

/**
 * Shared row binding of the template message views: which side the sender is on, and the time label.
 */
public class BaseMessageAdapter {
    /** A time label is shown when a message comes this many seconds after the one before it. */
    private static final long TIME_GAP = 180;

    protected Context context;
    protected List<YWMessage> messages;

    public BaseMessageAdapter(Context context, List<YWMessage> messages) {
        this.context = context;
        this.messages = messages;
    }

    /** The logged-in user's own messages show the right head, others the left head and the sender's name. */
    protected void bindCommon(com.alibaba.mobileim.kit.contact.a_2 item, BaseViewHolder holder, TemplateMessage msg,
            String openId, String fromId) {
        String sender = fromId != null ? fromId : msg.getAuthorId();
        boolean self = sender != null && sender.equals(openId);
        holder.leftHead.setVisibility(self ? View.GONE : View.VISIBLE);
        holder.leftName.setVisibility(self ? View.GONE : View.VISIBLE);
        holder.leftName.setText(item.a(sender));
        holder.rightHead.setVisibility(self ? View.VISIBLE : View.GONE);
        holder.leftFrom.setVisibility(View.GONE);
        holder.rightFrom.setVisibility(View.GONE);
        holder.sendState.setVisibility(View.GONE);
        holder.sendStateProgress.setVisibility(View.GONE);
    }

    protected void bindTime(int position, TextView showTime, ImageView line) {
        long time = timeOf(position);
        if (time > 0 && (position == 0 || time - timeOf(position - 1) >= TIME_GAP)) {
            showTime.setText(DateFormat.format("yyyy-MM-dd HH:mm", time * 1000));
            showTime.setVisibility(View.VISIBLE);
            line.setVisibility(View.VISIBLE);
        }
    }

    private long timeOf(int position) {
        YWMessage msg = messages.get(position);
        return msg instanceof MessageItem ? ((MessageItem) msg).getTime() : 0;
    }
}

package chat.template;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.mobileim.fundamental.widget.WXNetworkImageView;

/**
 * The views every template message row has: time, sender heads, names and send state.
 */
class BaseViewHolder {
    View contentLayout;
    TextView showTime;
    ImageView line;
    WXNetworkImageView leftHead;
    WXNetworkImageView rightHead;
    View sendState;
    View sendStateProgress;
    TextView leftFrom;
    TextView leftName;
    TextView rightFrom;
}

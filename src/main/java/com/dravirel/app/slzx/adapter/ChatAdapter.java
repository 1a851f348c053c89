/*
 * Renders a chat conversation from a list of ChatBean messages. Each row holds two alternative
 * layouts from item_chat_one. getView shows the layout that fits the message's sender, hides the
 * other, and puts the avatar and text into the visible one. Views are inflated once, their holder
 * is filled by xUtils injection and kept in the tag, and the shared Universal Image Loader
 * instance loads the avatars.
 */
package com.dravirel.app.slzx.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.dravirel.app.slzx.R;
import com.dravirel.app.slzx.bean.ChatBean;
import com.dravirel.app.slzx.common.ImageOptions;
import com.dravirel.app.slzx.widget.CircleImageView;

import java.util.ArrayList;

/**
 * 聊天界面的适配器
 *
 */
public class ChatAdapter extends BaseAdapter {
    private ArrayList<ChatBean> chatBeans;
    private ImageLoader imageLoader;

    public ChatAdapter(ArrayList<ChatBean> chatBeans) {
        super();
        this.chatBeans = chatBeans;
        this.imageLoader = ImageLoader.getInstance();
    }

    @Override
    public int getCount() {
        return chatBeans != null ? chatBeans.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return chatBeans != null ? chatBeans.get(position) : false;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ChatHolder holder = null;
        if (convertView == null) {
            convertView = LinearLayout.inflate(parent.getContext(), R.layout.item_chat_one, null);
            holder = new ChatHolder();
            convertView.setTag(holder);
            ViewUtils.inject(holder, convertView);
        } else {
            holder = (ChatHolder) convertView.getTag();
        }
        ChatBean chatBean = chatBeans.get(position);
        // Only the first message shows the time view. Every other row hides it, which also clears
        // it on a recycled view that once showed row 0.
        if (position == 0) {
        	holder.oneTime.setVisibility(View.VISIBLE);
        } else {
        	holder.oneTime.setVisibility(View.GONE);
        }
        // Messages from others use the first layout and the user's own use the second. Both
        // visibilities are set on every pass, because a recycled view may still show the other
        // side's layout.
        if (!chatBean.isSelf()) {
        	holder.oneLayout.setVisibility(View.VISIBLE);
        	holder.twoLayout.setVisibility(View.GONE);
        	// The avatar URL is used as the bean gives it, with no server prefix, unlike the other
        	// adapters in this package.
        	this.imageLoader.displayImage(chatBean.getHeadUrl(), holder.oneHead,ImageOptions.EXACT_SCALE_OPTIONS);
        	holder.oneContent.setText(chatBean.getContent());
        } else {
        	holder.oneLayout.setVisibility(View.GONE);
        	holder.twoLayout.setVisibility(View.VISIBLE);
        	this.imageLoader.displayImage(chatBean.getHeadUrl(), holder.twoHead,ImageOptions.EXACT_SCALE_OPTIONS);
        	holder.twoContent.setText(chatBean.getContent());
        }
        return convertView;
    }

    public class ChatHolder {
        @ViewInject(R.id.tv_one_time)
        TextView oneTime;
        @ViewInject(R.id.ll_chat_one)
        LinearLayout oneLayout;
        @ViewInject(R.id.iv_one_head)
        CircleImageView oneHead;
        @ViewInject(R.id.tv_one_content)
        TextView oneContent;
        @ViewInject(R.id.ll_chat_two)
        LinearLayout twoLayout;
        @ViewInject(R.id.iv_two_head)
        CircleImageView twoHead;
        @ViewInject(R.id.tv_two_content)
        TextView twoContent;
    }
}

/*
 * Fills the community column list from CommunityOneBean items, one row per bean. A new row
 * inflates item_community_one, gets its views through xUtils injection into a CommunityOneHolder
 * kept in the view's tag, and is reused for later rows. Each bind loads the bean's picture, joined
 * to a fixed server address, through the shared Universal Image Loader instance. It then writes
 * the title, body text, comment count and view count into text views.
 */
package com.dravirel.app.slzx.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.dravirel.app.slzx.R;
import com.dravirel.app.slzx.bean.CommunityOneBean;
import com.dravirel.app.slzx.common.ImageOptions;

import java.util.ArrayList;

/**
 * 社区栏目的适配器
 *
 */
public class CommunityOneAdapter extends BaseAdapter {
    private ArrayList<CommunityOneBean> oneBeans;
    private ImageLoader imageLoader;

    public CommunityOneAdapter(ArrayList<CommunityOneBean> oneBeans) {
        super();
        this.oneBeans = oneBeans;
        this.imageLoader = ImageLoader.getInstance();
    }

    @Override
    public int getCount() {
        // A null list is treated as empty.
        return oneBeans != null ? oneBeans.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Returns Boolean false, not null, when the list is missing.
        return oneBeans != null ? oneBeans.get(position) : false;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CommunityOneHolder holder = null;
        if (convertView == null) {
            convertView = LinearLayout.inflate(parent.getContext(), R.layout.item_community_one, null);
            holder = new CommunityOneHolder();
            convertView.setTag(holder);
            ViewUtils.inject(holder, convertView);
        } else {
            holder = (CommunityOneHolder) convertView.getTag();
        }
        CommunityOneBean oneBean = oneBeans.get(position);
        // The picture path is appended as it is, so it needs its own leading separator, as in
        // "/p.jpg".
        this.imageLoader.displayImage("http://media-server.example"+oneBean.getPicUrl(), holder.bodyImage,ImageOptions.EXACT_SCALE_OPTIONS);
        // Every field is written on each bind, so a recycled row never keeps the previous bean's
        // text.
        holder.titleText.setText(oneBean.getTitle());
        holder.contentText.setText(oneBean.getContent());
        holder.commentText.setText(oneBean.getCommentNum());
        holder.lookText.setText(oneBean.getLookNum());
        return convertView;
    }

    public class CommunityOneHolder {
        @ViewInject(R.id.iv_body)
        ImageView bodyImage;
        @ViewInject(R.id.tv_body_title)
        TextView titleText;
        @ViewInject(R.id.tv_body_content)
        TextView contentText;
        @ViewInject(R.id.tv_body_comment)
        TextView commentText;
        @ViewInject(R.id.tv_body_look)
        TextView lookText;
    }
}

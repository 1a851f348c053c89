/*
 * Shows the user's own community posts, one CommunityTwoBean per row, each with an avatar, name,
 * time, text, a picture grid, a classification and a comment count. Each row's holder owns a
 * CommunityTwoOneAdapter for its grid, created once when the row view is inflated and given the
 * current post's pictures on every bind. Taps are not handled here but turned into handler
 * messages carrying the row position: what=1 for delete, and what=0 for the head area and for the
 * v_pic view.
 */
package com.dravirel.app.slzx.adapter;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.dravirel.app.slzx.R;
import com.dravirel.app.slzx.bean.CommunityTwoBean;
import com.dravirel.app.slzx.common.ImageOptions;
import com.dravirel.app.slzx.widget.CircleImageView;
import com.dravirel.app.slzx.widget.MyGridView;

import java.util.ArrayList;

/**
 * 我的留言适配器
 */
public class MeCommunityAdapter extends BaseAdapter {
    private ArrayList<CommunityTwoBean> twoBeans; //数据对象
    private ImageLoader imageLoader; //图片加载
    /**
     * Receives the click messages; the receiver reads the row from the "position" bundle entry.
     */
    private Handler handler; //通信

    public MeCommunityAdapter(ArrayList<CommunityTwoBean> twoBeans, Handler handler) {
        this.twoBeans = twoBeans;
        this.handler = handler;
        imageLoader = ImageLoader.getInstance();
    }

    /**
     * 获取数据条数
     *
     * @return 数据条数
     */
    @Override
    public int getCount() {
        return twoBeans != null ? twoBeans.size() : 0;
    }

    /**
     * 获取对应位置的数据
     *
     * @param position 位置
     * @return 数据对象
     */
    @Override
    public Object getItem(int position) {
        return twoBeans != null ? twoBeans.get(position) : false;
    }

    /**
     * 获取id
     *
     * @param position 位置
     * @return id
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * 获取视图
     *
     * @param position    位置
     * @param convertView 参照视图
     * @param parent      父类容器
     * @return 视图
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CommunityHolder holder;
        if (convertView == null) {
            convertView = LinearLayout.inflate(parent.getContext(), R.layout.item_me_community, null); //加载布局
            holder = new CommunityHolder(position); //实例化CommunityHolder类
            // Each inflated row gets its own picture adapter, kept in the holder so recycled rows
            // reuse it instead of building a new one.
            holder.picAdapter = new CommunityTwoOneAdapter();
            convertView.setTag(holder); //设置标签
            ViewUtils.inject(holder, convertView); //xUtils框架注解
        } else {
            holder = (CommunityHolder) convertView.getTag();
        }
        holder.position = position; //复用视图时更新位置
        // The grid's adapter is given this post's pictures and refreshed, so a recycled row does
        // not show the previous post's images.
        holder.picAdapter.setContentPics(twoBeans.get(position).getContentPics());
        holder.picAdapter.notifyDataSetChanged(); //通知刷新图片
        CommunityTwoBean communityBean = twoBeans.get(position);
        // The avatar path is appended to a fixed server host.
        imageLoader.displayImage("http://app-server.example" + communityBean.getHeadUrl(), holder.headImage, ImageOptions.EXACT_SCALE_OPTIONS); //加载头像
        holder.nameText.setText(communityBean.getName());
        holder.timeText.setText(communityBean.getSendTime());
        holder.contentText.setText(communityBean.getContent());
        // Set on every bind; setting an adapter makes the grid rebuild its cells from it.
        holder.picGrid.setAdapter(holder.picAdapter);
        holder.classifyText.setText(communityBean.getClassify());
        holder.commentNumText.setText(communityBean.getCommentNum());
        return convertView;
    }

    /**
     * 点击内部类
     */
    public class CommunityHolder {
        /**
         * Updated on every bind so messages name the row now shown, not the row the view was
         * created for.
         */
        private int position;
        @ViewInject(R.id.ll_head)
        LinearLayout headLayout;
        @ViewInject(R.id.iv_head)
        CircleImageView headImage;
        @ViewInject(R.id.tv_name)
        TextView nameText;
        @ViewInject(R.id.tv_time)
        TextView timeText;
        @ViewInject(R.id.tv_content)
        TextView contentText;
        @ViewInject(R.id.gv_content_pic)
        MyGridView picGrid;
        @ViewInject(R.id.tv_classify)
        TextView classifyText;
        @ViewInject(R.id.tv_comment_num)
        TextView commentNumText;
        /**
         * Bound so that its tap reaches handleClick, which routes taps by view id.
         */
        @ViewInject(R.id.tv_delete)
        TextView deleteText;
        CommunityTwoOneAdapter picAdapter;

        public CommunityHolder(int position) {
            this.position = position;
        }

        /**
         * 注解点击事件
         *
         * @param view 视图
         */
        @OnClick({R.id.ll_head, R.id.tv_delete, R.id.v_pic})
        public void handleClick(View view) {
            switch (view.getId()) {
                case R.id.ll_head:
                    // Head taps send what=0 with the position.
                    Message headMessage = new Message();
                    headMessage.what = 0;
                    Bundle headBundle = new Bundle();
                    headBundle.putInt("position", position);
                    headMessage.setData(headBundle);
                    handler.sendMessage(headMessage);
                    break;
                // Delete sends what=1 so the receiver can tell it from the other two taps.
                case R.id.tv_delete:
                    Message deleteMessage = new Message();
                    deleteMessage.what = 1;
                    Bundle deleteBundle = new Bundle();
                    deleteBundle.putInt("position", position);
                    deleteMessage.setData(deleteBundle);
                    handler.sendMessage(deleteMessage);
                    break;
                // The picture view sends the same what=0 message as the head area, so the receiver
                // cannot tell the two apart.
                case R.id.v_pic:
                    Message picMessage = new Message();
                    picMessage.what = 0;
                    Bundle picBundle = new Bundle();
                    picBundle.putInt("position", position);
                    picMessage.setData(picBundle);
                    handler.sendMessage(picMessage);
                    break;
            }
        }
    }
}

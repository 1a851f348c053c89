/*
 * Lists the comments under a community topic, with the replies to each comment in a nested list.
 * Each bind builds a fresh CommunityTwoTwoAdapter for the row, registers it on the row's bean, and
 * fills it from the bean's reply list, or hides the reply area when there are no replies. Taps on
 * a row reach the Handler given to the constructor as a Message with what 0 and the row position
 * under "position".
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
import com.dravirel.app.slzx.bean.CommunityCommentBean;
import com.dravirel.app.slzx.common.ImageOptions;
import com.dravirel.app.slzx.widget.CircleImageView;
import com.dravirel.app.slzx.widget.MyListView;

import java.util.ArrayList;

/**
 * 社区话题的适配器
 *
 */
public class CommunityTopicAdapter extends BaseAdapter {
    private ArrayList<CommunityCommentBean> commentBeans;
    private ImageLoader imageLoader;
    /**
     * Used by every row holder for tap messages, and passed to every nested reply adapter this
     * adapter creates.
     */
    private Handler handler;

    public CommunityTopicAdapter(ArrayList<CommunityCommentBean> commentBeans,Handler handler) {
        super();
        this.commentBeans = commentBeans;
        this.handler = handler;
        this.imageLoader = ImageLoader.getInstance();
    }

    @Override
    public int getCount() {
        return commentBeans != null ? commentBeans.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return commentBeans != null ? commentBeans.get(position) : false;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CommunityTopicHolder holder = null;
        if (convertView == null) {
            convertView = LinearLayout.inflate(parent.getContext(), R.layout.item_community_topic, null);
            // The position given here only lasts until the view is recycled, because the bind
            // below overwrites it.
            holder = new CommunityTopicHolder(position);
            convertView.setTag(holder);
            ViewUtils.inject(holder, convertView);
        } else {
            holder = (CommunityTopicHolder) convertView.getTag();
        }
        // A reused view is bound to this row on every pass: its position, and a nested reply
        // adapter of its own that this row's bean keeps.
        holder.position = position;
        holder.commentAdapter = new CommunityTwoTwoAdapter(position,handler);
        commentBeans.get(position).setTwoTwoAdapter(holder.commentAdapter);
        holder.commentList.setAdapter(holder.commentAdapter);
        // The reply area starts hidden and is shown only when the bean has at least one reply.
        holder.commentLayout.setVisibility(View.GONE);
        if (commentBeans.get(position).getCommentBeans()!=null&&commentBeans.get(position).getCommentBeans().size()>0) {
        	holder.commentLayout.setVisibility(View.VISIBLE);
        	// The bean's isDevelop flag goes to setMore before the list is set, and
        	// notifyDataSetChanged then redraws the nested list.
        	holder.commentAdapter.setMore(commentBeans.get(position).isDevelop());
        	holder.commentAdapter.setCommentBeans(commentBeans.get(position).getCommentBeans());
        	holder.commentAdapter.notifyDataSetChanged();
        }else{
        	holder.commentLayout.setVisibility(View.GONE);
        }
        CommunityCommentBean communityCommentBean = commentBeans.get(position);
        // The avatar path is appended to a fixed server address with no separator added.
        this.imageLoader.displayImage("http://media-server.example"+communityCommentBean.getHeadUrl(), holder.headImage,ImageOptions.EXACT_SCALE_OPTIONS);
        holder.nameText.setText(communityCommentBean.getResultName());
        holder.timeText.setText(communityCommentBean.getSendTime());
        holder.contentText.setText(communityCommentBean.getContent());
        // A null reply list, which the block above allows, counts as no replies.
        holder.commentNumText.setText((communityCommentBean.getCommentBeans()!=null?communityCommentBean.getCommentBeans().size():0)+"");
        return convertView;
    }

    public class CommunityTopicHolder {
        /**
         * The row that this holder's view currently shows; onTopicClick reads it.
         */
        int position;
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
        @ViewInject(R.id.tv_comment_num)
        TextView commentNumText;
        @ViewInject(R.id.ll_comment)
        LinearLayout commentLayout;
        @ViewInject(R.id.lv_comment)
        MyListView commentList;
        /**
         * Replaced on every bind, so it always belongs to the row the view shows.
         */
        CommunityTwoTwoAdapter commentAdapter;
        public CommunityTopicHolder(int position) {
			super();
			this.position = position;
		}

		/**
		 * xUtils wires this to the ll_topic view when the holder is injected. A tap sends what 0
		 * with the stored position, so tapping the third row sends position 2.
		 */
		@OnClick({R.id.ll_topic})
        public void onTopicClick(View view){
        	switch (view.getId()) {
			case R.id.ll_topic:
				Message message = new Message();
				message.what = 0;
				Bundle bundle = new Bundle();
				bundle.putInt("position", position);
				message.setData(bundle );
				handler.sendMessage(message );
				break;
			}
        }
    }
}

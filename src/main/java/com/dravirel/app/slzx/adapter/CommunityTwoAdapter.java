/*
 * Drives the community topic list from CommunityTwoBean items. Each row shows the poster's avatar,
 * name, time, text, category and comment count. A row can also show a picture grid fed by a
 * CommunityTwoOneAdapter, which the row keeps for its lifetime, and a reply list fed by a
 * CommunityTwoTwoAdapter, which is rebuilt on every bind. Taps on the row reach the Handler given
 * to the constructor as a Message with what 0 and the row position under "position".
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
import com.dravirel.app.slzx.widget.MyListView;

import java.util.ArrayList;

/**
 * 社区话题列表的适配器
 *
 */
public class CommunityTwoAdapter extends BaseAdapter {
    private ArrayList<CommunityTwoBean> twoBeans;
    private ImageLoader imageLoader;
    /**
     * Used by the row holders and passed to each reply adapter; every tap message is sent here.
     */
    private Handler handler;

    public CommunityTwoAdapter(ArrayList<CommunityTwoBean> twoBeans,Handler handler) {
        super();
        this.twoBeans = twoBeans;
        this.handler = handler;
        this.imageLoader = ImageLoader.getInstance();
    }

    @Override
    public int getCount() {
        // Gives the list size, or 0 for a null list; the size check does not change the result.
        return twoBeans != null && twoBeans.size()>0 ? twoBeans.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return twoBeans != null ? twoBeans.get(position) : false;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CommunityTwoHolder holder = null;
        if (convertView == null) {
            convertView = LinearLayout.inflate(parent.getContext(), R.layout.item_community_two, null);
            // This position lasts until the view is recycled, because each bind below overwrites
            // it.
            holder = new CommunityTwoHolder(position);
            convertView.setTag(holder);
            ViewUtils.inject(holder, convertView);
            // Each row view gets its own grid adapter once. On every bind it is reloaded with the
            // current row's data.
            holder.picAdapter = new CommunityTwoOneAdapter();
            holder.picGrid.setAdapter(holder.picAdapter);
        } else {
            holder = (CommunityTwoHolder) convertView.getTag();
        }
        holder.position = position; // a reused view reports the row it shows now in tap messages
        holder.commentAdapter = new CommunityTwoTwoAdapter(position,handler); // and so do its replies
        holder.commentList.setAdapter(holder.commentAdapter);
        // The grid starts hidden and is shown only when the bean has at least one picture.
        holder.picGrid.setVisibility(View.GONE);
        if (twoBeans.get(position).getContentPics()!=null && twoBeans.get(position).getContentPics().size()>0) {
        	holder.picGrid.setVisibility(View.VISIBLE);
        	// The grid adapter keeps the bean's own list, not a copy, and notifyDataSetChanged
        	// then redraws it. A hidden grid may still hold an earlier row's list.
        	holder.picAdapter.setContentPics(twoBeans.get(position).getContentPics());
        	holder.picAdapter.notifyDataSetChanged();
        }else{
        	holder.picGrid.setVisibility(View.GONE);
        }
        // The reply area is hidden unless the bean has replies. When it has some, the bean's
        // isDevelop flag goes to setMore, and its reply list is loaded and redrawn.
        holder.commentLayout.setVisibility(View.GONE);
        if (twoBeans.get(position).getCommentBeans()!=null && twoBeans.get(position).getCommentBeans().size()>0) {
        	holder.commentLayout.setVisibility(View.VISIBLE);
        	holder.commentAdapter.setMore(twoBeans.get(position).isDevelop());
        	holder.commentAdapter.setCommentBeans(twoBeans.get(position).getCommentBeans());
        	holder.commentAdapter.notifyDataSetChanged();
        }else{
        	holder.commentLayout.setVisibility(View.GONE);
        }
        CommunityTwoBean twoBean = twoBeans.get(position);
        // The avatar path is joined to a fixed server address with no separator added.
        this.imageLoader.displayImage("http://media-server.example"+twoBean.getHeadUrl(), holder.headImage,ImageOptions.EXACT_SCALE_OPTIONS);
        holder.nameText.setText(twoBean.getName());
        holder.timeText.setText(twoBean.getSendTime());
        holder.contentText.setText(twoBean.getContent());
        holder.classifyText.setText(twoBean.getClassify());
        // The count comes from the bean, not from the size of its reply list.
        holder.commentNumText.setText(twoBean.getCommentNum());
        return convertView;
    }

    public class CommunityTwoHolder {
        /**
         * Private, yet the outer adapter can write it because this is an inner class; onTopicClick
         * sends it.
         */
        private int position;
        @ViewInject(R.id.ll_topic)
        LinearLayout topicLayout;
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
        @ViewInject(R.id.ll_comment)
        LinearLayout commentLayout;
        @ViewInject(R.id.lv_comment)
        MyListView commentList;
        CommunityTwoOneAdapter picAdapter;
        CommunityTwoTwoAdapter commentAdapter;

		public CommunityTwoHolder(int position) {
			super();
			this.position = position;
		}

		/**
		 * xUtils binds both views when the holder is injected. A tap on either view sends the same
		 * message, what 0 with the stored position, so a tap on the fifth row sends position 4.
		 */
		@OnClick({R.id.ll_topic,R.id.v_topic})
        public void onTopicClick(View view){
        	switch (view.getId()) {
        	case R.id.ll_topic:
        		Message rowMessage = new Message();
				rowMessage.what = 0;
				Bundle rowBundle = new Bundle();
				rowBundle.putInt("position", position);
				rowMessage.setData(rowBundle );
				handler.sendMessage(rowMessage );
        		break;
			case R.id.v_topic:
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

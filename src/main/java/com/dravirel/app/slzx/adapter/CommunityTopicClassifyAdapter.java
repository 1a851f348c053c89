/*
 * Shows the topic categories as a list of names and highlights one of them. The highlighted row is
 * the one whose name equals the name of the bean set through setTopicClassifyBean, or the first
 * row while none is set. Highlighted text is selected and colored TitleBg, and the rest is
 * unselected and colored Text. Rows are inflated once and reused through an xUtils-injected holder
 * kept in the view's tag.
 */
package com.dravirel.app.slzx.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.dravirel.app.slzx.R;
import com.dravirel.app.slzx.bean.CommunityTopicClassifyBean;

import java.util.ArrayList;

/**
 * 社区话题分类的适配器
 *
 */
public class CommunityTopicClassifyAdapter extends BaseAdapter {
    private ArrayList<CommunityTopicClassifyBean> classifyBeans;
    /**
     * Taken from the parent the first time a row is inflated. The first getView call always
     * inflates, so this is set before the color lookups use it.
     */
    private Context context;
    /**
     * The selected category; null means the first row is highlighted.
     */
    private CommunityTopicClassifyBean topicClassifyBean=null;

    public CommunityTopicClassifyAdapter(ArrayList<CommunityTopicClassifyBean> classifyBeans) {
        super();
        this.classifyBeans = classifyBeans;
    }

    @Override
    public int getCount() {
        return classifyBeans != null ? classifyBeans.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return classifyBeans != null ? classifyBeans.get(position) : false;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TopicClassifyHolder holder = null;
        if (convertView == null) {
            convertView = LinearLayout.inflate(parent.getContext(), R.layout.item_community_topic_classify, null);
            holder = new TopicClassifyHolder();
            convertView.setTag(holder);
            ViewUtils.inject(holder, convertView);
            context = parent.getContext();
        } else {
            holder = (TopicClassifyHolder) convertView.getTag();
        }
        CommunityTopicClassifyBean classifyBean = classifyBeans.get(position);
        
        if (topicClassifyBean!=null) {
        	// Matching is by name, so two beans with the same name are both highlighted.
        	if (classifyBean.getName().equals(topicClassifyBean.getName())) {
        		holder.classifyText.setSelected(true);
        		holder.classifyText.setTextColor(context.getResources().getColor(R.color.TitleBg));
        	}else{
        		// Both states are set in every branch, because a recycled view keeps the selection
        		// and color of its previous row.
        		holder.classifyText.setSelected(false);
        		holder.classifyText.setTextColor(context.getResources().getColor(R.color.Text));
        	}
		}else{
			if (position == 0) {
	    		holder.classifyText.setSelected(true);
	    		holder.classifyText.setTextColor(context.getResources().getColor(R.color.TitleBg));
	    	}else{
	        	holder.classifyText.setSelected(false);
	        	holder.classifyText.setTextColor(context.getResources().getColor(R.color.Text));
	    	}
		}
        
        holder.classifyText.setText(classifyBean.getName());
        return convertView;
    }

    public class TopicClassifyHolder {
        @ViewInject(R.id.tv_classify)
        TextView classifyText;
    }

	public CommunityTopicClassifyBean getTopicClassifyBean() {
		return topicClassifyBean;
	}

	/**
	 * Stores the choice only. The rows change after the list redraws, for example after
	 * notifyDataSetChanged.
	 */
	public void setTopicClassifyBean(CommunityTopicClassifyBean topicClassifyBean) {
		this.topicClassifyBean = topicClassifyBean;
	}
}

/*
 * Shows classify names in a grid and marks the one whose id equals the id of the bean set through
 * setMusicClassifyBean. The selection is read only when rows bind, so it appears after the caller
 * refreshes the adapter.
 */
package com.dravirel.app.slzx.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.dravirel.app.slzx.R;
import com.dravirel.app.slzx.bean.MusicClassifyBean;

import java.util.ArrayList;

/**
 * 分类格子：选中的分类（按id比较）显示为选中状态；没有选中时都不标记
 */
public class MusicClassifyAdapter extends BaseAdapter {
    private ArrayList<MusicClassifyBean> classifyBeans;
    /**
     * The selected classify; null means no row is marked.
     */
    private MusicClassifyBean musicClassifyBean;

    public MusicClassifyAdapter(ArrayList<MusicClassifyBean> classifyBeans) {
        this.classifyBeans = classifyBeans;
    }

    @Override
    public int getCount() {
        return classifyBeans != null ? classifyBeans.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return classifyBeans.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ClassifyHolder holder;
        if (convertView == null) {
            convertView = LinearLayout.inflate(parent.getContext(), R.layout.item_music_classify, null);
            holder = new ClassifyHolder();
            ViewUtils.inject(holder, convertView);
            convertView.setTag(holder);
        } else {
            holder = (ClassifyHolder) convertView.getTag();
        }
        MusicClassifyBean bean = classifyBeans.get(position);
        // Ids are compared with equals, so another object with the same id counts as selected; a
        // row with a null id is never selected.
        boolean selected = musicClassifyBean != null && bean.getId() != null
                && bean.getId().equals(musicClassifyBean.getId());
        holder.classifyText.setText(bean.getName());
        holder.classifyText.setSelected(selected);
        // Selected text takes the TitleBg color and other text the Text color. State and color are
        // both set on every bind because rows are recycled.
        holder.classifyText.setTextColor(parent.getContext().getResources()
                .getColor(selected ? R.color.TitleBg : R.color.Text));
        return convertView;
    }

    public class ClassifyHolder {
        @ViewInject(R.id.tv_classify)
        TextView classifyText;
    }

    /** 标记选中的分类，调用者随后 notifyDataSetChanged */
    public void setMusicClassifyBean(MusicClassifyBean musicClassifyBean) {
        this.musicClassifyBean = musicClassifyBean;
    }
}

/*
 * Binds a list of ExperienceBean to rows of item_me_experience, reusing each row's
 * ExperienceHolder through the view tag.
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
import com.dravirel.app.slzx.bean.ExperienceBean;

import java.util.ArrayList;

/**
 * 我的测试：每行显示测试名称、结果名称和测试时间
 */
public class MeExperienceAdapter extends BaseAdapter {
    private ArrayList<ExperienceBean> experienceBeans;

    public MeExperienceAdapter(ArrayList<ExperienceBean> experienceBeans) {
        this.experienceBeans = experienceBeans;
    }

    @Override
    public int getCount() {
        // A null list counts as empty and shows no rows; getItem and getView are called only for
        // positions below this count.
        return experienceBeans != null ? experienceBeans.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return experienceBeans.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ExperienceHolder holder;
        // A new row is inflated once and its views are injected into a holder kept in the tag; a
        // recycled row reuses that holder.
        if (convertView == null) {
            convertView = LinearLayout.inflate(parent.getContext(), R.layout.item_me_experience, null);
            holder = new ExperienceHolder();
            ViewUtils.inject(holder, convertView);
            convertView.setTag(holder);
        } else {
            holder = (ExperienceHolder) convertView.getTag();
        }
        ExperienceBean bean = experienceBeans.get(position);
        // The title, the result text from backRemark and the time from addTime are written on
        // every bind, replacing the recycled row's values.
        holder.titleText.setText(bean.getTitle());
        holder.resultText.setText(bean.getBackRemark());
        holder.dateText.setText(bean.getAddTime());
        return convertView;
    }

    /**
     * The fields are filled by ViewUtils.inject from the item layout's ids.
     */
    public class ExperienceHolder {
        @ViewInject(R.id.tv_title)
        TextView titleText;
        @ViewInject(R.id.tv_result)
        TextView resultText;
        @ViewInject(R.id.tv_date)
        TextView dateText;
    }
}

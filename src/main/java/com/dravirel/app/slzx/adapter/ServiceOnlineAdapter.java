/*
 * Feeds a ListView with one row per CustomServiceBean, showing its user_name in the row's tv_name
 * text. Rows are recycled: the first time a row is built, xUtils injection fills its
 * ServiceHolder, which is stored as the view's tag, so later reuses only rebind the text.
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
import com.dravirel.app.slzx.bean.CustomServiceBean;

import java.util.ArrayList;

/**
 * 在线客服列表：每行显示一位客服
 */
public class ServiceOnlineAdapter extends BaseAdapter {
    private ArrayList<CustomServiceBean> customServiceBeans;

    public ServiceOnlineAdapter(ArrayList<CustomServiceBean> customServiceBeans) {
        this.customServiceBeans = customServiceBeans;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list shows no rows instead of failing.
        return customServiceBeans != null ? customServiceBeans.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return customServiceBeans.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ServiceHolder holder;
        if (convertView == null) {
            convertView = LinearLayout.inflate(parent.getContext(), R.layout.item_service_online, null);
            holder = new ServiceHolder();
            ViewUtils.inject(holder, convertView);
            convertView.setTag(holder);
        } else {
            // A recycled row already carries the holder set when it was inflated, so no lookup or
            // injection is repeated.
            holder = (ServiceHolder) convertView.getTag();
        }
        holder.nameText.setText(customServiceBeans.get(position).getUser_name());
        return convertView;
    }

    public class ServiceHolder {
        @ViewInject(R.id.tv_name)
        TextView nameText;
    }
}

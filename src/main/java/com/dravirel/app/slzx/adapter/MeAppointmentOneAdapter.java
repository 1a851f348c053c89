/*
 * Shows the user's appointments, one MeAppointmentBean per row, with a title, the start date
 * followed by a time-of-day word, the finish date and a state label. getView fills a view holder
 * whose fields xUtils binds from the row layout; rows have no click handling here.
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
import com.dravirel.app.slzx.bean.MeAppointmentBean;

import java.util.ArrayList;

public class MeAppointmentOneAdapter extends BaseAdapter {
    private ArrayList<MeAppointmentBean> meAppointmentBeans; //数据对象列表

    public MeAppointmentOneAdapter(ArrayList<MeAppointmentBean> meAppointmentBeans) {
        this.meAppointmentBeans = meAppointmentBeans;
    }

    /**
     * 获取数据条数
     *
     * @return 数据条数
     */
    @Override
    public int getCount() {
        return meAppointmentBeans != null ? meAppointmentBeans.size() : 0;
    }

    /**
     * 获取对应位置的数据
     *
     * @param position 位置
     * @return 数据对象
     */
    @Override
    public Object getItem(int position) {
        return meAppointmentBeans != null ? meAppointmentBeans.get(position) : false;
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
        AppointmentHolder holder;
        if (convertView == null) {
            convertView = LinearLayout.inflate(parent.getContext(), R.layout.item_me_appointment_one, null); //加载布局
            holder = new AppointmentHolder(); //实例化
            convertView.setTag(holder); //设置标签
            // xUtils fills the holder's annotated fields from this row's views.
            ViewUtils.inject(holder, convertView); //xUtils框架注解
        } else {
            holder = (AppointmentHolder) convertView.getTag();
        }
        MeAppointmentBean meAppointmentBean = meAppointmentBeans.get(position);
        String timeInter = "";
        holder.titleText.setText(meAppointmentBean.getTitle());
        // timeinter must be numeric text, since Integer.parseInt throws NumberFormatException
        // otherwise; 1, 2 and 3 map to the morning, afternoon and noon words, and any other number
        // leaves the suffix empty, so timeinter "2" appends 下午 to the start date.
        switch (Integer.parseInt(meAppointmentBean.getTimeinter())) {
            case 1:
                timeInter = "上午";
                break;
            case 2:
                timeInter = "下午";
                break;
            case 3:
                timeInter = "中午";
        }
        holder.startDateText.setText(meAppointmentBean.getStartDate() + timeInter);
        // Always filled; whether it shows is decided by the state below.
        holder.finishDateText.setText("已完成：" + meAppointmentBean.getFinishDate());
        // State "1" means in progress and hides the finish date; state "2" shows it and reads 去评分
        // while the score is "0", otherwise 已结束.
        if ("1".equals(meAppointmentBean.getState())) {
            holder.stateText.setText("预约中");
            holder.finishDateText.setVisibility(View.GONE);
        } else if ("2".equals(meAppointmentBean.getState()) && "0".equals(meAppointmentBean.getcLScore())) {
            holder.stateText.setText("去评分");
            holder.finishDateText.setVisibility(View.VISIBLE);
        } else if ("2".equals(meAppointmentBean.getState()) && !"0".equals(meAppointmentBean.getcLScore())) {
            holder.stateText.setText("已结束");
            holder.finishDateText.setVisibility(View.VISIBLE);
        }
        return convertView;
    }


    /**
     * 视图控件持有类
     */
    public class AppointmentHolder {
        /**
         * Plain holder for the row's views; no click handlers are bound to it.
         */
        @ViewInject(R.id.tv_title)
        TextView titleText;
        @ViewInject(R.id.tv_start_date)
        TextView startDateText;
        @ViewInject(R.id.tv_finish_date)
        TextView finishDateText;
        @ViewInject(R.id.tv_state)
        TextView stateText;
    }
}

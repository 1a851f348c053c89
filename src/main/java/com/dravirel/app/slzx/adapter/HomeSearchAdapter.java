/*
 * Feeds a search screen that shows either saved search texts or search results, chosen by
 * openIndex. With openIndex 1 the rows are the strings of searchTexts; with any other value
 * getCount flattens every section in homeBeans into homeTypeBeans, and getView, getItem and the
 * click handler index that flat list. The setters only replace fields, so the caller has to
 * refresh the list after switching mode or data. Tapping a saved text sends its position to the
 * handler, and tapping a result opens the player or an article depending on the section the row
 * belongs to.
 */
package com.dravirel.app.slzx.adapter;

import android.content.Context;
import android.content.Intent;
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
import com.dravirel.app.slzx.R;
import com.dravirel.app.slzx.activity.ArticleDetailsActivity;
import com.dravirel.app.slzx.activity.PlayMusicActivity;
import com.dravirel.app.slzx.bean.HomeBean;
import com.dravirel.app.slzx.bean.HomeTypeBean;

import java.util.ArrayList;
import java.util.Arrays;

public class HomeSearchAdapter extends BaseAdapter {
    private ArrayList<HomeBean> homeBeans; //数据对象列表
    /**
     * Flat list of every result item, rebuilt by getCount in result mode; while openIndex is 1 it
     * keeps the contents from its last rebuild.
     */
    private ArrayList<HomeTypeBean> homeTypeBeans; //数据对象列表
    private ArrayList<String> searchTexts; //数据对象列表
    private Intent intent; //跳转意图
    /**
     * Taken from the parent when the first row is inflated and used to start activities on click.
     */
    private Context context; //上下文
    private Handler handler; //通信
    /**
     * Section name of the last result row bound; each holder keeps its own copy.
     */
    private String typeId = ""; //分类ID
    /**
     * 1 means the list shows searchTexts; every other value, including the default 0, means
     * results.
     */
    private int openIndex; //搜索历史标记

    public HomeSearchAdapter(Handler handler) {
        this.handler = handler;
        homeTypeBeans = new ArrayList<HomeTypeBean>();
    }

    /**
     * 获取数据条数
     *
     * @return 数据条数
     */
    @Override
    public int getCount() {
        int number = 0;
        if (openIndex == 1) {
            if (searchTexts != null) {
                number = searchTexts.size();
            }
        } else {
            // Cleared before refilling so repeated counts do not duplicate items; each section's
            // item list must be non-null here.
            homeTypeBeans.clear();
            if (homeBeans != null) {
                for (HomeBean homeBean : homeBeans) {
                    number += homeBean.getHomeTypeBeans().size();
                    homeTypeBeans.addAll(homeBean.getHomeTypeBeans());
                }
            }
        }
        return number;
    }

    /**
     * 获取对应位置的数据
     *
     * @param position 位置
     * @return 数据对象
     */
    @Override
    public Object getItem(int position) {
        if (openIndex == 1) {
            if (searchTexts != null) {
                return searchTexts.get(position);
            } else {
                return false;
            }
        } else {
            if (homeTypeBeans != null) {
                return homeTypeBeans.get(position);
            } else {
                return false;
            }
        }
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
        SearchHolder holder;
        if (convertView == null) {
            convertView = LinearLayout.inflate(parent.getContext(), R.layout.item_home_search, null);
            holder = new SearchHolder(position);
            convertView.setTag(holder);
            context = parent.getContext();
            ViewUtils.inject(holder, convertView);
        } else {
            holder = (SearchHolder) convertView.getTag();
        }
        holder.position = position; //复用视图时更新位置
        if (openIndex == 1) {
            String searchText = searchTexts.get(position);
            // Saved texts hide the date and divider, and the result branch turns both back on, so
            // a recycled view shows the right set in either mode.
            holder.divider.setVisibility(View.GONE);
            holder.dataText.setVisibility(View.GONE);
            holder.contentText.setText(searchText);
        } else {
            holder.dataText.setVisibility(View.VISIBLE);
            holder.divider.setVisibility(View.VISIBLE);
            HomeTypeBean homeTypeBean = homeTypeBeans.get(position);
            // Unlike the home adapter, empty sections also move typeId: with sections of 2, 0 and
            // 3 items, the second and third both start at row 2, so row 2 takes the third
            // section's name because it is checked last.
            int headNum = 0;
            for (HomeBean homeBean : homeBeans) {
                // typeId ends as the name of the last section starting at or before this row.
                if (position >= headNum) {
                    typeId = homeBean.getTypeName();
                }
                if (homeBean.getHomeTypeBeans() != null) {
                    headNum += homeBean.getHomeTypeBeans().size();
                }
            }
            // Copied into the holder because the shared field changes as other rows are bound.
            holder.typeId = typeId;
            holder.contentText.setText(homeTypeBean.getContent());
            holder.dataText.setText(homeTypeBean.getData());
        }
        return convertView;
    }

    public int getOpenIndex() {
        return openIndex;
    }

    /**
     * Changing the mode does not refresh the list; notifyDataSetChanged has to follow so getCount
     * and getView run again in the new mode.
     */
    public void setOpenIndex(int openIndex) {
        this.openIndex = openIndex;
    }

    public ArrayList<String> getSearchTexts() {
        return searchTexts;
    }

    public void setSearchTexts(ArrayList<String> searchTexts) {
        this.searchTexts = searchTexts;
    }

    public ArrayList<HomeBean> getHomeBeans() {
        return homeBeans;
    }

    public void setHomeBeans(ArrayList<HomeBean> homeBeans) {
        this.homeBeans = homeBeans;
    }

    /**
     * 点击内部类
     */
    public class SearchHolder {
        /**
         * Row the view now shows, reset on each bind so a recycled view reports the right
         * position.
         */
        int position;
        String typeId;
        @ViewInject(R.id.ll_body)
        LinearLayout bodyLayout;
        @ViewInject(R.id.tv_content)
        TextView contentText;
        @ViewInject(R.id.tv_data)
        TextView dataText;
        @ViewInject(R.id.v_dv)
        View divider;

        public SearchHolder(int position) {
            this.position = position;
        }

        /**
         * 注解点击事件
         *
         * @param view 视图
         */
        @OnClick(R.id.ll_body)
        public void handleClick(View view) {
            switch (view.getId()) {
                case R.id.ll_body:
                    if (openIndex == 1) {
                        // The message carries the tapped saved text's position under "position"
                        // and keeps the default what of 0.
                        Message message = new Message();
                        Bundle bundle = new Bundle();
                        bundle.putInt("position", position);
                        message.setData(bundle);
                        handler.sendMessage(message);
                    } else {
                        HomeTypeBean homeTypeBean = homeTypeBeans.get(position);
                        // The choice of activity uses the section of the row that was clicked.
                        if ("音乐静心".equals(typeId)) {
                            intent = new Intent(context, PlayMusicActivity.class);
                            // The player gets a one-item list holding just the tapped result.
                            intent.putExtra("homeTypeBeans", new ArrayList<HomeTypeBean>(Arrays.asList(homeTypeBean)));
                        } else {
                            intent = new Intent(context, ArticleDetailsActivity.class);
                        }
                        // Both activities receive the tapped item under "homeTypeBean".
                        intent.putExtra("homeTypeBean", homeTypeBean);
                        context.startActivity(intent);
                    }
                    break;
            }
        }
    }
}

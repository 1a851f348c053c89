/*
 * Feeds a home-screen list whose rows are the items of several sections laid end to end. getCount
 * flattens every section's item list into homeTypeBeans, and getView and getItem index that flat
 * list, so they see the rows as of the most recent getCount call. While binding a row, getView
 * walks the sections to decide whether the row opens a section (a header with its name) or closes
 * one (a "更多" footer), and records the row's section name in typeId. Each row's HomeOneHolder
 * keeps its position and section name, so its click handler can open the player, an article or the
 * section list, or message the handler.
 */
package com.dravirel.app.slzx.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.dravirel.app.slzx.R;
import com.dravirel.app.slzx.activity.ArticleDetailsActivity;
import com.dravirel.app.slzx.activity.HomeClassifyListActivity;
import com.dravirel.app.slzx.activity.PlayMusicActivity;
import com.dravirel.app.slzx.bean.HomeBean;
import com.dravirel.app.slzx.bean.HomeTypeBean;
import com.dravirel.app.slzx.common.ImageOptions;

import java.util.ArrayList;

/**
 * 主界面一 适配器
 */
public class HomeOneAdapter extends BaseAdapter {
    private ArrayList<HomeBean> homeBeans; //数据对象列表
    /**
     * Passed on to the started activities as the "index" extra; the value 2 turns off the section
     * header and footer pass in getView.
     */
    private int index; //分类索引
    private ArrayList<HomeTypeBean> homeTypeBeans; //数据对象列表
    private Intent intent; //跳转意图
    /**
     * Taken from the parent when the first row is inflated, so it is null until then; getView's
     * icons and the holders' activity launches both read it.
     */
    private Context context; //上下文
    private ImageLoader imageLoader; //图片加载
    /**
     * Section name of the row most recently bound, shared by all rows; each holder copies it at
     * the end of getView, and clicks read the copy rather than this field.
     */
    private String typeId = ""; //分类ID
    /**
     * Label shown in the type box of "音乐静心" rows; a new value appears only when rows are bound
     * again.
     */
    private String classifyType = "全部"; //分类方式
    /**
     * Receives a what=0 message when a row's type box is tapped.
     */
    private Handler handler; //通信

    public HomeOneAdapter(ArrayList<HomeBean> homeBeans, int index, Handler handler) {
        this.homeBeans = homeBeans;
        this.index = index;
        this.handler = handler;
        homeTypeBeans = new ArrayList<HomeTypeBean>();
        imageLoader = ImageLoader.getInstance();
    }

    /**
     * 获取数据条数
     *
     * @return 数据条数
     */
    @Override
    public int getCount() {
        // Rebuilt from scratch on every call so the flat list matches the sections' current
        // contents; without the clear, items would be appended again each time the list counts its
        // rows.
        homeTypeBeans.clear();
        int number = 0;
        if (homeBeans != null) {
            for (HomeBean homeBean : homeBeans) {
                // Each section's item list must be non-null here; the count is the sum of the
                // sizes, so sections of 3 and 2 items give 5 rows.
                number += homeBean.getHomeTypeBeans().size();
                homeTypeBeans.addAll(homeBean.getHomeTypeBeans());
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
        if (homeTypeBeans != null) {
            return homeTypeBeans.get(position);
        } else {
            return false;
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
        HomeOneHolder holder;
        // A new row view is inflated only when the list has none to recycle; xUtils then binds the
        // holder's annotated fields and its click handler to that row's views.
        if (convertView == null) {
            convertView = LinearLayout.inflate(parent.getContext(), R.layout.item_home_one, null); //加载布局
            holder = new HomeOneHolder(position); //实例化HomeOneHolder类
            ViewUtils.inject(holder, convertView); //xUtils框架注解
            convertView.setTag(holder); //设置标签
            context = parent.getContext();
        } else {
            holder = (HomeOneHolder) convertView.getTag();
        }
        holder.position = position; //复用视图时更新位置
        // Relies on getCount having filled homeTypeBeans for the current data.
        HomeTypeBean homeTypeBean = homeTypeBeans.get(position);
        if (index != 2) {
            // headNum is the first flat position of the section being checked and footSum its
            // last; with sections of 3 and 2 items, row 0 gets the first header, row 2 the first
            // footer, row 3 the second header and row 4 the second footer.
            int headNum = 0;
            int footSum = -1;
            // Both are hidden first so a recycled view does not keep the header or footer of the
            // row it showed before.
            holder.footLayout.setVisibility(View.GONE);
            holder.headLayout.setVisibility(View.GONE);
            for (HomeBean homeBean : homeBeans) {
                // Empty sections add nothing, so they get no header or footer and do not shift the
                // positions of later sections.
                if (homeBean.getHomeTypeBeans() != null && homeBean.getHomeTypeBeans().size() > 0) {
                    footSum += homeBean.getHomeTypeBeans().size();
                }
                if (position == footSum && homeBean.getHomeTypeBeans().size() > 0) {
                    holder.footLayout.setVisibility(View.VISIBLE);
                    holder.footText.setText("更多" + homeBean.getTypeName());
                }
                if (position == headNum && homeBean.getHomeTypeBeans().size() > 0) {
                    holder.headLayout.setVisibility(View.VISIBLE);
                    holder.headText.setText(homeBean.getTypeName());
                }
                // typeId ends as the name of the last non-empty section starting at or before this
                // row, whatever order the rows are bound in.
                if (position >= headNum && homeBean.getHomeTypeBeans().size() > 0) {
                    typeId = homeBean.getTypeName();
                }
                if (homeBean.getHomeTypeBeans() != null && homeBean.getHomeTypeBeans().size() > 0) {
                    headNum += homeBean.getHomeTypeBeans().size();
                }
            }
        }
        // The item's picture path is appended to a fixed server host; the display settings come
        // from the shared ImageOptions.
        imageLoader.displayImage("http://app-server.example" + homeTypeBean.getPic(), holder.bodyImage, ImageOptions.EXACT_SCALE_OPTIONS); //加载图片
        holder.bodyContentText.setText(homeTypeBean.getContent());
        holder.bodyNameText.setText(homeTypeBean.getName());
        holder.bodyLookText.setText(homeTypeBean.getLook());
        // Rows of the "音乐静心" section hide the author name, show a play icon by the look count and
        // show the type box with classifyType; other rows show a look icon and hide the type box.
        // Both branches set the same views, so recycled rows are reset.
        if ("音乐静心".equals(typeId)) {
            holder.bodyNameText.setVisibility(View.GONE);
            Drawable imageHead = ContextCompat.getDrawable(context, R.drawable.home_two_item_play);
            // setCompoundDrawables draws a drawable at its own bounds, so the bounds are set to
            // its minimum size first or the icon would draw at zero size.
            imageHead.setBounds(0, 0, imageHead.getMinimumWidth(), imageHead.getMinimumHeight());
            holder.bodyLookText.setCompoundDrawables(imageHead, null, null, null);
            holder.typeLayout.setVisibility(View.VISIBLE);
            holder.typeText.setText(classifyType);
        } else {
            holder.bodyNameText.setVisibility(View.VISIBLE);
            Drawable imageHead = ContextCompat.getDrawable(context, R.drawable.home_one_item_look);
            imageHead.setBounds(0, 0, imageHead.getMinimumWidth(), imageHead.getMinimumHeight());
            holder.bodyLookText.setCompoundDrawables(imageHead, null, null, null);
            holder.typeLayout.setVisibility(View.GONE);
        }
        // The holder keeps its own copy because the shared typeId changes as other rows are bound.
        holder.setTypeId(typeId);
        return convertView;
    }

    public String getClassifyType() {
        return classifyType;
    }

    /**
     * Does not refresh the list; rows pick up the new label on their next bind.
     */
    public void setClassifyType(String classifyType) {
        this.classifyType = classifyType;
    }

    /**
     * 点击内部类
     */
    public class HomeOneHolder {
        /**
         * Row the holder's view now shows; it is updated on every bind because the list recycles
         * row views.
         */
        private int position;
        @ViewInject(R.id.ll_head)
        LinearLayout headLayout;
        @ViewInject(R.id.ll_type)
        LinearLayout typeLayout;
        @ViewInject(R.id.tv_type)
        TextView typeText;
        @ViewInject(R.id.tv_head)
        TextView headText;
        @ViewInject(R.id.ll_body)
        LinearLayout bodyLayout;
        @ViewInject(R.id.iv_body)
        ImageView bodyImage;
        @ViewInject(R.id.tv_body_content)
        TextView bodyContentText;
        @ViewInject(R.id.tv_body_name)
        TextView bodyNameText;
        @ViewInject(R.id.tv_body_look)
        TextView bodyLookText;
        @ViewInject(R.id.ll_foot)
        LinearLayout footLayout;
        @ViewInject(R.id.tv_foot)
        TextView footText;
        /**
         * Section name of the bound row, set at the end of getView.
         */
        private String typeId;

        public HomeOneHolder(int position) {
            this.position = position;
        }

        /**
         * 注解点击事件
         *
         * @param view 视图
         */
        @OnClick({R.id.ll_body, R.id.ll_foot, R.id.ll_type})
        public void handleClick(View view) {
            switch (view.getId()) {
                case R.id.ll_body:
                    // Looks up the tapped item in the flat list with the position stored at bind
                    // time.
                    HomeTypeBean homeTypeBean = homeTypeBeans.get(position);
                    if ("音乐静心".equals(typeId)) {
                        intent = new Intent(context, PlayMusicActivity.class);
                        // For the player, the position is made relative to the second section by
                        // subtracting the first section's size, and the second section's items are
                        // sent; with 4 items in section one, flat row 5 becomes player position 1.
                        intent.putExtra("position", position - homeBeans.get(0).getHomeTypeBeans().size());
                        intent.putExtra("homeTypeBeans", homeBeans.get(1).getHomeTypeBeans());
                    } else {
                        intent = new Intent(context, ArticleDetailsActivity.class);
                    }
                    // Both activities receive the adapter's index and the tapped item.
                    intent.putExtra("index", index);
                    intent.putExtra("homeTypeBean", homeTypeBean);
                    context.startActivity(intent);
                    break;
                case R.id.ll_foot:
                    // The footer opens the list for the section name held in this holder's typeId.
                    intent = new Intent(context, HomeClassifyListActivity.class);
                    intent.putExtra("typeId", typeId);
                    context.startActivity(intent);
                    break;
                case R.id.ll_type:
                    // Just the what code 0 is sent, with no position data.
                    Message message = new Message();
                    message.what = 0;
                    handler.sendMessage(message);
                    break;
                default:
                    break;
            }
        }

        public String getTypeId() {
            return typeId;
        }

        public void setTypeId(String typeId) {
            this.typeId = typeId;
        }
    }
}

/*
 * Shows the user's collected items, one HomeTypeBean per row, reusing the home list's row layout
 * with its section header and footer hidden on every bind. getView loads the first picture of each
 * item, fills the text views, then adjusts the row by the item's status string: "2" gets the
 * play-style row, "1" and "0" the article-style row, and "0" swaps the content text for the
 * remark. The context field is taken from the parent when a row is first inflated and is needed
 * for the play icon.
 */
package com.dravirel.app.slzx.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.dravirel.app.slzx.R;
import com.dravirel.app.slzx.bean.HomeTypeBean;
import com.dravirel.app.slzx.common.AppManager;
import com.dravirel.app.slzx.common.ImageOptions;

import java.util.ArrayList;

/**
 * 功能：我的收藏适配器
 */
public class MeCollectAdapter extends BaseAdapter {
    private ArrayList<HomeTypeBean> homeTypeBeans; //数据对象列表
    private ImageLoader imageLoader; //图片加载
    /**
     * Null until the first row is inflated; getView reads it only for status "2" rows.
     */
    private Context context; //上下文

    public MeCollectAdapter(ArrayList<HomeTypeBean> homeTypeBeans) {
        this.homeTypeBeans = homeTypeBeans;
        imageLoader = ImageLoader.getInstance();
    }

    /**
     * 获取数据条数
     *
     * @return 数据条数
     */
    @Override
    public int getCount() {
        return homeTypeBeans != null ? homeTypeBeans.size() : 0;
    }

    /**
     * 获取对应位置的数据
     *
     * @param position 位置
     * @return 数据对象
     */
    @Override
    public Object getItem(int position) {
        return homeTypeBeans != null ? homeTypeBeans.get(position) : false;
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
        CollectHolder holder;
        if (convertView == null) {
            // Same layout as the home list, so the holder declares the same view ids.
            convertView = LinearLayout.inflate(parent.getContext(), R.layout.item_home_one, null); //加载布局
            holder = new CollectHolder(); //实例化CollectHolder类
            ViewUtils.inject(holder, convertView); //xUtils框架注解
            convertView.setTag(holder); //设置标签
            context = parent.getContext();
        } else {
            holder = (CollectHolder) convertView.getTag();
        }
        HomeTypeBean homeTypeBean = homeTypeBeans.get(position);
        // The header and footer parts of that layout do not apply to collected items.
        holder.footLayout.setVisibility(View.GONE);
        holder.headLayout.setVisibility(View.GONE);
        // pic may hold several paths; AppManager.splitPics splits them and the first one is shown,
        // while an empty or null pic makes no image request.
        if (homeTypeBean.getPic() != null && !"".equals(homeTypeBean.getPic())) {
            ArrayList<String> picStrings = AppManager.splitPics(homeTypeBean.getPic());
            imageLoader.displayImage("http://app-server.example" + picStrings.get(0), holder.bodyImage, ImageOptions.EXACT_SCALE_OPTIONS); //加载图片
        }
        holder.bodyContentText.setText(homeTypeBean.getContent());
        holder.bodyNameText.setText(homeTypeBean.getName());
        holder.bodyLookText.setText(homeTypeBean.getLook());
        holder.bodyLookText.setCompoundDrawables(null, null, null, null);
        // Status "2" rows show a play icon in place of the author name; other rows show none, so a
        // recycled view does not keep the play icon.
        if ("2".equals(homeTypeBean.getStatus())) {
            holder.bodyNameText.setVisibility(View.GONE);
            Drawable imageHead = ContextCompat.getDrawable(context, R.drawable.home_two_item_play);
            // Bounds must be set because setCompoundDrawables draws the drawable at its own
            // bounds.
            imageHead.setBounds(0, 0, imageHead.getMinimumWidth(), imageHead.getMinimumHeight());
            holder.bodyLookText.setCompoundDrawables(imageHead, null, null, null);
            holder.typeLayout.setVisibility(View.VISIBLE);
        } else if ("1".equals(homeTypeBean.getStatus())) {
            holder.bodyNameText.setVisibility(View.VISIBLE);
            holder.typeLayout.setVisibility(View.GONE);
        } else if ("0".equals(homeTypeBean.getStatus())) {
            holder.bodyNameText.setVisibility(View.VISIBLE);
            holder.typeLayout.setVisibility(View.GONE);
            // Status "0" rows show the remark in place of the content text.
            holder.bodyContentText.setText(homeTypeBean.getRemark());
            holder.bodyNameText.setText(homeTypeBean.getName());
        }
        return convertView;
    }

    /**
     * 视图控件持有类
     */
    public class CollectHolder {
        /**
         * Fields mirror the ids of the shared row layout; headText and footText are bound but
         * never filled by this adapter.
         */
        @ViewInject(R.id.ll_head)
        LinearLayout headLayout;
        @ViewInject(R.id.ll_type)
        LinearLayout typeLayout;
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
    }
}

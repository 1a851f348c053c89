/*
 * Supplies the rows of an article's content list, one per image path. Each new row inflates
 * item_article_details, fills an ArticleDetailsHolder with its views through xUtils injection and
 * keeps that holder in the view's tag, so recycled rows skip inflation and lookup. The path is
 * then joined to a fixed server address and loaded into the row's image by the shared Universal
 * Image Loader instance.
 */
package com.dravirel.app.slzx.adapter;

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
import com.dravirel.app.slzx.common.ImageOptions;

import java.util.ArrayList;

/**
 * 文章详情的适配器
 *
 */
public class ArticleDetailsAdapter extends BaseAdapter {
    private ArrayList<String> contentBeans;
    private ImageLoader imageLoader;

    public ArticleDetailsAdapter(ArrayList<String> contentBeans) {
        super();
        this.contentBeans = contentBeans;
        this.imageLoader = ImageLoader.getInstance();
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so getView is never asked for a row.
        return contentBeans != null ? contentBeans.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Gives Boolean false rather than null when there is no list.
        return contentBeans != null ? contentBeans.get(position) : false;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ArticleDetailsHolder holder = null;
        if (convertView == null) {
            convertView = LinearLayout.inflate(parent.getContext(), R.layout.item_article_details, null);
            holder = new ArticleDetailsHolder();
            ViewUtils.inject(holder, convertView);
            convertView.setTag(holder);
        } else {
            holder = (ArticleDetailsHolder) convertView.getTag();
        }
        String content_url = contentBeans.get(position);
        // No separator is added, so a path "/a.jpg" yields the base address followed directly by
        // "/a.jpg".
        imageLoader.displayImage("http://media-server.example" + content_url, holder.contentImage,ImageOptions.EXACT_SCALE_OPTIONS);
        return convertView;
    }

    public class ArticleDetailsHolder {
        @ViewInject(R.id.tv_content)
        TextView contentText;
        @ViewInject(R.id.iv_content)
        ImageView contentImage;
    }
}

/*
 * Serves the picture grid inside one community topic row. Each cell loads one picture path, joined
 * to a fixed server address, into the item_community_two_one layout through the shared Universal
 * Image Loader instance. The owner hands in the list with setContentPics and then calls
 * notifyDataSetChanged to redraw.
 */
package com.dravirel.app.slzx.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.dravirel.app.slzx.R;
import com.dravirel.app.slzx.common.ImageOptions;

import java.util.ArrayList;

/**
 * 社区话题中的图片
 *
 */
public class CommunityTwoOneAdapter extends BaseAdapter {
	private ImageLoader imageLoader;
	/**
	 * Starts as an empty list, so a new adapter shows zero cells until setContentPics is called.
	 */
	ArrayList<String > contentPics = new ArrayList
			<String>();

    public CommunityTwoOneAdapter() {
        super();
        this.imageLoader = ImageLoader.getInstance();
    }

    @Override
    public int getCount() {
        // A null list passed to setContentPics also gives zero cells.
        return contentPics != null ? contentPics.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return contentPics != null ? contentPics.get(position) : false;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TwoOneHolder holder = null;
        if (convertView == null) {
            convertView = LinearLayout.inflate(parent.getContext(), R.layout.item_community_two_one, null);
            holder = new TwoOneHolder();
            convertView.setTag(holder);
            ViewUtils.inject(holder, convertView);
        } else {
            holder = (TwoOneHolder) convertView.getTag();
        }
        String content_url = contentPics.get(position);
        imageLoader.displayImage("http://media-server.example"+content_url, holder.picImage,ImageOptions.EXACT_SCALE_OPTIONS);
        return convertView;
    }

    public class TwoOneHolder {
        @ViewInject(R.id.iv_two_content)
        ImageView picImage;
    }

	public ArrayList<String> getContentPics() {
		return contentPics;
	}

	public void setContentPics(ArrayList<String> contentPics) {
		// Keeps the caller's list itself, so later changes to that list show after the next
		// redraw.
		this.contentPics = contentPics;
	}
}

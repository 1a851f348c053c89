/*
 * Backs a picture grid for a new topic. Each chosen local file path gets a cell, and while fewer
 * than three are chosen an extra last cell shows an add-picture image. Cells reuse the
 * item_community_two_one layout and load through the shared Universal Image Loader instance.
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
 * 社区发布话题的适配器
 *
 */
public class CommunityIssueTopicAdapter extends BaseAdapter {
    private ArrayList<String> picPaths;
    private ImageLoader imageLoader;

    public CommunityIssueTopicAdapter(ArrayList<String> picPaths) {
        super();
        this.picPaths = picPaths;
        this.imageLoader = ImageLoader.getInstance();
    }

    @Override
    public int getCount() {
        // Fewer than three paths add one cell for the add tile. For example, 2 paths give 3 cells,
        // 3 paths give 3 cells with no tile, and an empty list gives the single tile.
        return picPaths != null ? (picPaths.size()<3 ? (picPaths.size()+1) : picPaths.size()) : 0;
    }

    @Override
    public Object getItem(int position) {
        // The add-tile position returns Boolean false instead of a path, and so does a null list.
        return picPaths != null ? (picPaths.size()<3 ? (position>=picPaths.size() ? false : picPaths.get(position)) : picPaths.get(position)) : false;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        IssueTopicHolder holder = null;
        if (convertView == null) {
            convertView = LinearLayout.inflate(parent.getContext(), R.layout.item_community_two_one, null);
            holder = new IssueTopicHolder();
            convertView.setTag(holder);
            ViewUtils.inject(holder, convertView);
        } else {
            holder = (IssueTopicHolder) convertView.getTag();
        }
        if (picPaths.size()<3) {
        	if (position == picPaths.size()) {
            	this.imageLoader.displayImage("drawable://" + R.drawable.community_add_pic, holder.picImage);
			}else{
				String pic_url = picPaths.get(position);
		        // Local paths go through the file scheme and use the overlay options.
		        this.imageLoader.displayImage("file:///"+pic_url, holder.picImage,ImageOptions.OVERLAY_OPTIONS);
			}
        }else{
        	String pic_url = picPaths.get(position);
	        this.imageLoader.displayImage("file:///"+pic_url, holder.picImage,ImageOptions.OVERLAY_OPTIONS);
        }
        return convertView;
    }

    public class IssueTopicHolder {
        @ViewInject(R.id.iv_two_content)
        ImageView picImage;
    }
}

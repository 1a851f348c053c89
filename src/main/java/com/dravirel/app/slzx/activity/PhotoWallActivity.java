/*
 * Lets the user pick up to three device images for a new topic. onCreate reads every image path
 * from MediaStore, newest first, into paths. Taps toggle entries of checkedPaths, which the
 * adapter reads to set each checkbox, and the done button opens CommunityIssueTopicActivity with
 * the chosen paths and closes this screen.
 */
package com.dravirel.app.slzx.activity;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lidroid.xutils.view.annotation.event.OnItemClick;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.dravirel.app.slzx.R;
import com.dravirel.app.slzx.common.ImageOptions;
import com.dravirel.app.slzx.common.ToastHelper;

import java.util.ArrayList;

/**
 * 相册：列出设备上的图片（最新在前），勾选最多3张，完成后以 code=100、paths 回到发布话题页面
 */
@ContentView(R.layout.activity_photo_wall)
public class PhotoWallActivity extends BaseActivity {
    private static final int MAX = 3;

    @ViewInject(R.id.tv_title)
    TextView tv_title;
    @ViewInject(R.id.tv_title_right)
    TextView tv_title_right;
    @ViewInject(R.id.gv_photo)
    GridView gv_photo;

    /**
     * Grid order, one entry per image row returned; grid positions index into this list.
     */
    private final ArrayList<String> paths = new ArrayList<>();
    /**
     * The selection in tap order, capped at MAX, and sent as the "paths" extra.
     */
    private final ArrayList<String> checkedPaths = new ArrayList<>();
    private PhotoWallAdapter photoWallAdapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tintManager.setStatusBarTintResource(R.color.TitleBg);
        ViewUtils.inject(this);
        tv_title.setText("相册");
        tv_title_right.setText("完成");
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA}, null, null,
                MediaStore.Images.Media.DATE_MODIFIED + " DESC");
        // A null cursor leaves the grid empty.
        if (cursor != null) {
            while (cursor.moveToNext()) {
                paths.add(cursor.getString(0));
            }
            cursor.close();
        }
        photoWallAdapter = new PhotoWallAdapter();
        gv_photo.setAdapter(photoWallAdapter);
    }

    @OnItemClick({R.id.gv_photo})
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        String path = paths.get(position);
        // Taps toggle by path: a checked path is unchecked, and a new one is added only while
        // fewer than MAX are checked. With three checked, tapping a fourth shows the toast and
        // changes nothing; tapping one of the three frees a slot.
        if (checkedPaths.contains(path)) {
            checkedPaths.remove(path);
        } else if (checkedPaths.size() == MAX) {
            ToastHelper.showToast(this, "最多可选择" + MAX + "张图片。");
        } else {
            checkedPaths.add(path);
        }
        // Redraws the grid so the checkboxes follow checkedPaths.
        photoWallAdapter.notifyDataSetChanged();
    }

    @OnClick({R.id.tv_title_left, R.id.tv_title_right})
    public void onClick(View view) {
        // Done starts the topic screen even with nothing checked, passing an empty list; both
        // buttons then finish this screen.
        if (view.getId() == R.id.tv_title_right) {
            Intent intent = new Intent(this, CommunityIssueTopicActivity.class);
            intent.putExtra("code", 100);
            intent.putStringArrayListExtra("paths", checkedPaths);
            startActivity(intent);
        }
        finish();
    }

    @Override
    public void loginSuccess() {

    }

    private class PhotoWallAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return paths.size();
        }

        @Override
        public Object getItem(int position) {
            return paths.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            PhotoHolder holder;
            if (convertView == null) {
                convertView = LinearLayout.inflate(parent.getContext(), R.layout.item_photo_wall, null);
                holder = new PhotoHolder();
                ViewUtils.inject(holder, convertView);
                convertView.setTag(holder);
            } else {
                holder = (PhotoHolder) convertView.getTag();
            }
            ImageLoader.getInstance().displayImage("file://" + paths.get(position), holder.photoImage,
                    ImageOptions.OVERLAY_OPTIONS);
            // Set on every bind because a recycled row still carries the previous row's check
            // state.
            holder.photoCheck.setChecked(checkedPaths.contains(paths.get(position)));
            return convertView;
        }
    }

    public class PhotoHolder {
        @ViewInject(R.id.iv_photo)
        ImageView photoImage;
        @ViewInject(R.id.cb_photo)
        CheckBox photoCheck;
    }
}

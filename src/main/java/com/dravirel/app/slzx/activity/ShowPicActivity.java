/*
 * Lets the user page through pictures full screen and, for local pictures, delete some before
 * going back. The intent's "picBeans" paths become PicBean entries and a matching ImageView list.
 * Those two lists are kept in step by index, and a ViewPager shows the views. onPageSelected
 * tracks the current page in position, which the delete dialog and onCheckedChanged use to pick an
 * entry. When type is not 1, goBack sends the paths still marked true to
 * CommunityIssueTopicActivity.
 */
package com.dravirel.app.slzx.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.dravirel.app.slzx.R;
import com.dravirel.app.slzx.bean.PicBean;

import java.util.ArrayList;

@ContentView(R.layout.activity_show_pic)
public class ShowPicActivity extends BaseActivity implements ViewPager.OnPageChangeListener,CompoundButton.OnCheckedChangeListener{

    @ViewInject(R.id.viewGroup)
    ViewGroup group;

    @ViewInject(R.id.viewPager)
    ViewPager viewPager;

    @ViewInject(R.id.tv_page)
    TextView tv_page;

    @ViewInject(R.id.tv_delete)
    TextView tv_delete;

    @ViewInject(R.id.iv_back)
    ImageView iv_back;

    /**
     * Parallel to picEntries: index i in both is the same picture, so every removal must hit both
     * lists at the same index.
     */
    private ArrayList<ImageView> mImageViews;
    private ArrayList<PicBean> picEntries;
    private MyAdapter myAdapter;
    private ImageLoader imageLoader;
    /**
     * Current page index, updated only by onPageSelected.
     */
    private int position=0;
    /**
     * 1 means remote pictures that can only be viewed. Any other value means local files that can
     * be deleted and are returned on back.
     */
    private int type = 0;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tintManager.setStatusBarTintResource(R.color.White);
        ViewUtils.inject(this);
        initViewData();
    }

    //初始化页面内容
    private void initViewData(){

        // Defaults to 0, the local, editable mode, when the extra is absent.
        type = getIntent().getIntExtra("type",0);
        if (1 == type) {
            tv_delete.setVisibility(View.INVISIBLE);
        }

        picEntries = new ArrayList<>();
        imageLoader = ImageLoader.getInstance();
        ArrayList<String> picList = getIntent().getStringArrayListExtra("picBeans");
        // Every picture starts with state true, so it is kept unless it is unchecked or deleted.
        for (int i = 0; i < picList.size(); i++) {
            PicBean picBean = new PicBean();
            picBean.setPicPath(picList.get(i));
            picBean.setState(true);
            picEntries.add(picBean);
        }

        mImageViews = new ArrayList<>();
        // 初始化所有图片
        for (int i = 0; i < picEntries.size(); i++) {
            ImageView imageView = new ImageView(this);
            if (1 == type) {
                imageLoader.displayImage("http://images.example" + picEntries.get(i).getPicPath(), imageView);
            } else {
                imageLoader.displayImage("file:///" + picEntries.get(i).getPicPath(), imageView);
            }
            mImageViews.add(imageView);
        }

        // 适配器
        myAdapter = new MyAdapter();
        viewPager.setAdapter(myAdapter);
        viewPager.addOnPageChangeListener(this);// 设置一个监听器，当ViewPager中的页面改变时调用
        viewPager.setCurrentItem(0);
        // The label always starts at page 1, matching setCurrentItem(0).
        tv_page.setText("1/" + picEntries.size());
    }

    // 点击事件
    @OnClick({R.id.iv_back, R.id.tv_delete})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                goBack();
                break;
            case R.id.tv_delete:
                dialog();
                break;
        }

    }

    public void goBack(){
        // In local mode, back rebuilds the list from entries whose state is true and hands it to
        // the topic screen marked with sdate "ShowPic". In remote mode it just closes.
        if (1 != type) {
            ArrayList<String> picDataList = new ArrayList<>();
            for (PicBean picBean : picEntries) {
                if (picBean.isState()) {
                    picDataList.add(picBean.getPicPath());
                }
            }
            Intent intent = new Intent(ShowPicActivity.this, CommunityIssueTopicActivity.class);
            Bundle bundle = new Bundle();
            bundle.putStringArrayList("picList", picDataList);
            bundle.putString("sdate", "ShowPic");
            intent.putExtras(bundle);
            startActivity(intent);
            finish();
        } else {
            finish();
        }

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Pages are 0-based but the label is 1-based, so page 0 of 3 reads "1/3".
        tv_page.setText((position + 1) + "/" + picEntries.size());
        this.position = position;
    }

    // 设置一个ViewPager的adapter
    public class MyAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return mImageViews.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView((View) object);
        }

        @Override
        public Object instantiateItem(View container, int position) {
            //页面要显示的内容
            ((ViewPager) container).addView(mImageViews.get(position), 0);
            return mImageViews.get(position);
        }

        @Override
        public int getItemPosition(Object object) {
            // Returning POSITION_NONE makes the pager rebuild every page on notifyDataSetChanged,
            // so a deleted view actually leaves the screen.
            return POSITION_NONE;
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean isChecked) {

        // Unchecking marks the current picture so goBack leaves it out without removing it from
        // the pager.
        picEntries.get(position).setState(isChecked);
    }

    @Override
    public void loginSuccess() {

    }

    //删除图片的确认框
    protected void dialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("要删除这张照片吗？");
        builder.setTitle("提示");
        builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Removes the current index from both lists so they stay aligned.
                mImageViews.remove(position);
                picEntries.remove(position);
                // Deleting the last picture calls goBack. In local mode that sends back an empty
                // list.
                if (picEntries.size() <= 0) {
                    goBack();
                }
                // The label resets to page 1 of the new count, so deleting one of 3 shows "1/2".
                tv_page.setText("1/" + picEntries.size());
                myAdapter.notifyDataSetChanged();
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

}

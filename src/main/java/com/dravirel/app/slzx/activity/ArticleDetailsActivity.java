/*
 * Shows one article passed in as a serialized HomeTypeBean and lets a logged-in reader collect or
 * un-collect it. initViewData fills the views once from the bean. A click on the collect row goes
 * through requestCollect, which on a successful reply changes sc and collenCount on that same bean
 * and redraws through setCollectView, so the bean is the single record of the collected state.
 * Readers who are not logged in are sent to LoginActivity and no request is made.
 */
package com.dravirel.app.slzx.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.dravirel.app.slzx.R;
import com.dravirel.app.slzx.adapter.ArticleDetailsAdapter;
import com.dravirel.app.slzx.bean.HomeTypeBean;
import com.dravirel.app.slzx.common.ApiConstants;
import com.dravirel.app.slzx.common.AppManager;
import com.dravirel.app.slzx.common.ImageOptions;
import com.dravirel.app.slzx.common.ToastHelper;
import com.dravirel.app.slzx.common.UserPrefs;
import com.dravirel.app.slzx.widget.MyListView;

import java.util.ArrayList;

/**
 * 文章详情：标题、作者和时间、首图、正文，其余图片逐行显示；可收藏
 */
@ContentView(R.layout.activity_article_details)
public class ArticleDetailsActivity extends BaseActivity {

    @ViewInject(R.id.tv_title)
    TextView tv_title;
    @ViewInject(R.id.tv_title_name)
    TextView tv_title_name;
    @ViewInject(R.id.tv_author)
    TextView tv_author;
    @ViewInject(R.id.tv_date)
    TextView tv_date;
    @ViewInject(R.id.iv_pic)
    ImageView iv_pic;
    @ViewInject(R.id.tv_content)
    TextView tv_content;
    @ViewInject(R.id.lv_content)
    MyListView lv_content;
    @ViewInject(R.id.tv_collect_icon)
    TextView tv_collect_icon;
    @ViewInject(R.id.tv_collect_num)
    TextView tv_collect_num;

    /**
     * Set from the intent in initViewData and changed in place after each successful collect
     * request. Every method here reads it without a null check, so the intent must carry it.
     */
    private HomeTypeBean homeTypeBean;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tintManager.setStatusBarTintResource(R.color.TitleBg);
        ViewUtils.inject(this);
        initViewData();
    }

    private void initViewData() {
        homeTypeBean = (HomeTypeBean) getIntent().getSerializableExtra("homeTypeBean");
        // "typeId" carries the section name when opened from a section's list.
        String typeId = getIntent().getStringExtra("typeId");
        tv_title.setText(typeId != null ? typeId : "文章详情");
        tv_title_name.setText(homeTypeBean.getContent());
        tv_author.setText(homeTypeBean.getName());
        tv_date.setText(homeTypeBean.getData());
        if (homeTypeBean.getRemark() != null) {
            tv_content.setText(Html.fromHtml(homeTypeBean.getRemark()));
        }
        // The first picture becomes the header image and is removed from the list, so the list
        // below shows only the rest; for pics [a, b, c] the header shows a and the list shows b
        // and c. With no pictures the header is hidden and the list is empty.
        ArrayList<String> pics = AppManager.splitPics(homeTypeBean.getPic());
        if (pics.isEmpty()) {
            iv_pic.setVisibility(View.GONE);
        } else {
            ImageLoader.getInstance().displayImage("http://media-server.example" + pics.remove(0), iv_pic,
                    ImageOptions.EXACT_SCALE_OPTIONS);
        }
        lv_content.setAdapter(new ArticleDetailsAdapter(pics));
        setCollectView();
    }

    /** The collected state as the player shows it: collected only when sc trims to "1". */
    private void setCollectView() {
        boolean collected = homeTypeBean.getSc() != null && "1".equals(homeTypeBean.getSc().trim());
        tv_collect_num.setText(homeTypeBean.getCollenCount());
        tv_collect_num.setSelected(collected);
        tv_collect_icon.setSelected(collected);
    }

    @OnClick({R.id.tv_title_left, R.id.ll_collect})
    public void onClick(View view) {
        if (view.getId() == R.id.tv_title_left) {
            finish();
        } else if (UserPrefs.isLoggedIn(this)) {
            // The state is read from sc as stored and decides whether the request removes the
            // collection or adds it.
            requestCollect("1".equals(homeTypeBean.getSc()));
        } else {
            startActivity(new Intent(this, LoginActivity.class));
        }
    }

    /** 收藏或取消收藏，与播放页相同的请求；从“我的收藏”进入时通知其刷新 */
    private void requestCollect(final boolean collected) {
        RequestParams params = new RequestParams();
        params.addBodyParameter("memid", UserPrefs.getUserBean(this).getId());
        params.addBodyParameter("timgid", homeTypeBean.getId());
        params.addBodyParameter("Status", "2");
        params.addBodyParameter("stype", "1");
        // sadd is "2" to remove an existing collection and "1" to add one; Status and stype are
        // fixed values for this kind of item.
        params.addBodyParameter("sadd", collected ? "2" : "1");
        httpHelper.post("MemberImgTextClick", params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                if (ApiConstants.isSuccess(responseInfo)) {
                    // Only a successful reply flips the local state: removing sets sc to "0" and
                    // lowers the count, adding sets "1" and raises it, so a count of "5" becomes
                    // "4" or "6". collenCount must hold a decimal integer for parseInt.
                    homeTypeBean.setSc(collected ? "0" : "1");
                    homeTypeBean.setCollenCount((Integer.parseInt(homeTypeBean.getCollenCount()) + (collected ? -1 : 1)) + "");
                    ToastHelper.showToast(ArticleDetailsActivity.this, collected ? "取消成功！" : "收藏成功！");
                    setCollectView();
                    // inType defaults to 1, so only an opener that passes 2 gets the
                    // "MeCollectRefresh" broadcast that tells it to reload.
                    if (getIntent().getIntExtra("inType", 1) == 2) {
                        sendBroadcast(new Intent("MeCollectRefresh"));
                    }
                } else {
                    ToastHelper.showToast(ArticleDetailsActivity.this, ApiConstants.getErrorMessage(responseInfo));
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                // A network failure changes nothing locally, so the collect button keeps its
                // previous state.
                ToastHelper.showToast(ArticleDetailsActivity.this, "服务器繁忙，请稍后再试！");
            }
        });
    }

    @Override
    public void loginSuccess() {

    }
}

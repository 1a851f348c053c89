/*
 * Lists the user's collected items page by page and opens the matching detail screen on tap. Pages
 * of ten are fetched from MemMemberImgText and appended to homeTypeBeans, which the adapter
 * shares, so every fetch grows the same list. Pull-down refresh is turned off, and more items load
 * only from the footer, which bumps pageIndex and fetches again. A MeCollectRefresh broadcast
 * resets to page one and refetches. The receiver is registered in initViewData and unregistered in
 * onDestroy.
 */
package com.dravirel.app.slzx.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lidroid.xutils.view.annotation.event.OnItemClick;
import com.dravirel.app.slzx.R;
import com.dravirel.app.slzx.adapter.MeCollectAdapter;
import com.dravirel.app.slzx.bean.HomeTypeBean;
import com.dravirel.app.slzx.common.ApiConstants;
import com.dravirel.app.slzx.common.ToastHelper;
import com.dravirel.app.slzx.common.UserPrefs;
import com.dravirel.app.slzx.widget.PullToRefreshView;

import java.util.ArrayList;

@ContentView(R.layout.activity_me_collect)
public class MeCollectActivity extends BaseActivity implements PullToRefreshView.OnFooterRefreshListener {

    @ViewInject(R.id.tv_title)
    TextView tv_title;
    @ViewInject(R.id.ll_loading)
    LinearLayout ll_loading;
    @ViewInject(R.id.lv_content)
    ListView lv_content;
    @ViewInject(R.id.ptrv_content)
    PullToRefreshView ptrv_content;

    /**
     * Kept as a field so onDestroy can unregister the same instance that initViewData registered.
     */
    private RefreshBroadcastReceiver refreshBroadcastReceiver;

    /**
     * One-based page number sent as pageindex. It moves forward on footer refresh, moves back on
     * an empty page or a failed request, and resets to 1 on broadcast.
     */
    private int pageIndex = 1;
    /**
     * Owned by this activity and handed to the adapter, so changes here show up after
     * notifyDataSetChanged.
     */
    private ArrayList<HomeTypeBean> homeTypeBeans;
    private MeCollectAdapter meCollectAdapter;
    private Intent intent;

    @Override
    public void loginSuccess() {

    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tintManager.setStatusBarTintResource(R.color.TitleBg);
        ViewUtils.inject(this);
        initViewData();
    }

    private void initViewData() {
        tv_title.setText("我的收藏");
        // Only footer loading is wired up; this class has no pull-down handler.
        ptrv_content.setEnablePullTorefresh(false);
        ptrv_content.setOnFooterRefreshListener(this);

        refreshBroadcastReceiver = new RefreshBroadcastReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("MeCollectRefresh");
        registerReceiver(refreshBroadcastReceiver,filter);

        homeTypeBeans = new ArrayList<>();
        meCollectAdapter = new MeCollectAdapter(homeTypeBeans);
        lv_content.setAdapter(meCollectAdapter);
        requestData();
    }

    @OnClick({R.id.tv_title_left})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_title_left://返回
                finish();
                break;
        }
    }

    @OnItemClick({R.id.lv_content})
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        switch (parent.getId()) {
            case R.id.lv_content:
                // Position indexes homeTypeBeans directly, which matches the rows because the
                // adapter shares this list.
                HomeTypeBean typeBean = homeTypeBeans.get(position);
                // Status picks the target screen. For status "0", the type name sets the topic
                // extra: 1 for the listed category name and 0 otherwise.
                if ("2".equals(typeBean.getStatus())) {//音乐
                    intent = new Intent(this, PlayMusicActivity.class);
                } else if ("1".equals(typeBean.getStatus())) {//文章
                    intent = new Intent(this, ArticleDetailsActivity.class);
                } else if ("0".equals(typeBean.getStatus())) {
                    intent = new Intent(this, CommunityTopicActivity.class);
                    if ("用户帖子分类".equals(typeBean.getTypeName())) {
                        intent.putExtra("topic", 1);
                    } else {
                        intent.putExtra("topic", 0);
                    }
                }
                // Every target gets inType 2 and the whole bean, so each receiving screen reads
                // the same extras.
                intent.putExtra("inType",2);
                intent.putExtra("homeTypeBean", typeBean);
                startActivity(intent);
                break;
        }
    }

    @Override
    public void onFooterRefresh(PullToRefreshView view) {
        // Advanced before the request; requestData steps it back if the page comes back empty or
        // the request fails.
        pageIndex++;
        requestData();
    }

    private void stopLoad() {
        ptrv_content.onFooterRefreshComplete();
    }

    public void requestData() {
        RequestParams params = new RequestParams();
        params.addBodyParameter("id",UserPrefs.getUserBean(this).getId());
        params.addBodyParameter("pagesize","10");
        params.addBodyParameter("pageindex",pageIndex + "");
        params.addBodyParameter("status","2");
        httpHelper.post("MemMemberImgText", params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                if (ApiConstants.isSuccess(responseInfo)) {
                    String result = ApiConstants.getResult(responseInfo);
                    ArrayList<HomeTypeBean> beans = new Gson().fromJson(result,
                            new TypeToken<ArrayList<HomeTypeBean>>() {}.getType());
                    // A null or empty page means there are no more items, so pageIndex is stepped
                    // back. Example: page 3 returns nothing, pageIndex goes from 3 to 2, and the
                    // next footer pull asks for page 3 again.
                    if(beans != null && beans.size() > 0) {
                        homeTypeBeans.addAll(beans);
                        meCollectAdapter.notifyDataSetChanged();
                    } else {
                        pageIndex -= 1;
                    }
                    // The loading view is hidden only after a successful response; a server error
                    // leaves it shown.
                    ll_loading.setVisibility(View.GONE);
                } else {
                    pageIndex -= 1;
                    ToastHelper.showToast(MeCollectActivity.this, ApiConstants.getErrorMessage(responseInfo));
                }
                // The footer spinner stops on every outcome: success, server error or network
                // failure.
                stopLoad();
            }

            @Override
            public void onFailure(HttpException e, String s) {
                pageIndex -= 1;
                ToastHelper.showToast(MeCollectActivity.this,"服务器繁忙，请稍后再试！");
                stopLoad();
            }
        });
    }

    public class RefreshBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Resetting to page one and clearing the shared list before the request makes the
            // refetched first page replace the old content instead of adding to it.
            pageIndex = 1;
            homeTypeBeans.clear();
            meCollectAdapter.notifyDataSetChanged();
            requestData();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(refreshBroadcastReceiver);
    }
}

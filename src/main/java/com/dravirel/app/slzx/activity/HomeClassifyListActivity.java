/*
 * Shows a paged list of home items for one category, whose name arrives as the "typeId" extra and
 * is mapped to a numeric typeid for the IndexDQDyMore request. Each response page of 10 is
 * appended to homeTypeBeans, the list the adapter was built with. Four actions set pageIndex back
 * to 1, clear that list and fetch again: a header pull, the "HomeRefresh" broadcast, login success
 * and a new music filter. A footer pull fetches the next page instead. Only the music category
 * loads sub-categories through AudioTypeList, lets a dialog pick one and sends its id as atypeid.
 * Tapping a row opens either the music player, which gets the whole list, or the article page.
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
import com.dravirel.app.slzx.adapter.HomeClassifyListAdapter;
import com.dravirel.app.slzx.bean.HomeTypeBean;
import com.dravirel.app.slzx.bean.MusicClassifyBean;
import com.dravirel.app.slzx.common.ApiConstants;
import com.dravirel.app.slzx.common.UserPrefs;
import com.dravirel.app.slzx.common.ToastHelper;
import com.dravirel.app.slzx.dialog.MusicClassifyDialog;
import com.dravirel.app.slzx.widget.PullToRefreshView;

import java.util.ArrayList;

@ContentView(R.layout.activity_home_classify_list)
public class HomeClassifyListActivity extends BaseActivity implements PullToRefreshView.OnFooterRefreshListener, PullToRefreshView.OnHeaderRefreshListener {


    @ViewInject(R.id.lv_content)
    ListView lv_content;
    @ViewInject(R.id.ll_title_right)
    LinearLayout ll_title_right;
    @ViewInject(R.id.tv_title)
    TextView tv_title;
    @ViewInject(R.id.tv_title_right)
    TextView tv_title_right;
    @ViewInject(R.id.ptrv_content)
    PullToRefreshView ptrv_content;
    /**
     * The category name from the intent; it is also the title text, the key that picks the typeid,
     * and the switch for which screen a row opens.
     */
    private String typeId = "";
    private HomeClassifyListAdapter classifyListAdapter;
    private Intent intent;
    private RefreshBroadcastReceiver refreshBroadcastReceiver;

    /**
     * Changed only in place with clear and addAll, each change followed by notifyDataSetChanged,
     * so it stays the same instance the adapter was given.
     */
    private ArrayList<HomeTypeBean> homeTypeBeans;
    /**
     * 1-based page number sent as pageindex; a footer pull raises it before requesting, and an
     * empty or failed page lowers it again.
     */
    private int pageIndex = 1;


    /**
     * Created only for the music category and null otherwise; the right-side title button that
     * reads it is hidden in that case.
     */
    private ArrayList<MusicClassifyBean> classifyBeans;
    private MusicClassifyDialog musicClassifyDialog;
    /**
     * Current music filter; it starts as an "all" entry with no id set and is replaced by the
     * loaded "all" entry, whose id is empty, or by the dialog's choice.
     */
    public MusicClassifyBean musicClassifyBean;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tintManager.setStatusBarTintResource(R.color.TitleBg);
        ViewUtils.inject(this);
        initViewData();
    }

    private void initViewData() {
        typeId = getIntent().getStringExtra("typeId");
        tv_title.setText(typeId);
        // Only the music category keeps the filter button and requests sub-categories; every other
        // category hides the button.
        if (!"音乐静心".equals(typeId)) {
            ll_title_right.setVisibility(View.GONE);
        } else {
            classifyBeans = new ArrayList<>();
            requestClassify();
        }

        ptrv_content.setOnHeaderRefreshListener(this);
        ptrv_content.setOnFooterRefreshListener(this);

        // Registered once per instance here and unregistered in onDestroy, so a "HomeRefresh"
        // broadcast reloads page 1 only while the activity exists.
        refreshBroadcastReceiver = new RefreshBroadcastReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("HomeRefresh");
        registerReceiver(refreshBroadcastReceiver, intentFilter);


        // Gives the dialog and requestData a bean to read before requestClassify has returned.
        musicClassifyBean = new MusicClassifyBean();
        musicClassifyBean.setName("全部");

        homeTypeBeans = new ArrayList<>();
        classifyListAdapter = new HomeClassifyListAdapter(homeTypeBeans, typeId);
        // The first page is requested before the adapter is attached; its rows arrive later in the
        // async callback.
        requestData();
        setViewData();
    }


    /*
    为页面设置数据
     */
    private void setViewData() {
        lv_content.setAdapter(classifyListAdapter);
    }

    @OnClick({R.id.tv_title_left, R.id.tv_title_right})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_title_left:
                finish();
                break;
            case R.id.tv_title_right:
                // classifyBeans stays empty until requestClassify succeeds, so until then a wait
                // toast is shown instead of the dialog.
                if (classifyBeans.size() > 0) {
                    musicClassifyDialog = new MusicClassifyDialog();
                    musicClassifyDialog.setBackOff(new ClassifyDialogCallback());
                    // The current selection is handed to the dialog along with the full category
                    // list.
                    musicClassifyDialog.setMusicClassifyBean(musicClassifyBean);
                    musicClassifyDialog.setClassifyBeans(classifyBeans);
                    musicClassifyDialog.show(getSupportFragmentManager(), "MusicClassifyDialog");

                } else {
                    ToastHelper.showToast(this, "正在获取数据，请稍等！");
                }
                break;
        }
    }

    /**
     * Receives the dialog result; confirm adopts the chosen category as the filter and reloads,
     * while cancle only closes the dialog.
     */
    public class ClassifyDialogCallback implements MusicClassifyDialog.BackOff {

        @Override
        public void confirm(MusicClassifyBean musicClassifyBean) {
            tv_title_right.setText(musicClassifyBean.getName());
            HomeClassifyListActivity.this.musicClassifyBean = musicClassifyBean;
            musicClassifyDialog.dismiss();
            // Reset to page 1 and clear so results for the new filter replace the old rows instead
            // of being appended to them.
            pageIndex = 1;
            homeTypeBeans.clear();
            classifyListAdapter.notifyDataSetChanged();
            requestData();
        }

        @Override
        public void cancle() {
            musicClassifyDialog.dismiss();
        }
    }


    @OnItemClick({R.id.lv_content})
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        switch (parent.getId()) {
            case R.id.lv_content:
                // Music rows pass their position and the whole list to PlayMusicActivity; other
                // categories open ArticleDetailsActivity. Both get the tapped item and typeId.
                if ("音乐静心".equals(typeId)) {
                    intent = new Intent(this, PlayMusicActivity.class);
                    intent.putExtra("position", position);
                    intent.putExtra("homeTypeBeans", homeTypeBeans);
                } else {
                    intent = new Intent(this, ArticleDetailsActivity.class);
                }
                intent.putExtra("homeTypeBean", homeTypeBeans.get(position));
                intent.putExtra("typeId", typeId);
                startActivity(intent);

                break;
        }
    }


    /*
    停止刷新
     */
    private void stopLoad() {
        // Both indicators are completed because the same request serves header and footer pulls.
        ptrv_content.onFooterRefreshComplete();
        ptrv_content.onHeaderRefreshComplete();
    }

    @Override
    public void onFooterRefresh(PullToRefreshView view) {
        pageIndex++;
        requestData();
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        pageIndex = 1;
        homeTypeBeans.clear();
        classifyListAdapter.notifyDataSetChanged();
        requestData();
    }


    /**
     * Posts pagesize 10, pageindex, a typeid chosen by category name, atypeid for music only, and
     * memid. On the second page of the music list with the "all" filter, this sends pageindex 2,
     * typeid 7 and an empty atypeid.
     */
    public void requestData() {
        showWaiting("");
        RequestParams params = new RequestParams();
        params.addBodyParameter("pagesize", "10");
        params.addBodyParameter("pageindex", pageIndex + "");
        // A category name not listed here sends no typeid at all.
        if ("EAP速递".equals(typeId)) {
            params.addBodyParameter("typeid", "2");
        } else if ("和公益".equals(typeId)) {
            params.addBodyParameter("typeid", "3");
        } else if ("自信黔移".equals(typeId)) {
            params.addBodyParameter("typeid", "4");
        } else if ("心灵鸡汤".equals(typeId)) {
            params.addBodyParameter("typeid", "6");
        } else if ("音乐静心".equals(typeId)) {
            params.addBodyParameter("typeid", "7");
            if (musicClassifyBean == null){
                params.addBodyParameter("atypeid", "");
            }else {
                params.addBodyParameter("atypeid", musicClassifyBean.getId());
            }
        } else if ("书籍导读".equals(typeId)) {
            params.addBodyParameter("typeid", "8");
        }

        // memid is the logged-in user's id, or empty when no user is logged in.
        if (UserPrefs.isLoggedIn(this)) {
            params.addBodyParameter("memid", UserPrefs.getUserBean(this).getId());
        } else {
            params.addBodyParameter("memid", "");
        }

        httpHelper.post("IndexDQDyMore", params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                if (ApiConstants.isSuccess(responseInfo)) {
                    Gson gson = new Gson();
                    ArrayList<HomeTypeBean> homeClassifyBeans = gson.fromJson(ApiConstants.getResult(responseInfo), new TypeToken<ArrayList<HomeTypeBean>>() {
                    }.getType());
                    // A non-empty page is appended. A null or empty page undoes the footer
                    // increment: if page 3 comes back empty, pageIndex returns to 2, so the next
                    // footer pull asks for page 3 again.
                    if (homeClassifyBeans != null && homeClassifyBeans.size() > 0) {
                        homeTypeBeans.addAll(homeClassifyBeans);
                        classifyListAdapter.notifyDataSetChanged();
                    } else {
                        pageIndex--;
                        ToastHelper.showToast(HomeClassifyListActivity.this, "暂无更多数据！");
                    }

                } else {
                    pageIndex--;
                    ToastHelper.showToast(HomeClassifyListActivity.this, ApiConstants.getErrorMessage(responseInfo));
                }
                // Runs after both success and error-status responses, so the refresh indicators
                // and waiting dialog always close.
                stopLoad();
                dismissWaiting();
            }

            @Override
            public void onFailure(HttpException e, String s) {
                pageIndex--;
                ToastHelper.showToast(HomeClassifyListActivity.this, "服务器繁忙，请稍后再试！");
                stopLoad();
                dismissWaiting();
            }
        });
    }

    @Override
    public void loginSuccess() {
        // Reloads from page 1 because the memid sent with each request changes after login.
        pageIndex = 1;
        homeTypeBeans.clear();
        classifyListAdapter.notifyDataSetChanged();
        requestData();
    }


    /**
     * Fetches the music sub-categories with typeid 1; called only for the music category, after
     * classifyBeans has been created.
     */
    public void requestClassify(){
        RequestParams params = new RequestParams();
        params.addBodyParameter("typeid","1");
        httpHelper.post("AudioTypeList", params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                if (ApiConstants.isSuccess(responseInfo)){
                    Gson gson = new Gson();
                    ArrayList<MusicClassifyBean> musicClassifyBeans= gson.fromJson(ApiConstants.getResult(responseInfo),new TypeToken<ArrayList<MusicClassifyBean>>(){}.getType());
                    classifyBeans.clear();
                    // An "all" entry with an empty id always comes first. Choosing it sends an
                    // empty atypeid.
                    MusicClassifyBean musicClassifyBean = new MusicClassifyBean();
                    musicClassifyBean.setId("");
                    musicClassifyBean.setName("全部");
                    classifyBeans.add(musicClassifyBean);
                    classifyBeans.addAll(musicClassifyBeans);

                    // The local variable shadows the field, so the field is set through the
                    // outer-instance reference to make "all" the current filter.
                    HomeClassifyListActivity.this.musicClassifyBean = musicClassifyBean;
                }else {
                    ToastHelper.showToast(HomeClassifyListActivity.this,ApiConstants.getErrorMessage(responseInfo));
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                ToastHelper.showToast(HomeClassifyListActivity.this,"服务器繁忙，请稍后再试!");
            }
        });
    }


    /**
     * Any broadcast with the "HomeRefresh" action reloads the list from page 1, the same as a
     * header pull.
     */
    public class RefreshBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            pageIndex = 1;
            homeTypeBeans.clear();
            classifyListAdapter.notifyDataSetChanged();
            requestData();
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(refreshBroadcastReceiver);
    }
}

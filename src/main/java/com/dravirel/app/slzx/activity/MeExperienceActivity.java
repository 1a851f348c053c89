/*
 * Shows the signed-in user's test records as a list that loads in pages of ten and grows on
 * pull-up. Every load goes through requestData, which posts the current pageIndex and appends the
 * returned records to experienceBeans, the list the adapter was built from. A pull-down clears
 * that list and restarts from page 1, while a pull-up moves to the next page. When a load fails or
 * comes back empty, pageIndex is stepped back so the next pull asks for the same page again.
 * Tapping a row opens ExperienceResultActivity with that record.
 */
package com.dravirel.app.slzx.activity;

import android.content.Intent;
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
import com.dravirel.app.slzx.adapter.MeExperienceAdapter;
import com.dravirel.app.slzx.bean.ExperienceBean;
import com.dravirel.app.slzx.common.ApiConstants;
import com.dravirel.app.slzx.common.UserPrefs;
import com.dravirel.app.slzx.common.ToastHelper;
import com.dravirel.app.slzx.widget.PullToRefreshView;

import java.util.ArrayList;

/**
 * ViewUtils.inject reads this annotation to set the layout, so the injected views below exist only
 * after that call in onCreate.
 */
@ContentView(R.layout.activity_me_experience)
public class MeExperienceActivity extends BaseActivity implements PullToRefreshView.OnFooterRefreshListener, PullToRefreshView.OnHeaderRefreshListener {
    @ViewInject(R.id.ll_loading)
    LinearLayout ll_loading;
    @ViewInject(R.id.ptrv_content)
    PullToRefreshView ptrv_content;
    @ViewInject(R.id.lv_content)
    ListView lv_content;
    @ViewInject(R.id.tv_title)
    TextView tv_title;

    private Intent intent;
    /**
     * Records loaded so far, in page order, and also the list handed to the adapter. Every change
     * to it is followed by notifyDataSetChanged so the ListView shows it.
     */
    private ArrayList<ExperienceBean> experienceBeans;
    private MeExperienceAdapter experienceAdapter;
    /**
     * The 1-based page number sent as "pageindex". It is raised before a footer load and lowered
     * when that load brings nothing. For example, if page 3 comes back empty, it goes 3 → 4 → 3,
     * so the next pull-up asks for page 3 again.
     */
    private int pageIndex=1;

    /**
     * 初始化
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tintManager.setStatusBarTintResource(R.color.TitleBg);
        // Must run before initViewData, because every @ViewInject field is null until this call
        // fills it.
        ViewUtils.inject(this);
        initViewData();
    }

    private void initViewData() {
        tv_title.setText("我的测试");
        // This activity handles both ends of the pull view, so pull-down and pull-up each start a
        // request.
        ptrv_content.setOnHeaderRefreshListener(this);
        ptrv_content.setOnFooterRefreshListener(this);
        experienceBeans = new ArrayList<ExperienceBean>();
        experienceAdapter = new MeExperienceAdapter(experienceBeans);
        lv_content.setAdapter(experienceAdapter);
        // First load, with pageIndex still at 1.
        requestData();
    }

    @OnClick({R.id.tv_title_left})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_title_left:
                finish();
                break;
            default:
                break;
        }
    }

    @OnItemClick({R.id.lv_content})
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        switch (parent.getId()) {
            case R.id.lv_content:
                // position indexes experienceBeans directly, so the rows must stay in the same
                // order as the list.
                intent = new Intent(MeExperienceActivity.this, ExperienceResultActivity.class);
                intent.putExtra("type", ExperienceResultActivity.ME_EXPERIENCE);
                // putExtra takes the bean as a Serializable or Parcelable object, so the receiving
                // screen gets a copy rather than this list entry.
                intent.putExtra("experienceBean", experienceBeans.get(position));
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    @Override
    public void loginSuccess() {

    }

    @Override
    public void onFooterRefresh(PullToRefreshView view) {
        // Increment before the request, since requestData always sends whatever pageIndex holds at
        // that moment.
        pageIndex++;
        requestData();
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        // The old rows are cleared first, so page 1's results replace the list instead of being
        // appended after stale rows.
        experienceBeans.clear();
        experienceAdapter.notifyDataSetChanged();
        pageIndex = 1;
        requestData();
    }

    /**
     * Ends both indicators whichever one was active, so any callback can call it without knowing
     * which pull started the load.
     */
    private void stopLoad() {
        ptrv_content.onHeaderRefreshComplete();
        ptrv_content.onFooterRefreshComplete();
    }

    /**
     * 网络请求
     */
    public void requestData() {
        RequestParams params = new RequestParams();
        // The user id comes from the stored user bean. The page size is fixed at 10 and must match
        // how pageIndex is advanced.
        params.addBodyParameter("id", UserPrefs.getUserBean(MeExperienceActivity.this).getId());
        params.addBodyParameter("pagesize", "10");
        params.addBodyParameter("pageindex", pageIndex+"");
        httpHelper.post("MemberHearManageTest", params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                if (ApiConstants.isSuccess(responseInfo)) {
                    // The result payload is parsed as a JSON array of ExperienceBean. Gson returns
                    // null for an empty payload, and the null check below covers that case.
                    ArrayList<ExperienceBean> beans = new Gson().fromJson(ApiConstants.getResult(responseInfo), new TypeToken<ArrayList<ExperienceBean>>() {}.getType());
                    if (beans != null && beans.size() > 0) {
                        experienceBeans.addAll(beans);
                        experienceAdapter.notifyDataSetChanged();
                    } else {
                        // An empty page means no more data, so the increment from onFooterRefresh
                        // is undone.
                        pageIndex--;
                    }
                    ll_loading.setVisibility(View.GONE);
                } else {
                    // On a server-side error, the page is rolled back and the server's message is
                    // shown.
                    pageIndex--;
                    ToastHelper.showToast(MeExperienceActivity.this, ApiConstants.getErrorMessage(responseInfo));
                }
                // Runs on both success branches so the pull indicator never stays spinning.
                stopLoad();
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                // On a network failure, the page is rolled back just as for a server error.
                pageIndex--;
                ToastHelper.showToast(MeExperienceActivity.this, "服务器繁忙，请稍后再试！");
                stopLoad();
            }
        });
    }

}

/*
 * Shows an article list in two steps. A request for groups, posted with atypeid "0", replaces the
 * list given to the adapter and empties the first group's items; a paged request then fills that
 * first group ten items at a time. A header pull or a "HomeRefresh" broadcast on the host activity
 * restarts both steps at page 1, while a footer pull runs only the paged step with the next page.
 * Both request paths end by stopping the pull indicators through stopLoad. The title-bar icon and
 * the booking button open their screens when the user is logged in, and the login screen
 * otherwise.
 */
package com.dravirel.app.slzx.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lidroid.xutils.view.annotation.event.OnItemClick;
import com.dravirel.app.slzx.R;
import com.dravirel.app.slzx.activity.ArticleDetailsActivity;
import com.dravirel.app.slzx.activity.ConsultingAppointmentActivity;
import com.dravirel.app.slzx.activity.LoginActivity;
import com.dravirel.app.slzx.activity.ServiceOnlineActivity;
import com.dravirel.app.slzx.adapter.ConsultingAdapter;
import com.dravirel.app.slzx.bean.HomeBean;
import com.dravirel.app.slzx.bean.HomeTypeBean;
import com.dravirel.app.slzx.common.ApiConstants;
import com.dravirel.app.slzx.common.ToastHelper;
import com.dravirel.app.slzx.common.UserPrefs;
import com.dravirel.app.slzx.widget.MyListView;
import com.dravirel.app.slzx.widget.PullToRefreshView;

import java.util.ArrayList;

/**
 * Acts as its own header and footer listener for ptrv_content; the listeners are set in
 * initViewData.
 */
public class ConsultingFragment extends BaseFragment implements PullToRefreshView.OnFooterRefreshListener, PullToRefreshView.OnHeaderRefreshListener {

    /**
     * Reused for each screen this fragment opens, so it holds only the last one started.
     */
    private Intent intent;

    /**
     * Request code sent with the login screen; onActivityResult only hands the result to the
     * superclass, so nothing in this class reacts to a finished login.
     */
    public static final int CONSULTING_FRAGMENT = 0;

    /**
     * Page number sent as "pageindex". It starts at 1, is reset to 1 by a header pull or a reload
     * broadcast, and goes up by one for each footer pull. An empty or failed page takes it back
     * down, so the same page is asked for again on the next pull.
     */
    private int pageIndex = 1;

    @ViewInject(R.id.tv_title_left)
    TextView tv_title_left;
    @ViewInject(R.id.tv_title)
    TextView tv_title;
    @ViewInject(R.id.tv_title_right)
    TextView tv_title_right;

    @ViewInject(R.id.ll_loading)
    LinearLayout ll_loading;

    @ViewInject(R.id.ptrv_content)
    PullToRefreshView ptrv_content;
    @ViewInject(R.id.lv_content)
    MyListView lv_content;

    private HomeBean homeBean;
    private ConsultingAdapter consultingAdapter;
    private RefreshBroadcastReceiver refreshBroadcastReceiver;

    /**
     * Stores index under "index" in the arguments; this class never reads it back.
     */
    public static ConsultingFragment newInstance(int index){
        ConsultingFragment consultingFragment = new ConsultingFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("index",index);
        consultingFragment.setArguments(bundle);
        return consultingFragment;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_consulting,container,false);
        // Binds the @ViewInject fields and the @OnClick and @OnItemClick methods to views in this
        // layout; the fields are null until this runs, so initViewData must come after it.
        ViewUtils.inject(this, view);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Runs once the activity exists, because initViewData needs getActivity() to load the
        // drawable and register the receiver.
        initViewData();
    }

    private void initViewData() {

        tv_title.setText("EAP咨询");
        tv_title_left.setVisibility(View.INVISIBLE);
        tv_title_right.setVisibility(View.VISIBLE);

        Drawable drawable = ContextCompat.getDrawable(getActivity(), R.drawable.consulting_title_right);
        // setCompoundDrawables draws nothing for a drawable without bounds, so the bounds are set
        // to its own minimum size first.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        tv_title_right.setCompoundDrawables(drawable, null, null, null);

        ptrv_content.setOnHeaderRefreshListener(this);
        ptrv_content.setOnFooterRefreshListener(this);

        refreshBroadcastReceiver = new RefreshBroadcastReceiver();
        IntentFilter intentFilter= new IntentFilter();
        intentFilter.addAction("HomeRefresh");
        // Registered on the host activity here and unregistered in onDestroyView, so the receiver
        // fires only while this fragment's view exists.
        getActivity().registerReceiver(refreshBroadcastReceiver, intentFilter);

        // The list handed to the adapter is changed only in place, by clear and addAll below, and
        // is never replaced by another list.
        homeBean = new HomeBean();
        homeBean.setHomeBeans(new ArrayList<HomeBean>());
        consultingAdapter = new ConsultingAdapter(homeBean.getHomeBeans());
        lv_content.setAdapter(consultingAdapter);

        // Starts the two-step load at page 1; the list stays empty until the group request
        // answers.
        requestData("0");
        setViewData();
    }

    private void setViewData() {
    }

    /**
     * Both buttons need a logged-in user. Without one they open the login screen with request code
     * CONSULTING_FRAGMENT, and this class does not open the wanted screen afterwards.
     */
    @OnClick({R.id.tv_yuyue,R.id.tv_title_right})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_yuyue:
                if (UserPrefs.isLoggedIn(getContext())) {
                    intent = new Intent(getContext(), ConsultingAppointmentActivity.class);
                    startActivity(intent);
                } else {
                    intent = new Intent(getContext(), LoginActivity.class);
                    startActivityForResult(intent,CONSULTING_FRAGMENT);
                }
                break;
            case R.id.tv_title_right:
                if (UserPrefs.isLoggedIn(getContext())) {
                    intent = new Intent(getContext(), ServiceOnlineActivity.class);
                    startActivity(intent);
                } else {
                    intent = new Intent(getContext(), LoginActivity.class);
                    startActivityForResult(intent,CONSULTING_FRAGMENT);
                }
                break;
        }
    }

    /**
     * The adapter item at the tapped position is cast to HomeTypeBean and passed to the article
     * screen under "homeTypeBean", so the adapter must return HomeTypeBean items here.
     */
    @OnItemClick({R.id.lv_content})
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        switch (parent.getId()) {
            case R.id.lv_content:
                intent = new Intent(getContext(), ArticleDetailsActivity.class);
                intent.putExtra("homeTypeBean", (HomeTypeBean) consultingAdapter.getItem(position));
                startActivity(intent);
                break;
        }
    }

    @Override
    public void loginSuccess() {

    }

    /**
     * First step. It fetches the groups, sending the member id, or an empty memid when logged out.
     * On success it swaps in the parsed groups and chains into requestData() for page pageIndex.
     * On an error reply or a failed request it hides the loading view and stops the indicators,
     * and pageIndex is left unchanged.
     */
    private void requestData(String typeid) {
        RequestParams params = new RequestParams();
        params.addBodyParameter("currid","4");
        params.addBodyParameter("title","");
        params.addBodyParameter("atypeid", typeid);
        params.addBodyParameter("num","10");
        if (UserPrefs.isLoggedIn(getContext()))
            params.addBodyParameter("memid",UserPrefs.getUserBean(getContext()).getId());
        else
            params.addBodyParameter("memid","");
        httpHelper.post("IndexDQdynamic", params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                if (ApiConstants.isSuccess(responseInfo)) {
                    ArrayList<HomeBean> homeBeans = new Gson().fromJson(ApiConstants.getResult(responseInfo),new TypeToken<ArrayList<HomeBean>>(){}.getType());
                    homeBean.getHomeBeans().clear();
                    homeBean.getHomeBeans().addAll(homeBeans);
                    // The parsed first group's own items are dropped, so that only the paged
                    // results appear in it; this line expects at least one group in the reply.
                    homeBean.getHomeBeans().get(0).getHomeTypeBeans().clear();
                    consultingAdapter.notifyDataSetChanged();
                    // The page request starts only after a successful group reply, so from here
                    // page items are always added after the groups exist.
                    requestData();
                } else {
                    ll_loading.setVisibility(View.GONE);
                    ToastHelper.showToast(getContext(), ApiConstants.getErrorMessage(responseInfo));
                    stopLoad();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                ll_loading.setVisibility(View.GONE);
                ToastHelper.showToast(getContext(),"服务器繁忙，请稍后再试！");
                stopLoad();
            }
        });
    }

    /**
     * Second step, and the footer-pull path. It fetches page pageIndex (10 per page) and appends
     * the items to group 0, once the groups have arrived. The loading view is hidden and both
     * refresh indicators are stopped on every outcome.
     */
    public void requestData() {
        RequestParams params = new RequestParams();
        params.addBodyParameter("pagesize","10");
        params.addBodyParameter("pageindex",String.valueOf(pageIndex));
        params.addBodyParameter("typeid","10");
        if (UserPrefs.isLoggedIn(getContext()))
            params.addBodyParameter("memid",UserPrefs.getUserBean(getContext()).getId());
        else
            params.addBodyParameter("memid","");
        httpHelper.post("IndexDQDyMore", params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                if (ApiConstants.isSuccess(responseInfo)) {
                    ArrayList<HomeTypeBean> homeTypeBeans = new Gson().fromJson(ApiConstants.getResult(responseInfo),new TypeToken<ArrayList<HomeTypeBean>>(){}.getType());
                    if (homeTypeBeans == null || homeTypeBeans.size() <= 0) {
                        // Example: if page 1 comes back empty or fails on the first load,
                        // pageIndex drops to 0, and the next footer pull asks for page 1 again.
                        pageIndex = pageIndex - 1;
                        ToastHelper.showToast(getContext(),"暂无更多数据！");
                    } else if (homeBean.getHomeBeans().size() > 0) {
                        homeBean.getHomeBeans().get(0).getHomeTypeBeans().addAll(homeTypeBeans);
                        setViewData();
                        consultingAdapter.notifyDataSetChanged();
                    }
                } else {
                    pageIndex = pageIndex - 1;
                    ToastHelper.showToast(getContext(), ApiConstants.getErrorMessage(responseInfo));
                }
                ll_loading.setVisibility(View.GONE);
                stopLoad();
            }

            @Override
            public void onFailure(HttpException e, String s) {
                pageIndex = pageIndex - 1;
                ll_loading.setVisibility(View.GONE);
                ToastHelper.showToast(getContext(),"服务器繁忙，请稍后再试！");
                stopLoad();
            }
        });
    }

    /**
     * Ends both indicators, because the callers do not track which pull, if any, started the
     * request.
     */
    private void stopLoad() {
        ptrv_content.onFooterRefreshComplete();
        ptrv_content.onHeaderRefreshComplete();
    }

    /**
     * Resets to page 1 and empties the first group at once, so the old items disappear before the
     * reply arrives; the group request then rebuilds the groups and loads page 1.
     */
    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        pageIndex = 1;
        if (homeBean.getHomeBeans().size() > 0) {
            homeBean.getHomeBeans().get(0).getHomeTypeBeans().clear();
        }
        consultingAdapter.notifyDataSetChanged();
        requestData("0");
    }

    /**
     * Example: with pages 1 and 2 shown, pageIndex goes from 2 to 3 and page 3 is appended to the
     * first group.
     */
    @Override
    public void onFooterRefresh(PullToRefreshView view) {
        pageIndex ++;
        requestData();
    }

    /**
     * An inner, non-static class, so it can reset this fragment's pageIndex and reload. Unlike a
     * header pull, it leaves the old items on screen until the group reply replaces them.
     */
    public class RefreshBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            pageIndex = 1;
            requestData("0");
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the registration in initViewData; each newly created view registers a fresh
        // receiver.
        getActivity().unregisterReceiver(refreshBroadcastReceiver);
    }
}

/*
 * Shows a community screen whose tab number, passed through newInstance, picks its layout and
 * requests. Tab 0 asks IssueTopicList for one page of four, puts the first result in the banner
 * and the rest in the first list, and pages UserCardList into the second list. Other tabs page
 * IssueTopicList ten at a time into the first list, and tab 1 also hides the banner and the second
 * list. Pull-down, filters and ReplySuccess broadcasts clear lists and reload from page 1. Pull-up
 * raises pageIndex, and each empty or failed answer for the paged list lowers it again. Rows and
 * banner pages open CommunityTopicActivity with the tapped bean, and rows of the second list reach
 * the fragment through TwoBeanHandler messages.
 */
package com.dravirel.app.slzx.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnItemClick;
import com.dravirel.app.slzx.R;
import com.dravirel.app.slzx.activity.CommunityTopicActivity;
import com.dravirel.app.slzx.adapter.CommunityOneAdapter;
import com.dravirel.app.slzx.adapter.CommunityTwoAdapter;
import com.dravirel.app.slzx.bean.CommunityOneBean;
import com.dravirel.app.slzx.bean.CommunityTwoBean;
import com.dravirel.app.slzx.common.ApiConstants;
import com.dravirel.app.slzx.common.AppManager;
import com.dravirel.app.slzx.common.ToastHelper;
import com.dravirel.app.slzx.widget.BannerViewHolder;
import com.dravirel.app.slzx.widget.MyListView;
import com.dravirel.app.slzx.widget.PullToRefreshView;
import com.dravirel.app.slzx.widget.convenientbanner.ConvenientBanner;
import com.dravirel.app.slzx.widget.convenientbanner.holder.CBViewHolderCreator;
import com.dravirel.app.slzx.widget.convenientbanner.listener.OnItemClickListener;

import java.util.ArrayList;

/**
 * Implements both pull listeners so ptrv_content calls back into onHeaderRefresh and
 * onFooterRefresh. The view fields below are filled by ViewUtils.inject in onCreateView and are
 * null before it runs.
 */
public class CommunityOneFragment extends BaseFragment implements PullToRefreshView.OnFooterRefreshListener, PullToRefreshView.OnHeaderRefreshListener {

    @ViewInject(R.id.cb_banner)
    ConvenientBanner<String> cb_banner;
    @ViewInject(R.id.lv_content_one)
    MyListView lv_content_one;
    @ViewInject(R.id.lv_content_two)
    MyListView lv_content_two;
    @ViewInject(R.id.rl_banner)
    RelativeLayout rl_banner;
    @ViewInject(R.id.tv_lable)
    TextView tv_lable;
    @ViewInject(R.id.ll_loading)
    LinearLayout ll_loading;
    //刷新加载
    @ViewInject(R.id.ptrv_content)
    PullToRefreshView ptrv_content;
    /**
     * One URL per entry of bannerOneBeans, in the same order, so a banner page position also
     * indexes bannerOneBeans.
     */
    private ArrayList<String> bannerUrls;
    /**
     * Rows of the first list; on tab 0 these are the issue results after the first, which the
     * banner takes.
     */
    private ArrayList<CommunityOneBean> oneBeans;
    //轮播数据
    private ArrayList<CommunityOneBean> bannerOneBeans;
    //动态数据
    private ArrayList<CommunityTwoBean> twoBeans;
    //动态适配器
    private CommunityTwoAdapter twoAdapter;
    private CommunityOneAdapter oneAdapter;
    /**
     * Tab number from the arguments: 0 shows the banner and both lists, 1 hides the banner and the
     * second list.
     */
    private int index;
    /**
     * Page sent to UserCardList on tab 0 and to IssueTopicList on other tabs; tab 0 always asks
     * for issue page 1.
     */
    private int pageIndex = 1;
    /**
     * Shared by the list, banner and handler click paths; each overwrites it before starting the
     * activity.
     */
    private Intent intent;
    /**
     * Sent as atypeid with every request and replaced by filterData.
     */
    private String classifyId = "";
    /**
     * On tab 0 these record which of the paired issue and user answers has arrived; whichever
     * arrives second resets both to false.
     */
    private boolean issueRequestState, userRequestState;
    private ReplyBroadcastReceiver replyBroadcastReceiver;

    /**
     * Keeps the tab number in the arguments, which Android restores when it recreates the
     * fragment, so initViewData can read it back.
     */
    public static CommunityOneFragment newInstance(int index) {
        CommunityOneFragment communityOneFragment = new CommunityOneFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("index", index);
        communityOneFragment.setArguments(bundle);
        return communityOneFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_community_one, container, false);
        // Fills every @ViewInject field from this view and binds the @OnItemClick method;
        // initViewData needs these fields set.
        ViewUtils.inject(this, view);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreateView, so the injected views exist here.
        initViewData();
    }

    private void initViewData() {
        // Arguments are set only by newInstance; a fragment built another way has none here.
        index = getArguments().getInt("index");
        if (1 == index) {
            rl_banner.setVisibility(View.GONE);
            lv_content_two.setVisibility(View.GONE);
        }
        //下拉刷会调用
        ptrv_content.setOnHeaderRefreshListener(this);
        //上拉加载时会调用
        ptrv_content.setOnFooterRefreshListener(this);
        replyBroadcastReceiver = new ReplyBroadcastReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("ReplySuccess");
        // This receiver is unregistered in onDestroyView, which keeps the two calls paired over the
        // view's lifetime.
        getActivity().registerReceiver(replyBroadcastReceiver, intentFilter);
        //轮播数据
        bannerOneBeans = new ArrayList<>();
        //轮播地址
        bannerUrls = new ArrayList<>();
        // The requests go out before the lists and adapters below are made; their success
        // callbacks write to oneBeans and twoBeans.
        if (index == 0) {
            //请求发布和动态信息
            requestIssueData();
            requestUserData();
        } else {
            //请求发布
            requestIssueData();
        }
        //发布信息
        oneBeans = new ArrayList<>();
        oneAdapter = new CommunityOneAdapter(oneBeans);
        lv_content_one.setAdapter(oneAdapter);
        //动态数据
        twoBeans = new ArrayList<>();
        // The handler turns the adapter's messages into expand or open actions on twoBeans.
        twoAdapter = new CommunityTwoAdapter(twoBeans, new TwoBeanHandler(this));
        lv_content_two.setAdapter(twoAdapter);
    }

    //设置轮播数据
    private void setViewData() {
        // Only tab 0 has a banner. This runs only after bannerOneBeans holds exactly one item, so
        // the get(0) below has an entry.
        if (index == 0) {
            bannerUrls.clear();
            for (CommunityOneBean item : bannerOneBeans) {
                // A blank picture still adds an empty URL, so banner pages stay aligned with
                // bannerOneBeans.
                if (item.getPicUrl() == null || "".equals(item.getPicUrl().trim())) {
                    bannerUrls.add("");
                } else {
                    // Uses only the first entry that splitPics returns for the picUrl text.
                    bannerUrls.add("http://app.example" + AppManager.splitPics(item.getPicUrl().trim()).get(0));
                }
            }
            cb_banner.setPages(new CBViewHolderCreator() {
                @Override
                public Object createHolder() {
                    return new BannerViewHolder();
                }
            }, bannerUrls)
                    .setOnItemClickListener(new BannerItemClickListener());
            // Shows the comment count of the banner topic in the label.
            tv_lable.setText("已有" + bannerOneBeans.get(0).getCommentNum() + "人参加讨论");
        }
    }

    @OnItemClick(R.id.lv_content_one)
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Only lv_content_one is bound, so this switch has one case; position indexes oneBeans
        // directly.
        switch (parent.getId()) {
            case R.id.lv_content_one:
                intent = new Intent(getContext(), CommunityTopicActivity.class);
                //0发布 1动态
                intent.putExtra("topic", 0);
                intent.putExtra("oneBean", oneBeans.get(position));
                startActivity(intent);
                break;
        }
    }

    // 轮播点击事件
    public class BannerItemClickListener implements OnItemClickListener {
        @Override
        public void onItemClick(int position) {
            intent = new Intent(getContext(), CommunityTopicActivity.class);
            //0发布 1动态
            intent.putExtra("topic", 0);
            // position counts banner pages, which match bannerOneBeans one to one through
            // bannerUrls.
            intent.putExtra("oneBean", bannerOneBeans.get(position));
            startActivity(intent);
        }
    }

    //下拉刷新
    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        // Starts again at page 1 and empties the shown lists first, so answers replace rather than
        // add to them; on tab 0, requestIssueData also clears oneBeans itself.
        pageIndex = 1;
        oneBeans.clear();
        oneAdapter.notifyDataSetChanged();
        if (index == 0) {
            twoBeans.clear();
            twoAdapter.notifyDataSetChanged();
            requestUserData();
        }
        requestIssueData();
    }

    //上拉加载
    @Override
    public void onFooterRefresh(PullToRefreshView view) {
        // Raised before sending; an empty or failed answer lowers it again. For example, if page 3
        // comes back empty, pageIndex returns to 2 and the next pull-up asks for 3 again. On tab 0
        // only the user list pages.
        pageIndex++;
        if (index == 0) {
            requestUserData();
        } else {
            requestIssueData();
        }
    }

    /**
     * Ends both indicators, whichever one started the load.
     */
    private void stopLoad() {
        ptrv_content.onHeaderRefreshComplete();
        ptrv_content.onFooterRefreshComplete();
    }

    //请求发布列表数据
    public void requestIssueData() {
        RequestParams requestParams = new RequestParams();
        // Tab 0 takes four issues from page 1: one for the banner and three for the list.
        if (index == 0) {
            requestParams.addBodyParameter("pagesize", "4");
            requestParams.addBodyParameter("pageindex", "1");
        } else {
            requestParams.addBodyParameter("pagesize", "10");
            requestParams.addBodyParameter("pageindex", "" + pageIndex);
        }
        requestParams.addBodyParameter("atypeid", classifyId);
        httpHelper.post("IssueTopicList", requestParams, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                if (ApiConstants.isSuccess(responseInfo)) {
                    Gson gson = new Gson();
                    String result = ApiConstants.getResult(responseInfo);
                    ArrayList<CommunityOneBean> tempOneBeans = gson.fromJson(result, new TypeToken<ArrayList<CommunityOneBean>>() {
                    }.getType());
                    //第一次请求到的数据设置轮播
                    if (index == 0) {
                        // Tab 0 replaces its issue rows on every answer rather than adding to
                        // them.
                        oneBeans.clear();
                        issueRequestState = true;
                        if (issueRequestState && userRequestState) {
                            issueRequestState = false;
                            userRequestState = false;
                        }
                        // Moves the first result into the banner; four results give one banner
                        // page and three rows.
                        if (tempOneBeans != null && tempOneBeans.size() > 0) {
                            bannerOneBeans.clear();
                            bannerOneBeans.add(tempOneBeans.get(0));
                            tempOneBeans.remove(0);
                            setViewData();
                        }
                    } else {
                        // An empty page undoes the step from onFooterRefresh and keeps the rows
                        // already shown.
                        if (tempOneBeans == null || tempOneBeans.size() <= 0) {
                            pageIndex--;
                            ToastHelper.showToast(getContext(), "暂无更多数据！");
                        }
                        ll_loading.setVisibility(View.GONE);
                    }
                    // fromJson can give null, which is checked before addAll.
                    if (tempOneBeans != null) {
                        oneBeans.addAll(tempOneBeans);
                    }
                    oneAdapter.notifyDataSetChanged();
                } else {
                    // Error answers undo a pull-up's page step the same way the failure branch
                    // below does.
                    if (index != 0) {
                        pageIndex--;
                    }
                    ToastHelper.showToast(getContext(), ApiConstants.getErrorMessage(responseInfo));
                }
                ll_loading.setVisibility(View.GONE);
                stopLoad();
            }

            @Override
            public void onFailure(HttpException e, String s) {
                // A failed page is asked for again by the next pull-up (tab 0 pages only its users).
                if (index != 0) {
                    pageIndex--;
                }
                ll_loading.setVisibility(View.GONE);
                ToastHelper.showToast(getContext(), "服务器繁忙，请稍后再试！");
                stopLoad();
            }
        });

    }

    //请求动态列表数据
    public void requestUserData() {
        RequestParams requestParams = new RequestParams();
        // Always ten per page at pageIndex; only tab 0 shows this list.
        requestParams.addBodyParameter("pagesize", "10");
        requestParams.addBodyParameter("pageindex", "" + pageIndex);
        requestParams.addBodyParameter("atypeid", classifyId);
        httpHelper.post("UserCardList", requestParams, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                if (ApiConstants.isSuccess(responseInfo)) {
                    Gson gson = new Gson();
                    String result = ApiConstants.getResult(responseInfo);
                    ArrayList<CommunityTwoBean> tempTwoBeans = gson.fromJson(result, new TypeToken<ArrayList<CommunityTwoBean>>() {
                    }.getType());
                    if (tempTwoBeans != null && tempTwoBeans.size() > 0) {
                        // Adds to the rows, so callers that reload clear twoBeans and reset
                        // pageIndex first.
                        twoBeans.addAll(tempTwoBeans);
                    } else {
                        // An empty answer lowers pageIndex, as the error and failure branches
                        // below also do.
                        pageIndex--;
                        ToastHelper.showToast(getContext(), "暂无更多数据！");
                    }
                    twoAdapter.notifyDataSetChanged();
                    // The loading view is hidden here only when the issue answer came first;
                    // otherwise requestIssueData hides it.
                    if (index == 0) {
                        userRequestState = true;
                        if (issueRequestState && userRequestState) {
                            ll_loading.setVisibility(View.GONE);
                            issueRequestState = false;
                            userRequestState = false;
                        }
                    }
                } else {
                    pageIndex--;
                    ToastHelper.showToast(getContext(), ApiConstants.getErrorMessage(responseInfo));
                }
                stopLoad();
            }

            @Override
            public void onFailure(HttpException e, String s) {
                pageIndex--;
                ToastHelper.showToast(getContext(), "服务器繁忙，请稍后再试！");
                stopLoad();
            }
        });
    }

    @Override
    public void loginSuccess() {
    }

    //刷新数据
    public void refreshData() {
        // Reloads only the user list from page 1 and leaves the issue list as it is.
        pageIndex = 1;
        twoBeans.clear();
        twoAdapter.notifyDataSetChanged();
        requestUserData();
    }

    //提供筛选数据
    public void filterData(String atypeid) {
        // Both lists are cleared first because requestUserData and the paged requestIssueData add
        // to them. The new atypeid then reaches both requests.
        oneBeans.clear();
        twoBeans.clear();
        oneAdapter.notifyDataSetChanged();
        twoAdapter.notifyDataSetChanged();
        pageIndex = 1;
        classifyId = atypeid;
        requestIssueData();
        // Only tab 0 shows the user list, so only there may its answer move pageIndex.
        if (index == 0) {
            requestUserData();
        }
    }

    //回复动态成功更新数据
    private void replyUserOk() {
        // Called by the receiver only on tab 0; reloads the user list from page 1.
        twoBeans.clear();
        twoAdapter.notifyDataSetChanged();
        pageIndex = 1;
        requestUserData();
    }

    //回复发布成功后更新数据
    private void replyIssueOk() {
        // Clears the issue rows so the reload shows the list afresh.
        oneBeans.clear();
        oneAdapter.notifyDataSetChanged();
        // Tab 0 always asks its issues for page 1; there pageIndex belongs to the user list.
        if (index != 0) {
            pageIndex = 1;
        }
        requestIssueData();
    }

    public static class TwoBeanHandler extends Handler {
        /**
         * Holds the fragment; every message reads and writes its twoBeans, twoAdapter and intent
         * fields.
         */
        CommunityOneFragment communityOneFragment;

        public TwoBeanHandler(CommunityOneFragment communityOneFragment) {
            this.communityOneFragment = communityOneFragment;
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // what 2 marks the row at pPosition as expanded. Any other what opens the topic for
            // the post: the row at position (what 0) or, for a reply (what 1), at pPosition.
            if (2 == msg.what) {
                // Sets the flag on the bean itself, then redraws the list from the changed data.
                communityOneFragment.twoBeans.get(msg.getData().getInt("pPosition")).setDevelop(true);
                communityOneFragment.twoAdapter.notifyDataSetChanged();
            } else {
                communityOneFragment.intent = new Intent(communityOneFragment.getContext(), CommunityTopicActivity.class);
                communityOneFragment.intent.putExtra("topic", 1);
                communityOneFragment.intent.putExtra("twoBean", communityOneFragment.twoBeans.get(msg.getData().getInt(1 == msg.what ? "pPosition" : "position")));
                communityOneFragment.startActivity(communityOneFragment.intent);
            }
        }
    }

    /**
     * An inner class, so it reads the fragment's index when a reply arrives.
     */
    public class ReplyBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing type extra defaults to 1, which reloads the user list where it is shown
            // (tab 0). Any other value reloads the issue list.
            int type = intent.getIntExtra("type", 1);
            if (1 == type) {
                if (index == 0) {
                    replyUserOk();
                }
            } else {
                // Issue replies reload on every tab, not only tab 0.
                replyIssueOk();
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Uses getActivity, like the register call, because a receiver is unregistered on the same
        // Context it was registered with.
        getActivity().unregisterReceiver(replyBroadcastReceiver);
    }
}

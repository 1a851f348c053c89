/*
 * Shows one page of the home screen, a banner and a list of grouped items, for the position given
 * in the "index" argument. requestData(id) fetches the groups into the list that HomeOneAdapter
 * shares, and it moves the first item of the first group into bannerHomeTypeBeans. setViewData
 * then turns those items into banner pages. On page 2 the grouped reply hands off to the paged
 * requestData(), and pull-up advances that request through pageIndex. On page 1, a category list
 * loaded by requestClassify feeds a dialog opened through ClassifyHandler. Pull-down, login, a
 * confirmed category and a matching "HomeRefresh" broadcast each reload the data with the current
 * category.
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
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.dravirel.app.slzx.R;
import com.dravirel.app.slzx.activity.ArticleDetailsActivity;
import com.dravirel.app.slzx.activity.PlayMusicActivity;
import com.dravirel.app.slzx.adapter.HomeOneAdapter;
import com.dravirel.app.slzx.bean.HomeBean;
import com.dravirel.app.slzx.bean.HomeTypeBean;
import com.dravirel.app.slzx.bean.MusicClassifyBean;
import com.dravirel.app.slzx.common.ApiConstants;
import com.dravirel.app.slzx.common.AppManager;
import com.dravirel.app.slzx.common.ToastHelper;
import com.dravirel.app.slzx.common.UserPrefs;
import com.dravirel.app.slzx.dialog.MusicClassifyDialog;
import com.dravirel.app.slzx.widget.BannerViewHolder;
import com.dravirel.app.slzx.widget.MyListView;
import com.dravirel.app.slzx.widget.PullToRefreshView;
import com.dravirel.app.slzx.widget.convenientbanner.ConvenientBanner;
import com.dravirel.app.slzx.widget.convenientbanner.holder.CBViewHolderCreator;
import com.dravirel.app.slzx.widget.convenientbanner.listener.OnItemClickListener;

import java.util.ArrayList;

public class HomeOneFragment extends BaseFragment implements PullToRefreshView.OnFooterRefreshListener, PullToRefreshView.OnHeaderRefreshListener {

    @ViewInject(R.id.ptrv_content)
    PullToRefreshView ptrv_content;
    @ViewInject(R.id.cb_banner)
    ConvenientBanner<String> cb_banner;
    @ViewInject(R.id.lv_content)
    MyListView lv_content;
    @ViewInject(R.id.ll_loading)
    LinearLayout ll_loading;

    private Intent intent;
    /**
     * Category choices shown by the dialog; filled only when index is 1, with a synthetic "all"
     * entry first.
     */
    private ArrayList<MusicClassifyBean> classifyBeans;
    private MusicClassifyDialog musicClassifyDialog;
    /**
     * The chosen category; while it is null, the reload calls send category id "0".
     */
    public MusicClassifyBean musicClassifyBean;

    /**
     * Page position from the "index" argument, 0 to 2: 1 turns on the category filter and 2 turns
     * on footer paging. It is also sent as currid after adding one, and it is compared with
     * refresh broadcasts.
     */
    private int index;
    private RefreshBroadcastReceiver refreshBroadcastReceiver;
    /**
     * One-based page number for the paged request; reset to 1 on pull-down and moved back when a
     * page comes back empty or fails.
     */
    private int pageIndex = 1;//第几页

    private HomeOneAdapter homeOneAdapter;
    /**
     * Holds the grouped list that HomeOneAdapter was given. That list is cleared and refilled in
     * place, followed by notifyDataSetChanged, rather than replaced.
     */
    private HomeBean homeBean;

    /**
     * Items shown in the banner, kept at the same positions as bannerUrls so that a clicked banner
     * position picks the matching item.
     */
    private ArrayList<HomeTypeBean> bannerHomeTypeBeans;
    // 网络图片
    private ArrayList<String> bannerUrls;

    public static HomeOneFragment newInstance(int index) {
        HomeOneFragment homeOneFragment = new HomeOneFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("index", index);
        homeOneFragment.setArguments(bundle);
        return homeOneFragment;
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home_one, container, false);
        ViewUtils.inject(this, view);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initViewData();
    }

    private void initViewData() {
        index = getArguments().getInt("index");
        if (index == 1) {
            classifyBeans = new ArrayList<>();
            requestClassify();
        }
        ptrv_content.setOnHeaderRefreshListener(this);
        // Only page 2 loads more items on pull-up; the other pages switch load-more off.
        if (index == 2) {
            ptrv_content.setOnFooterRefreshListener(this);
        } else {
            ptrv_content.setEnablePullLoadMoreDataStatus(false);
        }
        // The response callback uses homeBean, the banner lists and the adapter built just below,
        // so these must exist before the callback runs.
        requestData("0");
        homeBean = new HomeBean();
         bannerHomeTypeBeans = new ArrayList<>();
        bannerUrls =new ArrayList<>();
        homeBean.setHomeBeans(new ArrayList<HomeBean>());
        homeOneAdapter = new HomeOneAdapter(homeBean.getHomeBeans(), index, new ClassifyHandler(this));
        lv_content.setAdapter(homeOneAdapter);
        //注册刷新数据的广播接收器
        refreshBroadcastReceiver = new RefreshBroadcastReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("HomeRefresh");
        // Registered with the activity here, each time the view is built, and unregistered in
        // onDestroyView; the two calls have to stay paired.
        getActivity().registerReceiver(refreshBroadcastReceiver, intentFilter);

        // Sets up the banner with the still-empty lists so that it exists before any data arrives.
        setViewData();
    }

    private void setViewData() {
        // Rebuilds the URL list from bannerHomeTypeBeans on every call. An item with no picture
        // adds an empty string, which keeps banner positions aligned with the items.
        bannerUrls.clear();
        for (HomeTypeBean bean : bannerHomeTypeBeans) {
            if(bean.getPic()==null||"".equals(bean.getPic().trim())){
                bannerUrls.add("");
            }else {
                // Only the first entry that AppManager.splitPics returns for the item's picture
                // string is used.
                bannerUrls.add("http://app.example" + AppManager.splitPics(bean.getPic().trim()).get(0));
            }
        }
        homeBean.setBannarPics(bannerUrls);

        //广告页面数据初始化
        cb_banner.setPages(
                new CBViewHolderCreator() {
                    @Override
                    public BannerViewHolder createHolder() {
                        return new BannerViewHolder();
                    }
                }, homeBean.getBannarPics())
                .setOnItemClickListener(new BannerClickListener());
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }


    /**
     * Loads the grouped data for this page; id is the category id, with "0" meaning all
     * categories.
     */
    private void requestData(String id) {
        RequestParams params = new RequestParams();
        // currid is the page position plus one, so index 0 sends "1".
        params.addBodyParameter("currid", "" + (index + 1));//页面标记
        params.addBodyParameter("title", "");
        params.addBodyParameter("atypeid", id);//音频分类id（全部传0）
        params.addBodyParameter("num", "4");
        if (UserPrefs.isLoggedIn(getContext())) {
            params.addBodyParameter("memid", UserPrefs.getUserBean(getContext()).getId());
        } else {
            params.addBodyParameter("memid", "");
        }

        httpHelper.post("IndexDQdynamic", params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // Set when this reply hands off to the paged request.
                boolean paged = false;
                if (ApiConstants.isSuccess(responseInfo)) {
                    //数据结果处理
                    ArrayList<HomeBean> homeBeans = new Gson().fromJson(ApiConstants.getResult(responseInfo), new TypeToken<ArrayList<HomeBean>>() {
                    }.getType());

                    // Replaces the groups wholesale, so items from earlier loads, paged ones
                    // included, are dropped.
                    homeBean.getHomeBeans().clear();
                    homeBean.getHomeBeans().addAll(homeBeans);

                    //1,index为2时清空首组数据，改为分页加载
                    if (index == 2) {
                        if (homeBean.getHomeBeans() != null && homeBean.getHomeBeans().size() > 0 &&
                                homeBean.getHomeBeans().get(0).getHomeTypeBeans() != null && homeBean.getHomeBeans().get(0).getHomeTypeBeans().size() > 0) {
                            // On page 2 the first group's items from this reply are dropped. Page
                            // 1 of the paged request refills them and supplies the banner item.
                            homeBean.getHomeBeans().get(0).getHomeTypeBeans().clear();
                            pageIndex = 1;
                            paged = true;
                            requestData();
                        }
                        homeOneAdapter.notifyDataSetChanged();
                    } else {
                        //2,处理广告位
                        if (homeBean.getHomeBeans() != null && homeBean.getHomeBeans().size() > 0 &&
                                homeBean.getHomeBeans().get(0).getHomeTypeBeans() != null && homeBean.getHomeBeans().get(0).getHomeTypeBeans().size() > 0) {
                            // The first item of the first group moves into the banner list and out
                            // of the list view.
                            bannerHomeTypeBeans.clear();
                            // Example: a first group of A, B, C leaves the banner with A and the
                            // list with B, C. If the first group is empty, the banner keeps its
                            // previous item.
                            bannerHomeTypeBeans.add(homeBean.getHomeBeans().get(0).getHomeTypeBeans().get(0));
                            homeBean.getHomeBeans().get(0).getHomeTypeBeans().remove(0);
                        }

                        setViewData();
                        homeOneAdapter.notifyDataSetChanged();
                    }
                } else {
                    ToastHelper.showToast(getContext(), ApiConstants.getErrorMessage(responseInfo));
                }
                // When the paged request was sent, its callback ends the refresh state instead.
                if (!paged) {
                    stopLoad();//结束刷新状态
                }

                // The loading view is hidden on any reply, successful or not.
                ll_loading.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                ll_loading.setVisibility(View.GONE);
                ToastHelper.showToast(getContext(), "服务器繁忙，请稍后再试！");
                stopLoad();//结束刷新状态
            }
        });
    }

    @Override
    public void loginSuccess() {
        // Clears the list and reloads with the current category, because the memid sent with the
        // request changes once the user is logged in.
        homeBean.getHomeBeans().clear();
        homeOneAdapter.notifyDataSetChanged();
        requestData(musicClassifyBean == null ? "0" : musicClassifyBean.getId());
    }


    public void requestClassify() {
        RequestParams params = new RequestParams();
        params.addBodyParameter("typeid", "1");

        httpHelper.post("AudioTypeList", params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                if (ApiConstants.isSuccess(responseInfo)) {
                    //数据结果处理
                    ArrayList<MusicClassifyBean> musicClassifyBeans = new Gson().fromJson(ApiConstants.getResult(responseInfo), new TypeToken<ArrayList<MusicClassifyBean>>() {
                    }.getType());
                    // The list is rebuilt from scratch, so repeating the request does not
                    // duplicate entries.
                    classifyBeans.clear();
                    // The synthetic entry uses id "0", the atypeid value requestData sends for all
                    // categories, and it becomes the default choice.
                    MusicClassifyBean all = new MusicClassifyBean();
                    all.setId("0");
                    all.setName("全部");
                    classifyBeans.add(all);
                    classifyBeans.addAll(musicClassifyBeans);
                    if (classifyBeans.size() > 0) {
                        musicClassifyBean = classifyBeans.get(0);
                    }
                } else {
                    ToastHelper.showToast(getContext(), ApiConstants.getErrorMessage(responseInfo));
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                ToastHelper.showToast(getContext(), "服务器繁忙，请稍后再试!");
            }
        });
    }


    @Override
    public void onFooterRefresh(PullToRefreshView view) {
        // Advances to the next page before asking for it. The paged callback moves the counter
        // back when that page is empty or fails.
        pageIndex++;
        requestData();
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        // Resets paging and reloads the grouped data; on page 2 that reply chains into page 1 of
        // the paged request.
        pageIndex = 1;
        requestData(musicClassifyBean == null ? "0" : musicClassifyBean.getId());
    }

    /**
     * Ends both the header and the footer state, because the callbacks do not track which pull
     * started the request.
     */
    private void stopLoad() {
        ptrv_content.onHeaderRefreshComplete();
        ptrv_content.onFooterRefreshComplete();
    }

    public void requestData() {
        RequestParams params = new RequestParams();
        // Ten items per page; pageindex is the one-based pageIndex.
        params.addBodyParameter("pagesize", "10");
        params.addBodyParameter("pageindex", "" + pageIndex);
        params.addBodyParameter("typeid", "9");
        if (UserPrefs.isLoggedIn(getContext())) {
            params.addBodyParameter("memid", UserPrefs.getUserBean(getContext()).getId());
        } else {
            params.addBodyParameter("memid", "");
        }
        httpHelper.post("IndexDQDyMore", params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                if (ApiConstants.isSuccess(responseInfo)) {
                    //数据结果处理
                    ArrayList<HomeTypeBean> homeTypeBeans = new Gson().fromJson(ApiConstants.getResult(responseInfo), new TypeToken<ArrayList<HomeTypeBean>>() {
                    }.getType());
                    if (homeTypeBeans != null && homeTypeBeans.size() > 0 && homeBean.getHomeBeans().size() > 0) {
                        // The result is appended to the items of the first group from
                        // requestData("0"); a page that comes before the groups is asked again.
                        homeBean.getHomeBeans().get(0).getHomeTypeBeans().addAll(homeTypeBeans);

                        //处理广告位
                        if (pageIndex == 1 && homeBean.getHomeBeans() != null && homeBean.getHomeBeans().size() > 0 &&
                                homeBean.getHomeBeans().get(0).getHomeTypeBeans() != null && homeBean.getHomeBeans().get(0).getHomeTypeBeans().size() > 0) {
                            // Only the first page gives its leading item to the banner; later
                            // pages are appended whole.
                            bannerHomeTypeBeans.clear();
                            bannerHomeTypeBeans.add(homeBean.getHomeBeans().get(0).getHomeTypeBeans().get(0));
                            homeBean.getHomeBeans().get(0).getHomeTypeBeans().remove(0);
                        }

                        setViewData();
                        homeOneAdapter.notifyDataSetChanged();
                        ll_loading.setVisibility(View.GONE);
                    } else {
                        // Example: at pageIndex 3 an empty result falls back to 2, so the next
                        // pull-up asks for page 3 again.
                        pageIndex--;
                        ToastHelper.showToast(getContext(), "暂无更多数据！");
                    }
                } else {
                    pageIndex--;
                    ToastHelper.showToast(getContext(), ApiConstants.getErrorMessage(responseInfo));
                }
                stopLoad();//结束刷新状态
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                pageIndex--;
                ToastHelper.showToast(getContext(), "服务器繁忙，请稍后再试！");
                stopLoad();//结束刷新状态
            }
        });
    }


    /**
     * Receives messages from HomeOneAdapter, which is given this handler; message 0 opens the
     * category dialog. It holds the fragment directly and reads its private fields.
     */
    public static class ClassifyHandler extends Handler {
        HomeOneFragment fragment;

        public ClassifyHandler(HomeOneFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                // An empty list means the category request has not returned yet, so the user is
                // asked to wait instead of seeing an empty dialog.
                if (fragment.classifyBeans.size() > 0) {
                    fragment.musicClassifyDialog = new MusicClassifyDialog();
                    fragment.musicClassifyDialog.setBackOff(fragment.new ClassifyBackOffListener());
                    // The dialog gets the current choice and the full list so it can show both.
                    fragment.musicClassifyDialog.setMusicClassifyBean(fragment.musicClassifyBean);
                    fragment.musicClassifyDialog.setClassifyBeans(fragment.classifyBeans);
                    fragment.musicClassifyDialog.show(fragment.getFragmentManager(), "MusicClassifyDialog");
                } else {
                    ToastHelper.showToast(fragment.getContext(), "正在获取数据，请稍等！");
                }
            }
        }
    }

    public class ClassifyBackOffListener implements MusicClassifyDialog.BackOff {

        @Override
        public void confirm(MusicClassifyBean musicClassifyBean) {
            // The adapter label, the stored choice and the reload below all use the confirmed
            // category.
            homeOneAdapter.setClassifyType(musicClassifyBean.getName());
            HomeOneFragment.this.musicClassifyBean = musicClassifyBean;
            musicClassifyDialog.dismiss();
            //刷新数据
            requestData(HomeOneFragment.this.musicClassifyBean.getId());
            homeOneAdapter.notifyDataSetChanged();

        }

        @Override
        public void cancle() {
            musicClassifyDialog.dismiss();
        }
    }

    public class BannerClickListener implements OnItemClickListener {
        @Override
        public void onItemClick(int position) {
            // An item whose audio URL is the empty string opens the article page; any other value
            // opens the player.
            if (!"".equals(bannerHomeTypeBeans.get(position).getAudioidUrl())) {
                intent = new Intent(getContext(), PlayMusicActivity.class);
            } else {
                intent = new Intent(getContext(), ArticleDetailsActivity.class);
            }
            intent.putExtra("index", index);
            // Both activities get the whole banner list, the clicked position and the clicked
            // item.
            intent.putExtra("homeTypeBeans", bannerHomeTypeBeans);
            intent.putExtra("position", position);
            intent.putExtra("homeTypeBean", bannerHomeTypeBeans.get(position));
            startActivity(intent);
        }
    }

    public class RefreshBroadcastReceiver extends BroadcastReceiver {


        @Override
        public void onReceive(Context context, Intent intent) {
            // Only the page whose index equals the broadcast's "index" extra reloads; a broadcast
            // without that extra counts as index 0.
            if (index == intent.getIntExtra("index", 0)) {
                requestData(musicClassifyBean == null ? "0" : musicClassifyBean.getId());
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        getActivity().unregisterReceiver(refreshBroadcastReceiver);
    }
}

/*
 * Shows one paged list of entries for a single type, which newInstance passes in through the
 * arguments. The first page loads when the activity is created. A footer pull asks for the next
 * page, and a header pull empties the list and starts again at page 1; each non-empty reply is
 * appended to the list the adapter was built on. The adapter gets a Handler that holds this
 * fragment, and a message 0 from it opens the detail screen for the chosen entry.
 */
package com.dravirel.app.slzx.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.dravirel.app.slzx.R;
import com.dravirel.app.slzx.activity.ExperienceActivity;
import com.dravirel.app.slzx.adapter.ExperienceOneAdapter;
import com.dravirel.app.slzx.bean.ExperienceBean;
import com.dravirel.app.slzx.bean.ExperienceOneBean;
import com.dravirel.app.slzx.bean.ExperienceTypeBean;
import com.dravirel.app.slzx.common.ApiConstants;
import com.dravirel.app.slzx.common.ToastHelper;
import com.dravirel.app.slzx.widget.PullToRefreshView;

import java.util.ArrayList;

public class ExperienceOneFragment extends BaseFragment implements PullToRefreshView.OnFooterRefreshListener, PullToRefreshView.OnHeaderRefreshListener {

    /**
     * Holds only the last detail screen started.
     */
    private Intent intent;

    @ViewInject(R.id.ll_loading)
    LinearLayout ll_loading;
    @ViewInject(R.id.lv_content)
    ListView lv_content;
    @ViewInject(R.id.ptrv_content)
    PullToRefreshView ptrv_content;

    /**
     * Page position read from "index" and passed on to the adapter.
     */
    private int index;
    /**
     * Page sent as "pageindex". It starts at 1, goes back to 1 on a header pull, rises by one on
     * each footer pull, and falls by one on an empty or failed reply so that page is asked for
     * again.
     */
    private int pageIndex = 1;
    private ExperienceTypeBean typeBean;
    private ArrayList<ExperienceOneBean> experienceOneBeans;
    private ExperienceOneAdapter experienceOneAdapter;

    /**
     * Bundles the position and the type; initViewData reads both back, so the fragment must be
     * made through this method.
     */
    public static ExperienceOneFragment newInstance(int index,ExperienceTypeBean typeBean){
        ExperienceOneFragment experienceOneFragment = new ExperienceOneFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("index",index);
        bundle.putSerializable("typeBean",typeBean);
        experienceOneFragment.setArguments(bundle);
        return experienceOneFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_experience_one,container,false);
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
        typeBean = (ExperienceTypeBean) getArguments().getSerializable("typeBean");
        ptrv_content.setOnHeaderRefreshListener(this);
        ptrv_content.setOnFooterRefreshListener(this);

        experienceOneBeans = new ArrayList<>();
        // The handler holds this fragment, so the adapter can open the detail screen through
        // jumpDetail.
        experienceOneAdapter = new ExperienceOneAdapter(experienceOneBeans,index,new ExperienceDetailHandler(this));
        lv_content.setAdapter(experienceOneAdapter);

        requestData();
    }

    /**
     * Called only after a non-empty page was added; it hides the loading cover and redraws the
     * list.
     */
    private void setViewData() {
        ll_loading.setVisibility(View.GONE);
        experienceOneAdapter.notifyDataSetChanged();
    }

    /**
     * Passes the chosen entry to ExperienceActivity under "experienceBean".
     */
    protected void jumpDetail(ExperienceBean experienceBean){
        intent = new Intent(getActivity(),ExperienceActivity.class);
        intent.putExtra("experienceBean",experienceBean);
        startActivity(intent);
    }

    @Override
    public void loginSuccess() {

    }

    /** Opens the detail screen when the adapter posts message 0 carrying an "experienceBean". */
    public static class ExperienceDetailHandler extends Handler{
        ExperienceOneFragment fragment;

        public ExperienceDetailHandler(ExperienceOneFragment experienceOneFragment) {
            this.fragment = experienceOneFragment;
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case 0:
                    // A message 0 whose data lacks the bean is dropped.
                    if (msg.getData().getSerializable("experienceBean") != null) {
                        fragment.jumpDetail((ExperienceBean) msg.getData().getSerializable("experienceBean"));
                    }
                    break;
            }
        }
    }

    /**
     * Example: with pages 1 and 2 shown, pageIndex becomes 3; if page 3 comes back empty, it
     * returns to 2.
     */
    @Override
    public void onFooterRefresh(PullToRefreshView view) {
        pageIndex ++;
        requestData();
    }

    /**
     * The list is emptied and redrawn before the request, so the old entries are gone even if the
     * reload fails.
     */
    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        experienceOneBeans.clear();
        experienceOneAdapter.notifyDataSetChanged();
        pageIndex = 1;
        requestData();
    }

    /**
     * Also hides the loading cover, so every reply path that calls it ends the loading state.
     */
    private void stopLoad() {
        ll_loading.setVisibility(View.GONE);
        ptrv_content.onHeaderRefreshComplete();
        ptrv_content.onFooterRefreshComplete();
    }

    /**
     * Fetches page pageIndex for typeBean's id and appends the results. The loading cover is hidden
     * and both refresh indicators are stopped on every path.
     */
    public void requestData(){
        RequestParams params = new RequestParams();
        // Typeid comes from the type this page was built for; initViewData sets typeBean before
        // the first call.
        params.addBodyParameter("Typeid",typeBean.getId());
        params.addBodyParameter("pagesize","10");
        params.addBodyParameter("pageindex",String.valueOf(pageIndex));
        httpHelper.post("HeartManageIndex" ,params,new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                if (ApiConstants.isSuccess(responseInfo)) {
                    if (ApiConstants.isSuccess(responseInfo)) {
                        ArrayList<ExperienceOneBean> experienceOneBeans = new Gson().fromJson(ApiConstants.getResult(responseInfo),new TypeToken<ArrayList<ExperienceOneBean>>(){}.getType());
                        // A null or empty page means there are no more entries: the page number
                        // goes back by one and nothing is added.
                        if (experienceOneBeans == null || experienceOneBeans.size() <= 0) {
                            pageIndex = pageIndex - 1;
                            ToastHelper.showToast(getContext(),"暂无更多数据！");
                        } else {
                            // The qualified name is needed because the local list of the same name
                            // hides the field that the adapter was built on.
                            ExperienceOneFragment.this.experienceOneBeans.addAll(experienceOneBeans);
                            setViewData();
                        }
                    } else {
                        ToastHelper.showToast(getContext(), ApiConstants.getErrorMessage(responseInfo));
                    }
                    stopLoad();
                } else {
                    // Server-reported error: the page number goes back by one so the next pull
                    // retries it. On the first page it drops to 0, and a footer pull then asks for
                    // page 1 again.
                    pageIndex = pageIndex - 1;
                    stopLoad();
                    ToastHelper.showToast(getContext(), ApiConstants.getErrorMessage(responseInfo));
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                pageIndex = pageIndex - 1;
                ToastHelper.showToast(getContext(),"服务器繁忙，请稍后再试！");
                stopLoad();
            }
        });
    }
}

/*
 * Shows one status tab of the member's appointments as a paged list that grows each time the user
 * pulls the footer. The status comes from the "index" argument set by newInstance and is sent with
 * every request. requestData posts it with the member id and pageIndex, appends the returned rows
 * to appointmentBeans and passes four counts from the same response up to the host activity. A
 * "ScoreSuccess" broadcast clears the list and reloads from page one, and tapping a row opens a
 * screen chosen by that row's state and score.
 */
package com.dravirel.app.slzx.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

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
import com.dravirel.app.slzx.activity.MeAppointmentActivity;
import com.dravirel.app.slzx.activity.MeAppointmentFinish;
import com.dravirel.app.slzx.activity.MeAppointmentInActivity;
import com.dravirel.app.slzx.activity.MeAppointmentScoreActivity;
import com.dravirel.app.slzx.adapter.MeAppointmentOneAdapter;
import com.dravirel.app.slzx.bean.MeAppointmentBean;
import com.dravirel.app.slzx.common.ApiConstants;
import com.dravirel.app.slzx.common.UserPrefs;
import com.dravirel.app.slzx.common.ToastHelper;
import com.dravirel.app.slzx.widget.PullToRefreshView;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class MeAppointmentOneFragment extends BaseFragment implements PullToRefreshView.OnFooterRefreshListener {
    @ViewInject(R.id.lv_content) ListView lv_content;

    @ViewInject(R.id.ptrv_content) PullToRefreshView ptrv_content;

    private Intent intent;

    private ArrayList<MeAppointmentBean> appointmentBeans;
    private MeAppointmentOneAdapter meAppointmentOneAdapter;
    /**
     * 1-based number of the page last asked for: onFooterRefresh raises it before a request, and
     * an empty page, a server error or a network failure lowers it again.
     */
    private int pageIndex = 1;
    /**
     * Tab status sent as the "status" parameter; it is read from the arguments in initViewData, so
     * it holds 0 until then.
     */
    private int index;

    private ScoreSuccessBroadcastReceiver receiver;

    /**
     * Keeps the status in the arguments Bundle, which initViewData reads back and which survives
     * re-creation of the fragment.
     */
    public static MeAppointmentOneFragment newInstance(int index) {
        MeAppointmentOneFragment meAppointmentOneFragment = new MeAppointmentOneFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("index", index);
        meAppointmentOneFragment.setArguments(bundle);
        return meAppointmentOneFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_me_appointment_one, container, false);
        ViewUtils.inject(this, view);

        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Loading starts only here, once the view is injected and the activity attached, because
        // initViewData calls getActivity() and uses the injected views.
        initViewData();
    }

    private void initViewData() {
        // Registered on the first run only (the view may be built again) and unregistered in
        // onDestroy; the pair must stay balanced, or unregistering throws.
        if (receiver == null) {
            receiver = new ScoreSuccessBroadcastReceiver();
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("ScoreSuccess");
            getActivity().registerReceiver(receiver, intentFilter);
        }

        index = getArguments().getInt("index");
        // Pulling from the top is turned off, so the footer listener, through onFooterRefresh, is
        // the only trigger for loading more.
        ptrv_content.setEnablePullTorefresh(false);
        ptrv_content.setOnFooterRefreshListener(this);

        // Each run starts again from page one with a new list and adapter, so a rebuilt view does
        // not keep earlier rows.
        pageIndex = 1;
        appointmentBeans = new ArrayList<>();
        meAppointmentOneAdapter = new MeAppointmentOneAdapter(appointmentBeans);
        lv_content.setAdapter(meAppointmentOneAdapter);
        requestData();

    }

    @OnItemClick({R.id.lv_content})
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        switch (parent.getId()) {
            case R.id.lv_content:
                // position is used directly as an index into appointmentBeans, so that list must
                // hold the rows in the order the adapter shows them.
                goDetail(appointmentBeans.get(position));
                break;
            default:
                break;
        }
    }

    @Override
    public void onFooterRefresh(PullToRefreshView view) {
        // Example: after the first load pageIndex is 1; a pull makes it 2 and requests page 2 with
        // a page size of 10.
        pageIndex++;
        requestData();
    }

    private void stopLoad() {
        ptrv_content.onFooterRefreshComplete();
    }


    /**
     * State "1" opens MeAppointmentInActivity; state "2" with cLScore "0" opens the scoring
     * screen; state "2" with any other score, null included because "0".equals(null) is false,
     * opens MeAppointmentFinish. Any other state opens nothing.
     */
    public void goDetail(MeAppointmentBean meAppointmentBean) {
        if ("1".equals(meAppointmentBean.getState())) {
            intent = new Intent(getContext(), MeAppointmentInActivity.class);
            intent.putExtra("appointmentBean", meAppointmentBean);
            startActivity(intent);
        } else if ("2".equals(meAppointmentBean.getState()) && "0".equals(meAppointmentBean.getcLScore())) {
            intent = new Intent(getContext(), MeAppointmentScoreActivity.class);
            intent.putExtra("appointmentBean", meAppointmentBean);
            startActivity(intent);
        } else if ("2".equals(meAppointmentBean.getState()) && !"0".equals(meAppointmentBean.getcLScore())) {
            intent = new Intent(getContext(), MeAppointmentFinish.class);
            intent.putExtra("appointmentBean", meAppointmentBean);
            startActivity(intent);
        }
    }

    /**
     * The response's "modelList" array supplies the new rows, and its "qb", "yyz", "dpf" and "js"
     * values are passed unchanged to refreshNum.
     */
    public void requestData() {
        RequestParams requestParams = new RequestParams();
        requestParams.addBodyParameter("memid", UserPrefs.getUserBean(getContext()).getId());
        requestParams.addBodyParameter("status", index + "");
        requestParams.addBodyParameter("pagesize", "10");
        requestParams.addBodyParameter("pageindex", pageIndex + "");
        httpHelper.post("OnlinePreListStatus", requestParams, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                if (ApiConstants.isSuccess(responseInfo)) {
                    try {
                        JSONObject jsonObject = new JSONObject(ApiConstants.getResult(responseInfo));
                        Gson gson = new Gson();
                        // The anonymous TypeToken subclass keeps the ArrayList<MeAppointmentBean>
                        // element type, which erasure would otherwise drop, so Gson builds real
                        // beans.
                        ArrayList<MeAppointmentBean> pageBeans = gson.fromJson(jsonObject.getString("modelList"), new TypeToken<ArrayList<MeAppointmentBean>>() {
                        }.getType());
                        // An empty page means no more rows, so the page counter steps back.
                        if (pageBeans != null && pageBeans.size() > 0) {
                            appointmentBeans.addAll(pageBeans);
                            meAppointmentOneAdapter.notifyDataSetChanged();
                        } else {
                            pageIndex--;
                        }
                        // The counts are passed up even when the page was empty, because they
                        // arrive in the same response.
                        refreshNum(jsonObject.getString("qb"), jsonObject.getString("yyz"), jsonObject.getString("dpf"), jsonObject.getString("js"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    pageIndex--;
                    ToastHelper.showToast(getContext(), ApiConstants.getErrorMessage(responseInfo));
                }
                stopLoad();
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                // On a network failure pageIndex steps back, so the next pull asks for the page
                // that failed again.
                pageIndex--;
                ToastHelper.showToast(getContext(), "服务器繁忙，请稍后再试！");
                stopLoad();
            }
        });
    }

    /**
     * Runs from the ScoreSuccess receiver: it empties the list and notifies the adapter before the
     * request, so old rows vanish at once, then loads page one again.
     */
    private void scroeSuccess() {
        pageIndex = 1;
        appointmentBeans.clear();
        meAppointmentOneAdapter.notifyDataSetChanged();
        requestData();
    }

    @Override
    public void loginSuccess() {

    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        getActivity().unregisterReceiver(receiver);
    }

    /**
     * Any exception, including a failed cast when the host is not MeAppointmentActivity, is caught
     * and only printed, and the counts are then not shown.
     */
    public void refreshNum(String qb, String yyz, String dpf, String js) {
        try {
            ((MeAppointmentActivity) getActivity()).refreshNum(qb, yyz, dpf, js);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Listens for "ScoreSuccess"; registered without a handler, it runs on the main thread, so
     * scroeSuccess can change the list and adapter directly.
     */
    private class ScoreSuccessBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            scroeSuccess();
        }
    }
}

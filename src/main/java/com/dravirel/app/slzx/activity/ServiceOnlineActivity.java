/*
 * Shows the list of online service staff and opens a chat with the one the user taps. initViewData
 * binds an empty list to the adapter and calls requestData. When the server answers, that same
 * list is refilled in place and the adapter is notified. The item-click handler reads from that
 * list by position, so taps map to whatever the last successful load put there.
 */
package com.dravirel.app.slzx.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.AdapterView;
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
import com.dravirel.app.slzx.MyApplication;
import com.dravirel.app.slzx.R;
import com.dravirel.app.slzx.adapter.ServiceOnlineAdapter;
import com.dravirel.app.slzx.bean.CustomServiceBean;
import com.dravirel.app.slzx.common.ApiConstants;
import com.dravirel.app.slzx.common.ToastHelper;
import com.dravirel.app.slzx.widget.MyListView;

import java.util.ArrayList;

@ContentView(R.layout.activity_service_online)
public class ServiceOnlineActivity extends BaseActivity {

    @ViewInject(R.id.tv_title)
    TextView tv_title;

    @ViewInject(R.id.lv_content)
    MyListView lv_content;

    private ServiceOnlineAdapter onlineAdapter;
    /**
     * The same instance is handed to the adapter, so it must be changed in place (clear/addAll)
     * rather than replaced, or the adapter would keep showing the old list.
     */
    private ArrayList<CustomServiceBean> customServiceBeans;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tintManager.setStatusBarTintResource(R.color.TitleBg);
        ViewUtils.inject(this);
        initViewData();
    }

    private void initViewData(){
        tv_title.setText("在线客服");
        customServiceBeans = new ArrayList<>();
        onlineAdapter = new ServiceOnlineAdapter(customServiceBeans);
        lv_content.setAdapter(onlineAdapter);
        requestData();
    }

    @OnClick({R.id.tv_title_left})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_title_left:
                finish();
                break;
        }
    }

    @OnItemClick (R.id.lv_content)
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        switch (parent.getId()) {
            case R.id.lv_content:
                // The entry's user_name is used as the chat peer id.
                String userId = customServiceBeans.get(position).getUser_name();
                MyApplication myApplication = (MyApplication) getApplication();
                // The chat screen intent comes from the IM kit held by the application object.
                // This cast works only while the manifest's application class is MyApplication.
                Intent intent = myApplication.mIMKit.getChattingActivityIntent(userId);
                startActivity(intent);
                break;
        }
    }

    @Override
    public void loginSuccess() {

    }

    private void requestData(){
        RequestParams params = new RequestParams();
        httpHelper.post("ManagerCallList", params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                if (ApiConstants.isSuccess(responseInfo)) {
                    // The TypeToken keeps the generic element type, so Gson builds
                    // CustomServiceBean objects instead of plain maps.
                    ArrayList<CustomServiceBean> serviceBeans = new Gson().fromJson(
                            ApiConstants.getResult(responseInfo),
                            new TypeToken<ArrayList<CustomServiceBean>>(){}.getType());
                    // Clearing first means a repeated load replaces the entries instead of adding
                    // duplicates.
                    customServiceBeans.clear();
                    customServiceBeans.addAll(serviceBeans);
                    onlineAdapter.notifyDataSetChanged();
                } else {
                    // On a server-side error the list keeps its earlier contents and only the
                    // error message is shown.
                    ToastHelper.showToast(ServiceOnlineActivity.this, ApiConstants.getErrorMessage(responseInfo));
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                ToastHelper.showToast(ServiceOnlineActivity.this, "服务器繁忙，请稍后再试！");
            }
        });
    }
}

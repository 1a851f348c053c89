/*
 * Shows the user's own posts in a paged list and lets each one be opened or deleted. Pages of ten
 * from UserCardList are appended to twoBeans, which the adapter shares. The adapter reports row
 * actions through ItemActionHandler messages: what 0 opens the post for a result, and what 1
 * records the row in position and shows a confirmation dialog. Confirming posts UserCardStatus for
 * that row and removes it locally on success. A post deleted from the detail screen comes back
 * through onActivityResult with request and result code 1 and is removed by the position in the
 * returned intent.
 */
package com.dravirel.app.slzx.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.View;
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
import com.dravirel.app.slzx.R;
import com.dravirel.app.slzx.adapter.MeCommunityAdapter;
import com.dravirel.app.slzx.bean.CommunityTwoBean;
import com.dravirel.app.slzx.common.ApiConstants;
import com.dravirel.app.slzx.common.ToastHelper;
import com.dravirel.app.slzx.common.UserPrefs;
import com.dravirel.app.slzx.dialog.UploadAvatarDialog;
import com.dravirel.app.slzx.widget.PullToRefreshView;

import java.util.ArrayList;

@ContentView(R.layout.activity_me_community)
public class MeCommunityActivity extends BaseActivity implements PullToRefreshView.OnFooterRefreshListener {

    @ViewInject(R.id.tv_title)
    TextView tv_title;
    @ViewInject(R.id.ll_loading)
    LinearLayout ll_loading;
    @ViewInject(R.id.lv_content)
    ListView lv_content;
    @ViewInject(R.id.ptrv_content)
    PullToRefreshView ptrv_content;

    /**
     * One-based page sent as pageindex. It is incremented on footer refresh and stepped back when
     * a page comes back empty.
     */
    private int pageIndex = 1;
    private ArrayList<CommunityTwoBean> twoBeans;
    private MeCommunityAdapter meCommunityAdapter;
    /**
     * The row chosen for deletion. The handler sets it before the dialog opens, and requestDelete
     * and its callback read it again, so it must still point at the same row when the server
     * answers.
     */
    private int position;
    private UploadAvatarDialog uploadAvatarDialog;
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
        tv_title.setText("我的帖子");
        ptrv_content.setEnablePullTorefresh(false);
        ptrv_content.setOnFooterRefreshListener(this);

        twoBeans = new ArrayList<>();
        // The handler keeps a reference to this activity and reaches its private fields and
        // methods directly.
        meCommunityAdapter = new MeCommunityAdapter(twoBeans,new ItemActionHandler(this));
        lv_content.setAdapter(meCommunityAdapter);
        requestData();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent result) {
        super.onActivityResult(requestCode, resultCode, result);
        switch (requestCode) {
            case 1:
                if(1 == resultCode) {
                    // The row index comes from the "position" extra of the returned intent and
                    // defaults to 0 if that extra is absent.
                    twoBeans.remove(result.getIntExtra("position",0));
                    meCommunityAdapter.notifyDataSetChanged();
                }
                break;
        }
    }

    @OnClick({R.id.tv_title_left})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_title_left://返回
                finish();
                break;
        }
    }

    @Override
    public void onFooterRefresh(PullToRefreshView view) {
        pageIndex++;
        requestData();
    }

    private void stopLoad() {
        ptrv_content.onFooterRefreshComplete();
    }

    /**
     * Messages carry the row index in their data bundle under "position"; any other what value is
     * ignored.
     */
    public static class ItemActionHandler extends Handler {
        MeCommunityActivity activity;
        public ItemActionHandler(MeCommunityActivity activity) {
            this.activity = activity;
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    activity.intent = new Intent(activity,CommunityTopicActivity.class);
                    activity.intent.putExtra("topic",1);
                    // The bean is looked up in twoBeans by the row index, so the adapter must send
                    // positions that index this same list.
                    activity.intent.putExtra("twoBean",activity.twoBeans.get(msg.getData().getInt("position")));
                    activity.intent.putExtra("fromType",1);
                    activity.intent.putExtra("position",msg.getData().getInt("position"));
                    // Request code 1 routes the detail screen's answer back into onActivityResult.
                    activity.startActivityForResult(activity.intent,1);
                    break;
                case 1:
                    activity.position = msg.getData().getInt("position");
                    activity.delete();
                    break;
            }
        }
    }

    private void delete() {
        // A new dialog is built for each delete, and the field is overwritten, so the callback
        // dismisses the one just shown.
        uploadAvatarDialog = new UploadAvatarDialog();
        uploadAvatarDialog.setBackOff(new DeleteDialogCallback());
        uploadAvatarDialog.setType(UploadAvatarDialog.DELETE_TYPE);
        uploadAvatarDialog.show(getSupportFragmentManager(), "UploadAvatarDialog");
    }

    /**
     * Only confirm and cancle do anything. Both dismiss the dialog, and confirm first starts the
     * delete request for the stored position.
     */
    public class DeleteDialogCallback implements UploadAvatarDialog.BackOff {

        @Override
        public void take(int type) {

        }

        @Override
        public void pic(int type) {

        }

        @Override
        public void confirm(int type, String content) {
            requestDelete();
            uploadAvatarDialog.dismiss();
        }

        @Override
        public void cancle() {
            uploadAvatarDialog.dismiss();
        }
    }

    /**
     * Uses the same paging rule as the footer handler: a null or empty page or a failed request
     * steps pageIndex back so the next footer pull retries that page, and the footer spinner stops
     * on every outcome.
     */
    public void requestData() {
        RequestParams params = new RequestParams();
        params.addBodyParameter("id", UserPrefs.getUserBean(this).getId());
        params.addBodyParameter("pagesize", "10");
        params.addBodyParameter("pageindex", pageIndex + "");
        httpHelper.post("UserCardList", params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                if (ApiConstants.isSuccess(responseInfo)) {
                    String result = ApiConstants.getResult(responseInfo);
                    ArrayList<CommunityTwoBean> beans = new Gson().fromJson(result,
                            new TypeToken<ArrayList<CommunityTwoBean>>() {
                            }.getType());
                    if(beans != null && beans.size() > 0) {
                        twoBeans.addAll(beans);
                        meCommunityAdapter.notifyDataSetChanged();
                    } else {
                        pageIndex -= 1;
                    }
                    ll_loading.setVisibility(View.GONE);
                } else {
                    pageIndex -= 1;
                    ToastHelper.showToast(MeCommunityActivity.this, ApiConstants.getErrorMessage(responseInfo));
                }
                stopLoad();
            }

            @Override
            public void onFailure(HttpException e, String s) {
                pageIndex -= 1;
                ToastHelper.showToast(MeCommunityActivity.this,"服务器繁忙，请稍后再试！");
                stopLoad();
            }
        });
    }

    public void requestDelete() {
        // The waiting indicator is dismissed in both the success and failure callbacks.
        showWaiting("正在处理，请稍等！");
        RequestParams params = new RequestParams();
        params.addBodyParameter("id", twoBeans.get(position).getId());
        httpHelper.post("UserCardStatus", params, new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> info) {
                if (ApiConstants.isSuccess(info)) {
                    // Removal uses position as read when the answer arrives, which is the index
                    // the handler stored when the dialog opened.
                    twoBeans.remove(position);
                    meCommunityAdapter.notifyDataSetChanged();
                } else {
                    ToastHelper.showToast(MeCommunityActivity.this, ApiConstants.getErrorMessage(info));
                }
                dismissWaiting();
            }

            @Override
            public void onFailure(HttpException e, String s) {
                ToastHelper.showToast(MeCommunityActivity.this,"服务器繁忙，请稍后再试！");
                dismissWaiting();
            }
        });
    }
}

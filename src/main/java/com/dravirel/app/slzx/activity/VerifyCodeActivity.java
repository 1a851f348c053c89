/*
 * Finishes phone registration by having the user enter an SMS code. The intent's isVerifyCode flag
 * picks the mode. When true, the code entry is shown and a countdown starts at once. When false,
 * the number is reported as already registered and the code entry is hidden. Tapping the countdown
 * view asks for a new SMS via requestData. Commit checks the entry and posts it via requestRegOK,
 * which on success stores the returned user info and moves to the login screen; in the
 * already-registered mode it goes back to change the number.
 */
package com.dravirel.app.slzx.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.dravirel.app.slzx.R;
import com.dravirel.app.slzx.common.ApiConstants;
import com.dravirel.app.slzx.common.ToastHelper;
import com.dravirel.app.slzx.common.UserPrefs;

@ContentView(R.layout.activity_verify_code)
public class VerifyCodeActivity extends BaseActivity {

    @ViewInject(R.id.tv_title)
    TextView tv_title;

    @ViewInject(R.id.ll_verify_code)
    LinearLayout ll_verify_code;

    @ViewInject(R.id.tv_phone)
    TextView tv_phone;

    @ViewInject(R.id.tv_time)
    TextView tv_time;

    @ViewInject(R.id.et_verify_code)
    EditText et_verify_code;

    @ViewInject(R.id.tv_commit)
    TextView tv_commit;

    @ViewInject(R.id.ll_loading)
    LinearLayout ll_loading;

    private VerifyCodeTimer timeCount;

    private Intent intent;
    private String verifyCode;
    private String phone;
    /**
     * Comes from the intent in initViewData and decides both the mode and whether timeCount is
     * created.
     */
    private boolean isVerifyCode = false;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tintManager.setStatusBarTintResource(R.color.TitleBg);
        ViewUtils.inject(this);
        initViewData();
    }

    private void initViewData(){
        tv_title.setText("填写校验码");
        phone = getIntent().getStringExtra("phone");
        // A missing extra counts as false, the already-registered mode.
        isVerifyCode = getIntent().getBooleanExtra("isVerifyCode", false);
        if (isVerifyCode) {
            tv_phone.setText("已发送校验码短信到你的手机  " + phone);
            ll_verify_code.setVisibility(View.VISIBLE);
            // 计时器
            timeCount = new VerifyCodeTimer(60000L, 1000L, tv_time);
            timeCount.start();
        } else {
            tv_phone.setText("当前手机号已经注册，可直接登陆  " + phone);
            ll_verify_code.setVisibility(View.GONE);
            tv_commit.setText("换个号码继续注册");
        }
        // The loading panel is hidden once the mode is set up.
        ll_loading.setVisibility(View.GONE);
    }

    @OnClick({R.id.tv_title_left, R.id.tv_commit, R.id.tv_time})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_title_left://返回
                finish();
                break;
            case R.id.tv_time:
                // The countdown restarts before the resend request, so it runs even if the request
                // fails. tv_time is disabled to block repeated taps.
                timeCount.start();//开启计时器
                requestData();
                tv_time.setEnabled(false);
                break;
            case R.id.tv_commit:
                if (!isVerifyCode) {
                    finish();
                } else if (isWriteOk()) {
                    requestRegOK();
                }
                break;
        }
    }

    @Override
    public void loginSuccess() {

    }

    /**
     * Only checks that the trimmed code is not blank. On success it stores the code in verifyCode
     * for requestRegOK.
     */
    public boolean isWriteOk(){
        boolean isWriteOk = false;
        if(et_verify_code.getText() != null && !"".equals(et_verify_code.getText().toString().trim())){
            verifyCode = et_verify_code.getText().toString().trim();
            isWriteOk = true;
        }else{
            ToastHelper.showToast(this,"请输入验证码");
        }
        return isWriteOk;
    }

    public void requestData(){
        RequestParams params = new RequestParams();
        // Resending sends the stored user's id together with the phone number from the intent.
        params.addBodyParameter("Id", UserPrefs.getUserBean(this).getId());
        params.addBodyParameter("tel", phone);
        httpHelper.post("UserSendSMS", params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                if (ApiConstants.isSuccess(responseInfo)) {
                    UserPrefs.setUserInfo(VerifyCodeActivity.this, ApiConstants.getResult(responseInfo));
                    ToastHelper.showToast(VerifyCodeActivity.this, "已发送消息");
                } else {
                    ToastHelper.showToast(VerifyCodeActivity.this, ApiConstants.getErrorMessage(responseInfo));
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                ToastHelper.showToast(VerifyCodeActivity.this, "服务器繁忙，请稍后再试！");
            }
        });
    }

    public void requestRegOK(){
        // The waiting indicator opens before the post, and both callback paths close it with
        // dismissWaiting.
        showWaiting("正在操作，请稍等！");
        RequestParams params = new RequestParams();
        // Completion is keyed by the stored user's id and the entered code. The phone number is
        // not sent here.
        params.addBodyParameter("id", UserPrefs.getUserBean(this).getId());
        params.addBodyParameter("vcode", verifyCode);
        httpHelper.post("UserRegOK", params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                if (ApiConstants.isSuccess(responseInfo)) {
                    UserPrefs.setUserInfo(VerifyCodeActivity.this, ApiConstants.getResult(responseInfo));
                    // Login opens only after the returned user info is saved, and this screen then
                    // closes so back does not return to it.
                    intent = new Intent(VerifyCodeActivity.this, LoginActivity.class);
                    startActivity(intent);
                    ToastHelper.showToast(VerifyCodeActivity.this, "注册成功！");
                    finish();
                } else {
                    ToastHelper.showToast(VerifyCodeActivity.this, ApiConstants.getErrorMessage(responseInfo));
                }
                // Also reached on a server-side error, so the indicator closes however the server
                // replies.
                dismissWaiting();
            }

            @Override
            public void onFailure(HttpException e, String s) {
                ToastHelper.showToast(VerifyCodeActivity.this, "服务器繁忙，请稍后再试！");
                dismissWaiting();
            }
        });
    }
}

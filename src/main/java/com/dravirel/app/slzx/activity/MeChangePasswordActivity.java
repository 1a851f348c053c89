/*
 * Lets the signed-in user set a new password after confirming an SMS code sent to their stored
 * phone number. Tapping the code button posts UserSendSMS and starts a timer bound to that button.
 * Tapping submit first runs isWriteOkPwd, which fills the verifyCode and password fields; only
 * then does it post UserBackPwd with those values. Both requests read the user's id or phone from
 * UserPrefs, and on success they write the returned result back through UserPrefs.setUserInfo. A
 * successful password change shows a toast and closes the screen.
 */
package com.dravirel.app.slzx.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.EditText;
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

@ContentView(R.layout.activity_me_change_password)
public class MeChangePasswordActivity extends BaseActivity {

    @ViewInject(R.id.tv_title)
    TextView tv_title;
    @ViewInject(R.id.tv_phone)
    TextView tv_phone;
    @ViewInject(R.id.tv_verify_code)
    TextView tv_verify_code;
    @ViewInject(R.id.et_verify_code)
    EditText et_verify_code;
    @ViewInject(R.id.et_password)
    EditText et_password;
    @ViewInject(R.id.et_again_password)
    EditText et_again_password;
    /**
     * Holds the timer built with 60000 ms, a 1000 ms step and the code button. It is created once
     * in initViewData and started on each send tap.
     */
    private VerifyCodeTimer timeCount;
    /**
     * Filled only by isWriteOkPwd, so requestData must run after a successful validation to send
     * the current input.
     */
    private String verifyCode;
    private String password;
    private String againPassword;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tintManager.setStatusBarTintResource(R.color.TitleBg);
        ViewUtils.inject(this);
        initViewData();
    }

    private void initViewData() {
        tv_title.setText("修改密码");
        timeCount = new VerifyCodeTimer(60000, 1000, tv_verify_code);
        tv_phone.setText("已验证手机号：" + UserPrefs.getUserBean(this).getTel());
    }

    @OnClick({R.id.tv_title_left,R.id.tv_verify_code,R.id.tv_commit})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_title_left://返回
                finish();
                break;
            case R.id.tv_commit://提交
                if(isWriteOkPwd()) {
                    requestData();
                }
                break;
            case R.id.tv_verify_code://发送验证码
                // The send button is disabled as soon as the request is posted, whatever the
                // outcome; nothing in this class enables it again.
                requestCode();
                timeCount.start();
                tv_verify_code.setEnabled(false);
                break;
        }
    }

    @Override
    public void loginSuccess() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        timeCount.cancel();
    }

    /**
     * Checks the fields in screen order and stops at the first problem, showing a toast that names
     * it and caching trimmed values along the way. Example: code "1234" with password "abc12"
     * fails on length 5, below the 6-20 range, before the confirmation field is read.
     */
    public boolean isWriteOkPwd() {
        if(et_verify_code.getText() == null || "".equals(et_verify_code.getText().toString().trim())) {
            ToastHelper.showToast(this,"请输入验证码");
            return false;
        } else {
            verifyCode = et_verify_code.getText().toString().trim();
        }
        if(et_password.getText() == null || "".equals(et_password.getText().toString().trim())) {
            ToastHelper.showToast(this,"请输入密码");
            return false;
        } else {
            password = et_password.getText().toString().trim();
            // Length is counted after trimming, so leading and trailing spaces do not count; both
            // 6 and 20 are accepted.
            if(6 > password.length() || password.length() > 20) {
                ToastHelper.showToast(this,"密码长度必须6-20位");
                return false;
            }
        }
        if(et_again_password.getText() == null || "".equals(et_again_password.getText().toString().trim())) {
            ToastHelper.showToast(this,"请再次输入密码");
            return false;
        } else {
            againPassword = et_again_password.getText().toString().trim();
        }
        // The comparison is case-sensitive and uses the trimmed strings.
        if(!againPassword.equals(password)) {
            ToastHelper.showToast(this,"密码输入不一致");
            return false;
        }
        return true;
    }

    /**
     * Sends the user id and phone. The caller has already started the timer, whether or not this
     * call succeeds.
     */
    public void requestCode() {
        RequestParams params = new RequestParams();
        params.addBodyParameter("Id",UserPrefs.getUserBean(this).getId());
        params.addBodyParameter("tel",UserPrefs.getUserBean(this).getTel());
        httpHelper.post("UserSendSMS", params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                if(ApiConstants.isSuccess(responseInfo)) {
                    UserPrefs.setUserInfo(MeChangePasswordActivity.this, ApiConstants.getResult(responseInfo));
                    ToastHelper.showToast(MeChangePasswordActivity.this,"消息已发送");
                }else {
                    ToastHelper.showToast(MeChangePasswordActivity.this,ApiConstants.getErrorMessage(responseInfo));
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                ToastHelper.showToast(MeChangePasswordActivity.this,"服务器繁忙，请稍后再试！");
            }
        });
    }

    /**
     * Takes the phone from UserPrefs rather than from an input field, together with the cached
     * code and new password.
     */
    public void requestData() {
        RequestParams params = new RequestParams();
        params.addBodyParameter("tel",UserPrefs.getUserBean(this).getTel());
        params.addBodyParameter("vcode",verifyCode);
        params.addBodyParameter("pwd",password);
        httpHelper.post("UserBackPwd", params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                if(ApiConstants.isSuccess(responseInfo)) {
                    UserPrefs.setUserInfo(MeChangePasswordActivity.this, ApiConstants.getResult(responseInfo));
                    ToastHelper.showToast(MeChangePasswordActivity.this,"密码修改成功");
                    // The screen closes only on server success; on failure the typed values stay
                    // so the user can retry.
                    finish();
                }else {
                    ToastHelper.showToast(MeChangePasswordActivity.this,ApiConstants.getErrorMessage(responseInfo));
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                ToastHelper.showToast(MeChangePasswordActivity.this,"服务器繁忙，请稍后再试！");
            }
        });
    }

}

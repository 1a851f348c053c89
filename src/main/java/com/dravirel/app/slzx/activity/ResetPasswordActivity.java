/*
 * Runs the password reset screen in two steps: ask the server to text a code to a phone number,
 * then send that number, the code and a new password to reset it. Tapping the code button runs
 * isWriteOk, which checks the phone and stores it in the phone field; only then are requestCode
 * and the countdown started. Tapping commit runs isWriteOkPwd, which fills verifyCode and
 * password, and then requestData posts those fields. So a code request must come before commit,
 * because requestData reads the phone value that isWriteOk saved.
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
import com.dravirel.app.slzx.common.AppManager;
import com.dravirel.app.slzx.common.ToastHelper;
import com.dravirel.app.slzx.common.UserPrefs;

@ContentView(R.layout.activity_reset_password)
public class ResetPasswordActivity extends BaseActivity {

    @ViewInject(R.id.tv_title)
    TextView tv_title;

    @ViewInject(R.id.tv_verify_code)
    TextView tv_verify_code;

    @ViewInject(R.id.et_phone)
    EditText et_phone;

    @ViewInject(R.id.et_verify_code)
    EditText et_verify_code;

    @ViewInject(R.id.et_password)
    EditText et_password;

    @ViewInject(R.id.et_again_password)
    EditText et_again_password;

    @ViewInject(R.id.tv_commit)
    TextView tv_commit;

    /**
     * Created once in initViewData and started on every accepted code-button tap.
     */
    private VerifyCodeTimer timeCount;

    /**
     * Set only by isWriteOk, so it holds the number from the last accepted code request, not
     * whatever is in the box at commit time.
     */
    private String phone;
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

    private void initViewData(){
        tv_title.setText("重置登录密码");
        // 计时器
        timeCount = new VerifyCodeTimer(60000L, 1000L, tv_verify_code);
    }

    @OnClick({R.id.tv_title_left, R.id.tv_commit, R.id.tv_verify_code})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_title_left://返回
                finish();
                break;
            case R.id.tv_verify_code:
                // Order: validate, post the SMS request, start the countdown, then disable the
                // button so it can't be tapped again at once. If validation fails, nothing is
                // sent.
                if (isWriteOk()) {
                    requestCode();
                    timeCount.start();
                    tv_verify_code.setEnabled(false);
                }
                break;
            case R.id.tv_commit:
                // Commit never checks the phone again. It relies on the phone field from the last
                // code request.
                if (isWriteOkPwd()) {
                    requestData();
                }
                break;
        }
    }

    @Override
    public void loginSuccess() {

    }

    /**
     * Fails with a toast when the box is blank after trimming or AppManager.isPhoneValid rejects
     * it. On success it leaves the trimmed number in phone as a side effect.
     */
    public boolean isWriteOk(){
        boolean isWriteOk = false;
        if(et_phone.getText() != null && !"".equals(et_phone.getText().toString().trim())){
            phone = et_phone.getText().toString().trim();
            if (AppManager.isPhoneValid(phone)) {
                isWriteOk = true;
            } else {
                ToastHelper.showToast(this, "请输入电话格式错误");
            }
        }else{
            ToastHelper.showToast(this,"请输入电话号码");
        }
        return isWriteOk;
    }

    /**
     * Checks code, password, then confirmation, and returns at the first failure, so only one
     * toast appears. All values are trimmed before they are stored or compared.
     */
    public boolean isWriteOkPwd(){
        boolean isWriteOk = false;
        if(et_verify_code.getText() != null && !"".equals(et_verify_code.getText().toString().trim())){
            verifyCode = et_verify_code.getText().toString().trim();
        }else{
            ToastHelper.showToast(this,"请输入验证码");
            return false;
        }

        if(et_password.getText() != null && !"".equals(et_password.getText().toString().trim())){
            password = et_password.getText().toString().trim();
            // The length check runs on the trimmed text. Five characters fail, 6 and 20 pass, 21
            // fails, and "  abc123  " counts as 6.
            if (6 <= password.length() && password.length() <= 20) {

            } else {
                ToastHelper.showToast(this, "密码长度必须6-20位");
                return false;
            }
        }else{
            ToastHelper.showToast(this,"请输入密码");
            return false;
        }

        if(et_again_password.getText() != null && !"".equals(et_again_password.getText().toString().trim())){
            againPassword = et_again_password.getText().toString().trim();
            // Both sides are trimmed, so entries that differ only in outer spaces count as equal.
            if (!againPassword.equals(password)) {
                ToastHelper.showToast(this, "密码输入不一致");
                return false;
            } else {
                isWriteOk = true;
            }
        }else{
            ToastHelper.showToast(this,"请再次输入密码");
            return false;
        }

        return isWriteOk;
    }

    public void requestCode(){
        RequestParams params = new RequestParams();
        // The stored user's id (none for a first-time user) is sent with the number the code should go to.
        params.addBodyParameter("Id", UserPrefs.getUserBean(this) == null ? "" : UserPrefs.getUserBean(this).getId());
        params.addBodyParameter("tel", phone);
        httpHelper.post("UserSendSMS", params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                if (ApiConstants.isSuccess(responseInfo)) {
                    // On success the server's result replaces the stored user info before the
                    // toast is shown.
                    UserPrefs.setUserInfo(ResetPasswordActivity.this, ApiConstants.getResult(responseInfo));
                    ToastHelper.showToast(ResetPasswordActivity.this, "消息已发送");
                } else {
                    ToastHelper.showToast(ResetPasswordActivity.this, ApiConstants.getErrorMessage(responseInfo));
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                ToastHelper.showToast(ResetPasswordActivity.this, "服务器繁忙，请稍后再试！");
            }
        });
    }

    public void requestData(){
        RequestParams params = new RequestParams();
        params.addBodyParameter("tel", phone);
        params.addBodyParameter("vcode", verifyCode);
        params.addBodyParameter("pwd", password);
        httpHelper.post("UserBackPwd", params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                if (ApiConstants.isSuccess(responseInfo)) {
                    // After a reset the app is marked logged out, and the screen closes so the
                    // user has to sign in with the new password.
                    UserPrefs.setLoggedIn(ResetPasswordActivity.this, false);
                    ToastHelper.showToast(ResetPasswordActivity.this, "密码修改成功");
                    finish();
                } else {
                    ToastHelper.showToast(ResetPasswordActivity.this, ApiConstants.getErrorMessage(responseInfo));
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                ToastHelper.showToast(ResetPasswordActivity.this, "服务器繁忙，请稍后再试！");
            }
        });
    }
}

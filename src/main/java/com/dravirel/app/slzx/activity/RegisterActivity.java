/*
 * Collects a phone number and a company, checks them, asks the user to confirm the number in
 * RegisterHintDialog, and only then calls requestData. isWriteOk stores the trimmed number in
 * phone, and the company comes from RegisterCompanyDialogFragment, so both fields are set before
 * requestData reads them. Any reply from the server moves on to VerifyCodeActivity; a network
 * failure keeps the user here.
 */
package com.dravirel.app.slzx.activity;

import android.content.Intent;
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
import com.dravirel.app.slzx.bean.CompanyBean;
import com.dravirel.app.slzx.common.ApiConstants;
import com.dravirel.app.slzx.common.AppManager;
import com.dravirel.app.slzx.common.ToastHelper;
import com.dravirel.app.slzx.common.UserPrefs;
import com.dravirel.app.slzx.dialog.RegisterCompanyDialogFragment;
import com.dravirel.app.slzx.dialog.RegisterHintDialog;

/**
 * 注册第一步：手机号和公司，确认号码后发送校验码（UserSendSMS）。服务器拒绝发送表示号码已注册，
 * 校验码页面以 isVerifyCode=false 告知。
 */
@ContentView(R.layout.activity_register)
public class RegisterActivity extends BaseActivity {

    @ViewInject(R.id.tv_title)
    TextView tv_title;
    @ViewInject(R.id.et_phone)
    EditText et_phone;
    @ViewInject(R.id.tv_company)
    TextView tv_company;

    /**
     * Written by isWriteOk on every next tap, then read by the hint dialog and requestData.
     */
    private String phone;
    /**
     * Null until a company is confirmed in the dialog; isWriteOk blocks the next step while it is
     * null.
     */
    private CompanyBean companyBean;
    private RegisterHintDialog hintDialog;
    private RegisterCompanyDialogFragment companyDialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tintManager.setStatusBarTintResource(R.color.TitleBg);
        ViewUtils.inject(this);
        tv_title.setText("注册");
    }

    @OnClick({R.id.tv_title_left, R.id.tv_company, R.id.tv_next})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_title_left:
                finish();
                break;
            case R.id.tv_company:
                companyDialog = new RegisterCompanyDialogFragment();
                companyDialog.setBackOff(new RegisterCompanyDialogFragment.BackOff() {
                    @Override
                    public void cancle() {
                        companyDialog.dismiss();
                    }

                    @Override
                    public void confirm(CompanyBean bean) {
                        // The whole bean is kept, but only its name is shown and later sent.
                        companyBean = bean;
                        tv_company.setText(bean.getName());
                        companyDialog.dismiss();
                    }
                });
                companyDialog.show(getSupportFragmentManager(), "RegisterCompanyDialogFragment");
                break;
            case R.id.tv_next:
                // Validation runs before the dialog, so the dialog shows the number that will be
                // sent.
                if (isWriteOk()) {
                    hintDialog = new RegisterHintDialog();
                    hintDialog.setPhone(phone);
                    hintDialog.setBackOff(new RegisterHintDialog.BackOff() {
                        @Override
                        public void cancle() {
                            hintDialog.dismiss();
                        }

                        @Override
                        public void confirm() {
                            hintDialog.dismiss();
                            requestData();
                        }
                    });
                    hintDialog.show(getSupportFragmentManager(), "RegisterHintDialog");
                }
                break;
        }
    }

    private boolean isWriteOk() {
        phone = et_phone.getText().toString().trim();
        // The number is checked first, so with both fields wrong only the phone toast appears.
        if (!AppManager.isPhoneValid(phone)) {
            ToastHelper.showToast(this, "请输入正确的手机号");
            return false;
        }
        if (companyBean == null) {
            ToastHelper.showToast(this, "请选择公司");
            return false;
        }
        return true;
    }

    private void requestData() {
        showWaiting("正在发送校验码，请稍等！");
        RequestParams params = new RequestParams();
        params.addBodyParameter("tel", phone);
        // The company is sent by its name.
        params.addBodyParameter("company", companyBean.getName());
        httpHelper.post("UserSendSMS", params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                dismissWaiting();
                // The result is saved to UserPrefs only when the code was sent; a refusal still
                // opens the code page, with isVerifyCode false.
                boolean sent = ApiConstants.isSuccess(responseInfo);
                if (sent) {
                    UserPrefs.setUserInfo(RegisterActivity.this, ApiConstants.getResult(responseInfo));
                }
                Intent intent = new Intent(RegisterActivity.this, VerifyCodeActivity.class);
                intent.putExtra("phone", phone);
                intent.putExtra("isVerifyCode", sent);
                // This screen is not finished, so it stays on the back stack under the code page.
                startActivity(intent);
            }

            @Override
            public void onFailure(HttpException e, String s) {
                dismissWaiting();
                // No page opens on a network failure, so the user can tap next again.
                ToastHelper.showToast(RegisterActivity.this, "服务器繁忙，请稍后再试！");
            }
        });
    }

    @Override
    public void loginSuccess() {

    }
}

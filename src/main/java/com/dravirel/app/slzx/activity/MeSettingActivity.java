/*
 * Builds the settings screen: title, login/logout row, cache size and clearing, push toggle, and
 * app version check. initViewData redraws everything from the stored login state and starts the
 * version request. That request's callback sets appDownloadUrl and the version label. The version
 * row then either reports that the app is up to date or opens an update dialog that views the
 * download URL. Logout goes through an UploadAvatarDialog confirm of LOGOUT_TYPE. Login starts
 * LoginActivity for a result, and on return initViewData runs again, as it also does in
 * loginSuccess.
 */
package com.dravirel.app.slzx.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.dravirel.app.slzx.MyApplication;
import com.dravirel.app.slzx.R;
import com.dravirel.app.slzx.common.ApiConstants;
import com.dravirel.app.slzx.common.AppManager;
import com.dravirel.app.slzx.common.ToastHelper;
import com.dravirel.app.slzx.common.UserPrefs;
import com.dravirel.app.slzx.dialog.CheekUpdateDialogCreator;
import com.dravirel.app.slzx.dialog.UploadAvatarDialog;
import com.dravirel.app.slzx.widget.SwitchButton;

import java.io.File;

@ContentView(R.layout.activity_me_setting)
public class MeSettingActivity extends BaseActivity {
    /**
     * Request code used when starting LoginActivity from the exit row, and checked in
     * onActivityResult.
     */
    public static final int ME_SETTING_ACTIVITY = 0;
    @ViewInject(R.id.tv_title)
    TextView tv_title;
    @ViewInject(R.id.tv_version)
    TextView tv_version;
    @ViewInject(R.id.tv_cache)
    TextView tv_cache;
    @ViewInject(R.id.tv_exit)
    TextView tv_exit;
    @ViewInject(R.id.sb_push)
    SwitchButton sb_push;

    private Intent intent;
    private UploadAvatarDialog uploadAvatarDialog;

    /**
     * Empty means no newer version is known: before the version reply arrives, after a failure, or
     * when the server reports none. It is set only when the version request succeeds.
     */
    private String appDownloadUrl = "";
    /**
     * Created on the first update prompt and reused on later taps.
     */
    private CheekUpdateDialogCreator updateDialogCreator;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result code for this request reruns initViewData, so the screen reflects the login
        // state whether or not the login finished.
        switch (requestCode) {
            case ME_SETTING_ACTIVITY:
                initViewData();
                break;
            default:
                break;
        }
    }

    /**
     * 初始化
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tintManager.setStatusBarTintResource(R.color.TitleBg);
        ViewUtils.inject(this);
        initViewData();
    }

    @OnClick({R.id.tv_title_left, R.id.ll_change_password, R.id.tv_cache, R.id.ll_version, R.id.tv_exit,})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_title_left:
                finish();
                break;
            case R.id.ll_change_password:
                // Signed-out users are sent to login instead. That launch is not for a result, so
                // this screen relies on loginSuccess to refresh.
                if (UserPrefs.isLoggedIn(this)) {
                    intent = new Intent(this, MeChangePasswordActivity.class);
                    startActivity(intent);
                } else {
                    intent = new Intent(MeSettingActivity.this, LoginActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.tv_cache:
                // All clearing steps share one try block, so an exception skips the remaining
                // steps. The toast and label below still show as cleared.
                try {
                    AppManager.clearCache(this);
                    ImageLoader.getInstance().clearMemoryCache();
                    ImageLoader.getInstance().clearDiskCache();
                    AppManager.deleteFile(new File(ApiConstants.CACHE_DIR));
                    AppManager.deleteFile(new File(ApiConstants.PHOTO_DIR));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                ToastHelper.showToast(this, "已清空");
                tv_cache.setText("已清空");
                break;
            case R.id.ll_version:
                // Until getVersionData succeeds, the url stays empty and the row shows the "up to
                // date" toast.
                if ("".equals(appDownloadUrl)) {
                    ToastHelper.showToast(this, "已是最新版本了");
                } else {
                    showUpdateDialog(appDownloadUrl);
                }
                break;
            case R.id.tv_exit:
                // The same row means logout when signed in and login otherwise, matching the label
                // set in initViewData.
                if (UserPrefs.isLoggedIn(this)) {
                    uploadAvatarDialog = new UploadAvatarDialog();
                    uploadAvatarDialog.setBackOff(new UploadBackOff());
                    uploadAvatarDialog.setType(UploadAvatarDialog.LOGOUT_TYPE);
                    uploadAvatarDialog.show(getSupportFragmentManager(), "UploadAvatarDialog");
                } else {
                    intent = new Intent(MeSettingActivity.this, LoginActivity.class);
                    // Started for a result so onActivityResult can refresh the row labels
                    // afterwards.
                    startActivityForResult(intent, ME_SETTING_ACTIVITY);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void loginSuccess() {
        initViewData();
    }

    private void initViewData() {
        tv_title.setText("设置");
        if (UserPrefs.isLoggedIn(this)) {
            tv_exit.setText("退出登录");
        } else {
            tv_exit.setText("登录");
        }
        try {
            // On failure the label keeps its previous text; the exception is only logged.
            tv_cache.setText(AppManager.getCacheSize(this));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The switch is set from the saved preference before the listener that writes it back is
        // installed.
        sb_push.setChecked(UserPrefs.isPushEnabled(this));
        sb_push.setOnChangeListener(new SwitchChangeListener());
        getVersionData();
    }

    /**
     * 获取版本信息
     */
    private void getVersionData() {
        RequestParams params = new RequestParams();
        // Sends the stored version string with the fixed "st" value 2. The server decides whether
        // a newer build exists.
        params.addQueryStringParameter("versionno", UserPrefs.getVersionInfo(this));
        params.addQueryStringParameter("st", "2");
        httpHelper.get("VersionNo", params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                if (ApiConstants.isSuccess(responseInfo)) {
                    // Success means an update exists. The result is appended to a fixed host
                    // prefix to form the download URL.
                    appDownloadUrl = "http://download.example" + ApiConstants.getResult(responseInfo);
                    tv_version.setText("有新版本可以更新");
                } else {
                    // A non-success reply is treated as no update and shows the stored version
                    // number.
                    tv_version.setText("当前已是最新版本v" + UserPrefs.getVersionInfo(MeSettingActivity.this));
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                // A failed request leaves appDownloadUrl and the version label unchanged.
                ToastHelper.showToast(MeSettingActivity.this, "服务器繁忙，请稍后再试！");
            }
        });
    }

    /**
     * 版本更新提示框
     */
    private void showUpdateDialog(final String url) {
        if (updateDialogCreator == null) {
            updateDialogCreator = new CheekUpdateDialogCreator(this, "新版本更新", "新版来袭，更加靓丽，Oh yeah！");
            updateDialogCreator.setOnEnsureListener(new CheekUpdateDialogCreator.OnEnsureListener() {
                @Override
                public void ensure() {
                    // Hands the URL to whatever app handles ACTION_VIEW for it, then closes the
                    // dialog.
                    Uri uri = Uri.parse(url);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intent);
                    updateDialogCreator.dismiss();
                }
            });
        }
        updateDialogCreator.show();
    }

    public class SwitchChangeListener implements SwitchButton.OnSwitchChangedListener {
        @Override
        public void onSwitchChange(SwitchButton buttonView, boolean push) {
            // Saves the new state on every toggle, so the preference always matches the switch.
            UserPrefs.setPushEnabled(MeSettingActivity.this, push);
        }
    }

    public class UploadBackOff implements UploadAvatarDialog.BackOff {
        /**
         * This dialog is shown only as a logout confirmation, so the photo callbacks do nothing
         * here.
         */
        @Override
        public void take(int type) {
        }

        @Override
        public void pic(int type) {
        }

        @Override
        public void confirm(int type, String name) {
            switch (type){
                case UploadAvatarDialog.LOGOUT_TYPE:
                    // Logout clears the login flag, returns RESULT_OK to the caller, ends the IM
                    // session and redraws the screen so the row reads login again.
                    UserPrefs.setLoggedIn(MeSettingActivity.this, false);
                    intent = new Intent();
                    setResult(RESULT_OK, intent);
                    ToastHelper.showToast(MeSettingActivity.this, "已退出登录");
                    MyApplication application = (MyApplication) getApplication();
                    application.logoutIm();
                    initViewData();
                    break;
                default:
                    break;
            }
            // Dismisses the dialog whichever type was confirmed.
            uploadAvatarDialog.dismiss();
        }

        @Override
        public void cancle() {
            uploadAvatarDialog.dismiss();
        }

    }
}

/*
 * Edits the logged-in user's profile one field at a time. Tapping a row opens UploadAvatarDialog
 * with a type equal to the row's index, and the dialog's answer reaches requestData through
 * UploadBackOff. Avatar pictures come either from ImageChooseHelper's capture or from a gallery
 * pick handled in onActivityResult. Every successful reply, the first load included, replaces the
 * stored user in UserPrefs and redraws all fields through showUser. The row order in onClick, the
 * order of KEYS and the order of the views in showUser must stay the same, since one index links
 * them.
 */
package com.dravirel.app.slzx.activity;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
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
import com.dravirel.app.slzx.R;
import com.dravirel.app.slzx.common.ApiConstants;
import com.dravirel.app.slzx.common.ImageChooseHelper;
import com.dravirel.app.slzx.common.ImageOptions;
import com.dravirel.app.slzx.common.ToastHelper;
import com.dravirel.app.slzx.common.UserPrefs;
import com.dravirel.app.slzx.dialog.UploadAvatarDialog;
import com.dravirel.app.slzx.widget.CircleImageView;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;

/**
 * 个人资料：头像（拍照或相册）、性别、年龄、昵称、真实姓名、QQ、邮箱。每项修改经 UploadAvatarDialog
 * 发给 UserEditInfo（只带 id 时返回资料不变），返回的用户信息保存后广播 "UpdateInfoSuccess"。
 */
@ContentView(R.layout.activity_personal_center)
public class PersonalCenterActivity extends BaseActivity {
    /**
     * Request code of the gallery pick started in UploadBackOff.pic and matched in
     * onActivityResult.
     */
    private static final int PICK_PHOTO = 2;
    /** UserEditInfo parameter (and user JSON key) for each dialog type 0-6. */
    private static final String[] KEYS = {"Phone", "Sex", "Age", "Name", "RealName", "QQ", "Email"};

    @ViewInject(R.id.tv_title)
    TextView tv_title;
    @ViewInject(R.id.iv_head)
    CircleImageView iv_head;
    @ViewInject(R.id.tv_sex)
    TextView tv_sex;
    @ViewInject(R.id.tv_age)
    TextView tv_age;
    @ViewInject(R.id.tv_nickname)
    TextView tv_nickname;
    @ViewInject(R.id.tv_name)
    TextView tv_name;
    @ViewInject(R.id.tv_phone)
    TextView tv_phone;
    @ViewInject(R.id.tv_qq)
    TextView tv_qq;
    @ViewInject(R.id.tv_email)
    TextView tv_email;

    private UploadAvatarDialog uploadAvatarDialog;
    private ImageChooseHelper imageChooseHelper;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tintManager.setStatusBarTintResource(R.color.TitleBg);
        ViewUtils.inject(this);
        tv_title.setText("个人资料");
        imageChooseHelper = ImageChooseHelper.createForActivity(this, false, new ImageChooseHelper.Callback() {
            @Override
            public void onResult(String path) {
                requestData(UploadAvatarDialog.PIC_TYPE, path);
            }
        });
        // Type -1 sends only the id, which loads the profile into the views when the screen opens,
        // with no success toast.
        requestData(-1, null);
    }

    @OnClick({R.id.tv_title_left, R.id.ll_head, R.id.ll_sex, R.id.ll_age, R.id.ll_nickname, R.id.ll_name,
            R.id.ll_qq, R.id.ll_email})
    public void onClick(View view) {
        // The index of the clicked row becomes the dialog type, so ll_head is type 0 and ll_email
        // type 6, matching KEYS. The title's back button matches no row and falls through to
        // finish.
        int[] rows = {R.id.ll_head, R.id.ll_sex, R.id.ll_age, R.id.ll_nickname, R.id.ll_name, R.id.ll_qq,
                R.id.ll_email};
        for (int type = 0; type < rows.length; type++) {
            if (rows[type] == view.getId()) {
                uploadAvatarDialog = new UploadAvatarDialog();
                uploadAvatarDialog.setType(type);
                uploadAvatarDialog.setBackOff(new UploadBackOff());
                uploadAvatarDialog.show(getSupportFragmentManager(), "UploadAvatarDialog");
                return;
            }
        }
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The helper sees every result first so it can handle its own capture request; the gallery
        // pick is handled below.
        imageChooseHelper.onActivityResult(requestCode, resultCode, data);
        // The picked content URI is turned into a file path through the DATA column, because the
        // upload needs a File. If the query returns no row nothing is sent; the cursor is closed
        // in both cases.
        if (requestCode == PICK_PHOTO && resultCode == RESULT_OK && data != null && data.getData() != null) {
            Cursor cursor = getContentResolver().query(data.getData(),
                    new String[]{MediaStore.Images.Media.DATA}, null, null, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    requestData(UploadAvatarDialog.PIC_TYPE, cursor.getString(0));
                }
                cursor.close();
            }
        }
    }

    public class UploadBackOff implements UploadAvatarDialog.BackOff {
        @Override
        public void take(int type) {
            uploadAvatarDialog.dismiss();
            // For the sex dialog this first button means 男; for other types it starts a camera
            // capture whose path arrives through the helper's callback.
            if (type == UploadAvatarDialog.SEX_TYPE) {
                requestData(type, "男");
            } else {
                imageChooseHelper.startCapture();
            }
        }

        @Override
        public void pic(int type) {
            uploadAvatarDialog.dismiss();
            // For the sex dialog this button means 女; otherwise it opens the gallery, whose result
            // comes back under PICK_PHOTO.
            if (type == UploadAvatarDialog.SEX_TYPE) {
                requestData(type, "女");
            } else {
                startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI),
                        PICK_PHOTO);
            }
        }

        @Override
        public void cancle() {
            uploadAvatarDialog.dismiss();
        }

        @Override
        public void confirm(int type, String content) {
            uploadAvatarDialog.dismiss();
            requestData(type, content);
        }
    }

    /** Sends one changed field (type -1: none, only loads the profile) and shows the user returned. */
    private void requestData(final int type, String value) {
        showWaiting("正在处理，请稍等！");
        RequestParams params = new RequestParams();
        params.addBodyParameter("id", UserPrefs.getUserBean(this).getId());
        // The avatar goes up as a file part under KEYS[type], and other positive types send their
        // value as text. Any other type, -1 included, sends nothing beyond the id.
        if (type == UploadAvatarDialog.PIC_TYPE) {
            params.addBodyParameter(KEYS[type], new File(value));
        } else if (type > 0) {
            params.addBodyParameter(KEYS[type], value);
        }
        httpHelper.post("UserEditInfo", params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                dismissWaiting();
                if (ApiConstants.isSuccess(responseInfo)) {
                    // The returned JSON is both stored and shown, so screens that read UserPrefs
                    // see the same data.
                    UserPrefs.setUserInfo(PersonalCenterActivity.this, ApiConstants.getResult(responseInfo));
                    showUser(ApiConstants.getResult(responseInfo));
                    // Only an edit broadcasts "UpdateInfoSuccess" and shows the toast; the first
                    // load stays silent.
                    if (type >= 0) {
                        sendBroadcast(new Intent("UpdateInfoSuccess"));
                        ToastHelper.showToast(PersonalCenterActivity.this, "修改成功！");
                    }
                } else {
                    ToastHelper.showToast(PersonalCenterActivity.this, ApiConstants.getErrorMessage(responseInfo));
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                dismissWaiting();
                ToastHelper.showToast(PersonalCenterActivity.this, "服务器繁忙，请稍后再试！");
            }
        });
    }

    private void showUser(String json) {
        try {
            JSONObject user = new JSONObject(json);
            ImageLoader.getInstance().displayImage("http://server.example" + user.optString("Phone"), iv_head,
                    ImageOptions.EXACT_SCALE_OPTIONS);
            // texts[0] is null because index 0 is the avatar, drawn above from the image path in
            // "Phone", and the loop starts at 1. Missing keys show as empty text, since optString
            // returns "" for them.
            TextView[] texts = {null, tv_sex, tv_age, tv_nickname, tv_name, tv_qq, tv_email};
            for (int i = 1; i < KEYS.length; i++) {
                texts[i].setText(user.optString(KEYS[i]));
            }
            // The phone number comes from "Tel", not from KEYS, and has no editable row.
            tv_phone.setText(user.optString("Tel"));
        } catch (JSONException e) {
            ToastHelper.showToast(this, "资料读取失败");
        }
    }

    @Override
    public void loginSuccess() {

    }
}

/*
 * Collects a new community topic, made of a chosen classify, text and up to three pictures, and
 * posts it to the server. Pictures reach picPaths in three ways: the ImageChooseHelper callback,
 * an intent delivered to onNewIntent with code 100 and a "paths" list, and an intent whose sdate
 * is "ShowPic", which replaces the list. picPaths is only changed in place, and each change is
 * followed by notifyDataSetChanged on the grid adapter built from it. Publishing runs isWriteOk,
 * which also stores the trimmed text in topicContent, then requestData, which copies the pictures
 * to numbered files, uploads them and, on success, broadcasts "IssueSuccess" and closes.
 */
package com.dravirel.app.slzx.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.AdapterView;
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
import com.lidroid.xutils.view.annotation.event.OnItemClick;
import com.dravirel.app.slzx.R;
import com.dravirel.app.slzx.adapter.CommunityIssueTopicAdapter;
import com.dravirel.app.slzx.bean.CommunityTopicClassifyBean;
import com.dravirel.app.slzx.common.ApiConstants;
import com.dravirel.app.slzx.common.AppManager;
import com.dravirel.app.slzx.common.ImageChooseHelper;
import com.dravirel.app.slzx.common.ToastHelper;
import com.dravirel.app.slzx.common.UserPrefs;
import com.dravirel.app.slzx.dialog.CommunityTopicClassifyDialog;
import com.dravirel.app.slzx.fragment.PhotoChooseFragment;
import com.dravirel.app.slzx.widget.MyGridView;

import java.io.File;
import java.util.ArrayList;

/**
 *
 * 发布话题。
 */
@ContentView(R.layout.activity_community_issue_topic)
public class CommunityIssueTopicActivity extends BaseActivity {

    @ViewInject(R.id.tv_title)
    TextView tv_title;
    @ViewInject(R.id.tv_title_right)
    TextView tv_title_right;

    @ViewInject(R.id.tv_topic_classify)
    TextView tv_topic_classify;
    @ViewInject(R.id.et_topic_content)
    EditText et_topic_content;
    @ViewInject(R.id.gv_topic_content)
    MyGridView gv_topic_content;

    private CommunityTopicClassifyDialog classifyDialog;
    ArrayList<CommunityTopicClassifyBean> classifyBeans;
    private CommunityTopicClassifyBean topicClassifyBean;
    private String topicContent;

    private Intent intent;
    private ArrayList<String> picPaths;
    private CommunityIssueTopicAdapter issueTopicAdapter;

    private ImageChooseHelper mImageChooseHelper;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is passed on without checking the request code, so mImageChooseHelper,
        // created in initViewData, must already exist when a result arrives.
        mImageChooseHelper.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tintManager.setStatusBarTintResource(R.color.TitleBg);
        ViewUtils.inject(this);
        initViewData();
    }

    private void initViewData() {
        // The classify list comes from the launching intent and is only handed to the classify
        // dialog; it is null when the extra is absent.
        classifyBeans = (ArrayList<CommunityTopicClassifyBean>) this.getIntent().getSerializableExtra("classifyBeans");
        tv_title.setText("发布话题");
        tv_title_right.setVisibility(View.VISIBLE);
        tv_title_right.setCompoundDrawables(null,null,null,null);
        tv_title_right.setText("发布");
        picPaths = new ArrayList<>();
        issueTopicAdapter = new CommunityIssueTopicAdapter(picPaths);
        gv_topic_content.setAdapter(issueTopicAdapter);

        mImageChooseHelper = ImageChooseHelper.createForActivity(this, true, new ImageChooseHelper.Callback() {
            @Override
            public void onResult(String path) {
                // A duplicate path is silently ignored; a new path arriving when three are already
                // held shows the limit toast and is dropped, so this route never grows the list
                // past three.
                if (!picPaths.contains(path)) {
                    if (3 == picPaths.size()) {
                        ToastHelper.showToast(CommunityIssueTopicActivity.this, "最多可添加3张图片。");
                    } else {
                        picPaths.add(path);
                        issueTopicAdapter.notifyDataSetChanged();
                    }
                }
            }
        });

    }

    @OnItemClick({R.id.gv_topic_content})
        public void onItemClick(AdapterView<?> adapterView, View v, int position, long id) {
        switch (adapterView.getId()) {
            case R.id.gv_topic_content:
                // A position equal to picPaths.size() is treated as the add cell and opens the
                // photo chooser; e.g. with two pictures, position 2 opens the chooser while 0 or 1
                // opens ShowPicActivity with the whole list.
                if (picPaths.size() == position) {
                    PhotoChooseFragment photoChooseFragment = new PhotoChooseFragment();
                    photoChooseFragment.show(getSupportFragmentManager(), "PhotoChooseFragment");
                } else {
                    intent = new Intent(CommunityIssueTopicActivity.this, ShowPicActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putStringArrayList("picBeans", picPaths);
                    intent.putExtras(bundle);
                    CommunityIssueTopicActivity.this.startActivity(intent);
                }
                break;
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A "ShowPic" intent replaces the whole list with its "picList" extra.
        if ("ShowPic".equals(intent.getStringExtra("sdate"))) {
            picPaths.clear();
            picPaths.addAll(intent.getStringArrayListExtra("picList"));
            issueTopicAdapter.notifyDataSetChanged();
        } else {
            // Otherwise only code 100 is handled: new paths are appended in order until three are
            // held, and the first one beyond that shows the toast and ends the loop; e.g. with two
            // held and three new paths, one is added and the rest are dropped.
            if (intent.getIntExtra("code", -1) == 100) {
                boolean isChange = false;
                for (String path : intent.getStringArrayListExtra("paths")) {
                    if (!picPaths.contains(path)) {
                        if (3 == picPaths.size()) {
                            ToastHelper.showToast(CommunityIssueTopicActivity.this, "最多可添加3张图片。");
                            break;
                        }
                        picPaths.add(path);
                        isChange = true;
                    }
                }
                // Refreshes only when something was added, so a batch made up only of duplicates
                // leaves the grid untouched.
                if (isChange) {
                    issueTopicAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    @OnClick({R.id.tv_title_left, R.id.tv_title_right, R.id.ll_topic_classify})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_title_left:
                this.finish();
                break;
            case R.id.tv_title_right:
                if (isWriteOk()) {
                    // The publish button is disabled before the request so a second tap cannot
                    // send a second post, and both callbacks enable it again.
                    tv_title_right.setEnabled(false);
                    requestData();
                }
                break;
            case R.id.ll_topic_classify:
                // A new dialog is built on every tap and given the current selection; the
                // listener's confirm stores the new choice and updates the label.
                classifyDialog = new CommunityTopicClassifyDialog();
                classifyDialog.setClassifyBeans(classifyBeans);
                classifyDialog.setTopicClassifyBean(topicClassifyBean);
                classifyDialog.setBackOff(new ClassifySelectListener());
                classifyDialog.show(getSupportFragmentManager(), "CommunityTopicClassifyDialog");
                break;
        }
    }

    public void startCapture() {
        mImageChooseHelper.startCapture();
    }

    /**
     * Opens the photo wall with a plain startActivity, so nothing comes back through
     * onActivityResult from it.
     */
    public void startGet() {
        intent = new Intent(CommunityIssueTopicActivity.this, PhotoWallActivity.class);
        CommunityIssueTopicActivity.this.startActivity(intent);
    }

    @Override
    public void loginSuccess() {

    }

    public class ClassifySelectListener implements CommunityTopicClassifyDialog.BackOff {
        @Override
        public void confirm(CommunityTopicClassifyBean tcb) {
            // The chosen bean is kept for requestData, which sends its id as "tid"; the label text
            // set here is what isWriteOk checks.
            topicClassifyBean = tcb;
            tv_topic_classify.setText(topicClassifyBean.getName());
            classifyDialog.dismiss();
        }
        @Override
        public void cancle() {
            classifyDialog.dismiss();
        }
    }

    public void requestData() {
        // Builds the body from the classify id, the stored text and the member's id, name and
        // vcode; the user bean is read from UserPrefs once for each of these fields.
        showWaiting("正在处理，请稍等！");
        RequestParams params = new RequestParams();
        params.addBodyParameter("tid", topicClassifyBean.getId());
        params.addBodyParameter("remark", topicContent);
        params.addBodyParameter("memid", UserPrefs.getUserBean(this).getId());
        params.addBodyParameter("memname", UserPrefs.getUserBean(this).getName());
        params.addBodyParameter("vcode", UserPrefs.getUserBean(this).getvCode());
        final ArrayList<String> savedPaths = new ArrayList<String>();
        for (int i = 0; i < picPaths.size(); i++) {
            // Pictures are copied to issue_0.jpg, issue_1.jpg and so on under PICTURE_DIR and sent
            // under the part names "0", "1" and so on, so each index matches its file; every post
            // reuses these names and overwrites earlier copies.
            String newPath = ApiConstants.PICTURE_DIR + "issue_" + i + ".jpg";
            AppManager.copyFile(picPaths.get(i), newPath);
            savedPaths.add(newPath);
            File picFile = new File(newPath);
            params.addBodyParameter(i + "", picFile);
        }
        httpHelper.post("UserCardSend", params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // The copies are deleted only on success; after a server error or a failed request
                // they stay until a later post overwrites them.
                if (ApiConstants.isSuccess(responseInfo)) {
                    ToastHelper.showToast(CommunityIssueTopicActivity.this, "发布成功！");
                    for (String savedPath : savedPaths) {
                        AppManager.deleteFile(new File(savedPath));
                    }
                    issueSucces();
                } else {
                    ToastHelper.showToast(CommunityIssueTopicActivity.this, ApiConstants.getErrorMessage(responseInfo));
                }
                // Both branches enable the button again and dismiss the dialog; on success
                // issueSucces has already called finish, and this method still runs to its end.
                tv_title_right.setEnabled(true);
                dismissWaiting();
            }

            @Override
            public void onFailure(HttpException e, String s) {
                tv_title_right.setEnabled(true);
                dismissWaiting();
                ToastHelper.showToast(CommunityIssueTopicActivity.this, "服务器繁忙，请稍后再试！");
            }
        });
    }

    private void issueSucces() {
        Intent intent = new Intent();
        // Announces the new post with an "IssueSuccess" broadcast, then closes this screen.
        intent.setAction("IssueSuccess");
        CommunityIssueTopicActivity.this.sendBroadcast(intent);
        CommunityIssueTopicActivity.this.finish();
    }

    private boolean isWriteOk() {
        boolean isOk = false;
        // Checks the classify label first and then the text, showing one toast for the first
        // missing item; whitespace-only input counts as empty. Only when both pass is the trimmed
        // text stored in topicContent, which requestData sends.
        if (tv_topic_classify.getText() == null || "".equals(tv_topic_classify.getText().toString().trim())) {
            ToastHelper.showToast(CommunityIssueTopicActivity.this, "请输选择话题分类");
        } else if (et_topic_content.getText() == null || "".equals(et_topic_content.getText().toString().trim())) {
            ToastHelper.showToast(CommunityIssueTopicActivity.this, "请输入要发布的内容！");
        } else {
            topicContent = et_topic_content.getText().toString().trim();
            isOk = true;
        }
        return isOk;
    }
}

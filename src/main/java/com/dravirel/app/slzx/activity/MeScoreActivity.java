/*
 * Lets the user rate an appointment received in the "appointmentBean" extra and send that rating
 * to the server. The RatingBar listener copies each change into score as a whole number. The
 * commit button sends it only when score is above zero. A successful post broadcasts
 * "ScoreSuccess", sets the SCORE_SUCCESS result defined in MeAppointmentScoreActivity and closes
 * the screen. A failed post keeps the screen open so the user can try again.
 */
package com.dravirel.app.slzx.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.RatingBar;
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
import com.dravirel.app.slzx.bean.MeAppointmentBean;
import com.dravirel.app.slzx.common.ApiConstants;
import com.dravirel.app.slzx.common.ToastHelper;

@ContentView(R.layout.activity_me_score)
public class MeScoreActivity extends BaseActivity {

    @ViewInject(R.id.rv_score)
    RatingBar rv_score;
    @ViewInject(R.id.tv_title)
    TextView tv_title;

    private MeAppointmentBean appointmentBean;
    private Intent intent;
    /**
     * Whole-number rating. Zero means nothing has been picked yet, and isWriteOk rejects it.
     */
    private int score = 0;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tintManager.setStatusBarTintResource(R.color.TitleBg);
        ViewUtils.inject(this);
        initViewData();
    }

    private void initViewData() {
        // Read once at start. requestData uses its id, so the launching screen must supply this
        // extra.
        appointmentBean = (MeAppointmentBean) getIntent().getSerializableExtra("appointmentBean");

        tv_title.setText("评分");
        // Until the user touches the bar, score stays 0 and submitting is blocked.
        rv_score.setOnRatingBarChangeListener(new MyOnFocusChangeListener());//创建监听
    }

    @OnClick({R.id.tv_title_left,R.id.tv_commit})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_title_left:
                finish();
                break;
            case R.id.tv_commit:
                // Validation runs before any network call, so an unrated commit only shows a
                // toast.
                if (isWriteOk()) {
                    requestData();
                }
                break;
            default:
                break;
        }
    }

    private boolean isWriteOk() {
        boolean ok = true;
        // Covers the untouched bar and any rating below 1, which the cast truncates to 0.
        if (score <= 0) {
            ToastHelper.showToast(this, "请选择分数");
            ok = false;
        }

        return ok;
    }

    /**
     * 网络请求
     */
    public void requestData() {
        // The waiting dialog is dismissed in both callbacks, so every path clears it.
        showWaiting("正在处理，请稍等！");
        RequestParams params = new RequestParams();
        params.addBodyParameter("id", appointmentBean.getId());
        // The rating is sent as a decimal string, for example "4".
        params.addBodyParameter("score", score + "");
        httpHelper.post("OnlinePreScore", params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                if (ApiConstants.isSuccess(responseInfo)) {
                    // The broadcast goes out before finish, so listeners for "ScoreSuccess" learn
                    // of the rating even if this screen's result is not read.
                    scoreSuccess();
                    intent = new Intent();
                    // The caller can tell a completed rating from a back press, which leaves the
                    // default result.
                    setResult(MeAppointmentScoreActivity.SCORE_SUCCESS);
                    ToastHelper.showToast(MeScoreActivity.this, "评分完成！");
                    finish();
                } else {
                    ToastHelper.showToast(MeScoreActivity.this, ApiConstants.getErrorMessage(responseInfo));
                }
                dismissWaiting();
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                ToastHelper.showToast(MeScoreActivity.this, "服务器繁忙，请稍后再试！");
                dismissWaiting();
            }
        });
    }

    private void scoreSuccess() {
        intent = new Intent();
        intent.setAction("ScoreSuccess");
        sendBroadcast(intent);
    }

    @Override
    public void loginSuccess() {

    }

    public class MyOnFocusChangeListener implements RatingBar.OnRatingBarChangeListener {
        @Override
        public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
            // The float rating is truncated, so 3.5 becomes 3 and 0.5 becomes 0, which isWriteOk
            // then rejects.
            score = (int) rating;
        }
    }
}

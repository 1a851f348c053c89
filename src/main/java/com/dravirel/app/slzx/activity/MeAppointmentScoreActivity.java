/*
 * Shows one appointment that is waiting for a score and passes it on to the scoring screen. The
 * appointment arrives as a serializable "appointmentBean" extra, and onCreate writes its fields
 * into the injected text views once. Tapping the score row starts MeScoreActivity for a result and
 * passes the same bean. When that screen returns with resultCode SCORE_SUCCESS, this screen closes
 * itself too.
 */
package com.dravirel.app.slzx.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.dravirel.app.slzx.R;
import com.dravirel.app.slzx.bean.MeAppointmentBean;

@ContentView(R.layout.activity_me_appointment_score)
public class MeAppointmentScoreActivity extends BaseActivity {

    /**
     * Used both as the request code for the scoring screen and as the result code that means
     * scoring finished; onActivityResult checks both.
     */
    public static final int SCORE_SUCCESS = 1;

    @ViewInject(R.id.tv_title)
    TextView tv_title;
    @ViewInject(R.id.tv_start_date)
    TextView tv_start_date;
    @ViewInject(R.id.tv_finish_date)
    TextView tv_finish_date;
    @ViewInject(R.id.tv_content)
    TextView tv_content;

    private Intent intent;
    private MeAppointmentBean appointmentBean;

    @Override
    public void loginSuccess() {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent result) {
        super.onActivityResult(requestCode, resultCode, result);
        switch (requestCode) {
            case SCORE_SUCCESS:
                // Any other result code, such as the user backing out of scoring, leaves this
                // screen open.
                if(SCORE_SUCCESS == resultCode) {
                    finish();
                }
                break;
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tintManager.setStatusBarTintResource(R.color.TitleBg);
        // Injection must run before initViewData, or the annotated TextViews are still null when
        // their text is set.
        ViewUtils.inject(this);
        initViewData();
    }

    private void initViewData() {
        appointmentBean = (MeAppointmentBean) getIntent().getSerializableExtra("appointmentBean");
        tv_title.setText("待评分");
        String timeInter = "";
        // Timeinter is a numeric string. A value outside 1-3 leaves the suffix empty, and a
        // non-numeric one makes parseInt throw. Example: "2" appends 下午 (afternoon) to the start
        // date.
        switch (Integer.parseInt(appointmentBean.getTimeinter())) {
            case 1:
                timeInter = "上午";
                break;
            case 2:
                timeInter = "下午";
                break;
            case 3:
                timeInter = "中午";
                break;
        }
        tv_start_date.setText(appointmentBean.getStartDate() + timeInter);
        tv_content.setText(appointmentBean.getTitle());
        tv_finish_date.setText("完成时间：" + appointmentBean.getFinishDate());
    }

    @OnClick({R.id.tv_title_left,R.id.ll_go_score})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_title_left://返回
                finish();
                break;
            case R.id.ll_go_score://去评分
                intent = new Intent(this,MeScoreActivity.class);
                intent.putExtra("appointmentBean",appointmentBean);
                startActivityForResult(intent,SCORE_SUCCESS);
                break;

        }
    }

}

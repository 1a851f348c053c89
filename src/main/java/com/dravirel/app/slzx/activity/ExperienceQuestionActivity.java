/*
 * Walks the user through a list of psychological-checkup questions one at a time, storing the
 * chosen answer on each question bean, then posts the collected question ids, answer ids and
 * summed score to the server. The question list and the test bean both arrive as serializable
 * intent extras. indexQuestion is the shared cursor that onItemClick, nextQuestion and
 * lastQuestion move and setViewData reads. After each move, setViewData must run to redraw the
 * question, progress and answer list. A successful submission opens the result screen with the
 * returned bean and closes this one.
 */
package com.dravirel.app.slzx.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.Gson;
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
import com.dravirel.app.slzx.adapter.ExperienceQuestionAdapter;
import com.dravirel.app.slzx.bean.ExperienceBean;
import com.dravirel.app.slzx.bean.ExperienceQuestionBean;
import com.dravirel.app.slzx.common.ApiConstants;
import com.dravirel.app.slzx.common.UserPrefs;
import com.dravirel.app.slzx.common.ToastHelper;
import com.dravirel.app.slzx.widget.MyListView;

import java.util.ArrayList;

/**
 * 心理体检的问题
 */
@ContentView(R.layout.activity_experience_question)
public class ExperienceQuestionActivity extends BaseActivity {
    @ViewInject(R.id.tv_title_left)
    TextView tv_title_left;
    @ViewInject(R.id.pb_progress)
    ProgressBar pb_progress;
    @ViewInject(R.id.lv_answer)
    MyListView lv_answer;
    @ViewInject(R.id.tv_last_question)
    TextView tv_last_question;
    @ViewInject(R.id.tv_look_result)
    TextView tv_look_result;
    @ViewInject(R.id.tv_content)
    TextView tv_content;
    @ViewInject(R.id.tv_title)
    TextView tv_title;
    @ViewInject(R.id.tv_progress)
    TextView tv_progress;


    /**
     * Supplied through the "questionBeans" extra; each bean also carries the answer chosen for it,
     * so this list is where the user's progress is kept.
     */
    private ArrayList<ExperienceQuestionBean> questionBeans;//问题
    private ExperienceQuestionAdapter questionAdapter;
    private Intent intent;

    /**
     * Cursor into questionBeans: every question before it has an answer set, while the one at it
     * may not; only the last question can be answered without the cursor moving.
     */
    private int indexQuestion = 0;//当前问题的索引

    /**
     * tidlist, aidlist and score are filled only when the result button is pressed, just before
     * requestData sends them.
     */
    private String tidlist="";//结果
    private String aidlist="";//结果
    private int score=0;//结果

    private ExperienceBean experienceBean;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tintManager.setStatusBarTintResource(R.color.TitleBg);
        ViewUtils.inject(this);
        initViewData();
    }

    /**
     * 初始化数据
     */
    private void initViewData() {
        experienceBean =(ExperienceBean) getIntent().getSerializableExtra("experienceBean");
        questionBeans=(ArrayList<ExperienceQuestionBean>) getIntent().getSerializableExtra("questionBeans");
        tv_title.setText("心理体检");
        questionAdapter=new ExperienceQuestionAdapter();
        lv_answer.setAdapter(questionAdapter);
        // The bar counts questions, so with 10 questions the third one shows as 3 of 10, because
        // setViewData uses indexQuestion+1.
        pb_progress.setMax(questionBeans.size());
        setViewData();
    }

    /**
     * 设置viewdata
     */
    private void setViewData(){
        ExperienceQuestionBean questionBean=questionBeans.get(indexQuestion);
        pb_progress.setProgress(indexQuestion+1);
        tv_progress.setText((indexQuestion+1)+"/"+questionBeans.size());
        tv_content.setText((indexQuestion+1)+"、"+questionBean.getContent());
        // This only hides the back button; nextQuestion shows it again on forward steps, and it
        // runs before this method is called.
        if(indexQuestion==0) tv_last_question.setVisibility(View.GONE);
        // Passing the stored answer lets the adapter show the earlier choice when the user returns
        // to a question; for a question not yet answered it is null.
        questionAdapter.setAnswerBean(questionBean.getAnswerBean());
        questionAdapter.setAnswerBeans(questionBean.getExperienceAnswerBeans());
        questionAdapter.notifyDataSetChanged();
    }


    @OnClick({R.id.tv_last_question, R.id.tv_look_result,R.id.tv_title_left})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_title_left:
                finish();
                break;
            case R.id.tv_last_question:
                // lastQuestion moves the cursor first, so the redraw below shows the earlier
                // question.
                lastQuestion();//上一题
                setViewData();
                break;
            case R.id.tv_look_result:
                String aids="";
                String tids="";
                int num=0;
                // The result button is visible only once the last question is answered, and with
                // the cursor rule that means every bean holds an answer here. The ids are joined
                // in question order, so the i-th answer id matches the i-th question id, and the
                // trailing comma is cut off afterwards. For example, questions 5 and 7 answered
                // with 21 and 30 give tidlist "5,7" and aidlist "21,30", with score the sum of the
                // two answers' num values.
                for(ExperienceQuestionBean questionBean:questionBeans ){
                    tids+=questionBean.getId()+",";
                    aids+=questionBean.getAnswerBean().getId()+",";
                    num+=questionBean.getAnswerBean().getNum();
                }
                tidlist=tids.substring(0,tids.length()-1);
                aidlist=aids.substring(0,aids.length()-1);
                score=num;
                requestData();
                break;
        }
    }

    /**
     * 答案的item点击事件
     */
    @OnItemClick(R.id.lv_answer)
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        switch (parent.getId()) {
            case R.id.lv_answer:
                // Stores the tapped option on the current question, then advances. On the last
                // question nextQuestion leaves the cursor in place and reveals the result button,
                // so a further tap there only replaces the answer.
                questionBeans.get(indexQuestion).setAnswerBean(questionBeans.get(indexQuestion).getExperienceAnswerBeans().get(position));
                nextQuestion();
                setViewData();
                break;
        }
    }

    /**
     * 进行下个题
     */
    private void nextQuestion() {
        // At the last index the cursor is not moved, which keeps it within the bounds setViewData
        // indexes with.
        if (indexQuestion >= questionBeans.size() - 1) {
            tv_look_result.setVisibility(View.VISIBLE);
        } else {
            indexQuestion++;
            tv_last_question.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 进行上个题
     */
    private void lastQuestion() {
        if (indexQuestion <= 0) {
            tv_last_question.setVisibility(View.GONE);
        } else {
            // Clears the answer of the question being left. If the user had answered the last
            // question, that choice is dropped and the result button stays hidden until it is
            // answered again; earlier answers are kept and shown on return.
            questionBeans.get(indexQuestion).setAnswerBean(null);
            tv_look_result.setVisibility(View.GONE);
            indexQuestion--;
        }
    }

    /**
     * Shows a waiting indicator, then posts the joined ids, the test id from the incoming bean,
     * the logged-in member id and the total score to HeartTitleAnswer.
     */
    public void requestData() {
        showWaiting("获取测试结果中...");
        RequestParams params = new RequestParams();
        params.addBodyParameter("tidlist",tidlist);//标题id列表
        params.addBodyParameter("aidlist",aidlist);//答案id列表
        params.addBodyParameter("Id",experienceBean.getId());//测试id
        params.addBodyParameter("memid",UserPrefs.getUserBean(this).getId());
        params.addBodyParameter("score",score+"");
        httpHelper.post("HeartTitleAnswer", params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                if (ApiConstants.isSuccess(responseInfo)) {
                    // The server's data is parsed into a new ExperienceBean, which is passed to
                    // ExperienceResultActivity as its "experienceBean" extra.
                    ExperienceBean resultBean = new Gson().fromJson(ApiConstants.getResult(responseInfo), ExperienceBean.class);
                    intent=new Intent(ExperienceQuestionActivity.this,ExperienceResultActivity.class);
                    intent.putExtra("experienceBean", resultBean);
                    startActivity(intent);
                    finish();
                } else {
                    ToastHelper.showToast(ExperienceQuestionActivity.this, ApiConstants.getErrorMessage(responseInfo));
                }
                // The waiting indicator is dismissed in every callback branch, whether the reply
                // is a success, an error message or a network failure.
                dismissWaiting();
            }
            @Override
            public void onFailure(HttpException error, String msg) {
                ToastHelper.showToast(ExperienceQuestionActivity.this, "服务器繁忙，请稍后再试！");
                dismissWaiting();
            }
        });

    }
    @Override
    public void loginSuccess() {

    }
}

/*
 * Full-screen DialogFragment that lists community topic categories for the user to pick from.
 * Before showing it, the caller supplies the list, the current choice and a BackOff callback
 * through the setters. onActivityCreated then sizes the window and builds the adapter from that
 * list. Picking a row hands the bean at that position to BackOff.confirm, and the left title
 * button calls BackOff.cancle. Neither action closes the dialog here, so the callback decides when
 * to dismiss it.
 */
package com.dravirel.app.slzx.dialog;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lidroid.xutils.view.annotation.event.OnItemClick;
import com.dravirel.app.slzx.R;
import com.dravirel.app.slzx.adapter.CommunityTopicClassifyAdapter;
import com.dravirel.app.slzx.bean.CommunityTopicClassifyBean;
import com.dravirel.app.slzx.widget.MyListView;

import java.util.ArrayList;

/**
 * ==============================================
 *
 * @desc 用户社区分类选择
 * <p/>
 * ===============================================
 */
public class CommunityTopicClassifyDialog extends BaseDialog {

    /**
     * Filled by ViewUtils.inject in onCreateView and null before that call.
     */
    @ViewInject(R.id.lv_content)
    MyListView lv_content;

    @ViewInject(R.id.tv_title)
    TextView tv_title;

    private ArrayList<CommunityTopicClassifyBean> classifyBeans;
    private CommunityTopicClassifyBean topicClassifyBean;
    private CommunityTopicClassifyAdapter classifyAdapter;
    private BackOff backOff;//确认或者取消的回调

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style must be set here, before the dialog is created, or it has no effect.
        setStyle(STYLE_NORMAL, R.style.Theme_Dialog_Fullscreen);
        // The list and the callback come only through the setters, so one the system rebuilds
        // (e.g. on rotation) is closed.
        if (null == backOff) {
            dismiss();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_community_topic_classify, container, false);
        ViewUtils.inject(this, view);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        //设置对话框的宽高为屏幕的宽高
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        // Sets the window to the display's full pixel width and height, for example 1080 by 1920
        // on such a screen.
        getDialog().getWindow().setLayout(displayMetrics.widthPixels, displayMetrics.heightPixels);

        initViewData();
    }

    private void initViewData() {
        tv_title.setText("分类筛选");
        // The adapter shows the list given through setClassifyBeans and also receives the current
        // choice.
        classifyAdapter = new CommunityTopicClassifyAdapter(classifyBeans);
        classifyAdapter.setTopicClassifyBean(topicClassifyBean);
        lv_content.setAdapter(classifyAdapter);
    }

    //UI事件
    @OnClick(R.id.tv_title_left)
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_title_left:
                // Only notifies the callback; the dialog stays open unless the callback dismisses
                // it.
                backOff.cancle();
                break;
        }
    }

    @OnItemClick(R.id.lv_content)
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        switch (parent.getId()) {
            case R.id.lv_content:
                // The row position indexes classifyBeans directly, so the list must stay the one
                // handed to the adapter, in the same order.
                backOff.confirm(classifyBeans.get(position));
                break;
        }
    }

    //set、get
    public ArrayList<CommunityTopicClassifyBean> getClassifyBeans() {
        return classifyBeans;
    }

    /**
     * Stores the reference, not a copy. Call this before the dialog is shown, since initViewData
     * reads the list once.
     */
    public void setClassifyBeans(ArrayList<CommunityTopicClassifyBean> classifyBeans) {
        this.classifyBeans = classifyBeans;
    }

    public CommunityTopicClassifyBean getTopicClassifyBean() {
        return topicClassifyBean;
    }

    public void setTopicClassifyBean(CommunityTopicClassifyBean topicClassifyBean) {
        this.topicClassifyBean = topicClassifyBean;
    }

    public BackOff getBackOff() {
        return backOff;
    }

    public void setBackOff(BackOff backOff) {
        this.backOff = backOff;
    }

    //点击确认或者取消的接口回调
    public interface BackOff {
        public void confirm(CommunityTopicClassifyBean topicClassifyBean);

        public void cancle();
    }
}

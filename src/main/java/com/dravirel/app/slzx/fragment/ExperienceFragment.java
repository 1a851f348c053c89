/*
 * Shows a two-tab pager whose tabs are types fetched from the server. requestType loads the types,
 * and only a successful reply lets setViewData build the tab labels, two fragment slots and the
 * pager adapter. Each page is an ExperienceOneFragment, made on first use for the type at the same
 * position and then kept in its slot. An error reply or a failed request only shows a toast.
 */
package com.dravirel.app.slzx.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.dravirel.app.slzx.R;
import com.dravirel.app.slzx.bean.ExperienceTypeBean;
import com.dravirel.app.slzx.bean.InitFragmentBean;
import com.dravirel.app.slzx.common.ApiConstants;
import com.dravirel.app.slzx.common.ToastHelper;
import com.dravirel.app.slzx.widget.PagerSlidingTabStrip;
import com.dravirel.app.slzx.widget.ViewPagerCompat;

import java.util.ArrayList;
import java.util.List;

public class ExperienceFragment extends BaseFragment {

    @ViewInject(R.id.tv_title_left)
    TextView tv_title_left;
    @ViewInject(R.id.tv_title)
    TextView tv_title;
    @ViewInject(R.id.psts_experience_title)
    PagerSlidingTabStrip psts_experience_title;

    @ViewInject(R.id.tv_type_one)
    TextView tv_type_one;
    @ViewInject(R.id.tv_type_two)
    TextView tv_type_two;
    @ViewInject(R.id.vp_experience_content)
    ViewPagerCompat vp_experience_content;
    @ViewInject(R.id.ll_loading)
    LinearLayout ll_loading;

    /**
     * One slot per page; each slot holds its page fragment once getItem has made it, and the slot
     * count sets the page count.
     */
    private List<InitFragmentBean> initFragmentBeans;
    /**
     * Created empty in initViewData and filled in place by requestType; page positions index into
     * it.
     */
    private ArrayList<ExperienceTypeBean> typeBeans;

    /**
     * Stores index under "index" in the arguments; this class does not read it back.
     */
    public static ExperienceFragment newInstance(int index){
        ExperienceFragment experienceFragment = new ExperienceFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("index",index);
        experienceFragment.setArguments(bundle);
        return experienceFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_experience,container,false);
        ViewUtils.inject(this, view);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        initViewData();
    }

    private void initViewData() {
        tv_title.setText("心理体检");
        tv_title_left.setVisibility(View.INVISIBLE);
        typeBeans = new ArrayList<>();

        requestType();
    }

    /**
     * Reads types 0 and 1 and builds exactly two slots, so the reply must hold at least two types;
     * any further types get no tab.
     */
    private void setViewData() {
        ll_loading.setVisibility(View.GONE);
        tv_type_one.setText(typeBeans.get(0).getName());
        tv_type_two.setText(typeBeans.get(1).getName());
        initFragmentBeans = new ArrayList<>();
        for(int i=0;i<2;i++){
            initFragmentBeans.add(new InitFragmentBean());
        }

        // The page fragments are kept by this fragment's child manager, so they come back with its
        // view.
        vp_experience_content.setAdapter(new MyFragmentAdapter(getChildFragmentManager()));
        psts_experience_title.setViewPager(vp_experience_content);
    }

    public void requestType() {
        // Posted with no parameters; the result is parsed as a list of ExperienceTypeBean.
        httpHelper.post("HeartSendType" ,new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                if (ApiConstants.isSuccess(responseInfo)) {
                    ArrayList<ExperienceTypeBean> experienceTypeBeans = new Gson().fromJson(ApiConstants.getResult(responseInfo),new TypeToken<ArrayList<ExperienceTypeBean>>(){}.getType());
                    // Cleared and refilled rather than replaced, so typeBeans stays the same
                    // object that getItem reads.
                    typeBeans.clear();
                    typeBeans.addAll(experienceTypeBeans);
                    setViewData();
                } else {
                    ToastHelper.showToast(getContext(), ApiConstants.getErrorMessage(responseInfo));
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                ToastHelper.showToast(getContext(),"服务器繁忙，请稍后再试！");
            }
        });
    }

    @Override
    public void loginSuccess() {

    }

    /**
     * An inner class, so it can read initFragmentBeans and typeBeans; it is attached only after
     * setViewData has filled both.
     */
    class MyFragmentAdapter extends FragmentPagerAdapter {

        public MyFragmentAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // The flag makes each slot build its fragment only once. Later calls for the same
            // position return that same instance, so position 0 always gets the fragment made with
            // typeBeans.get(0).
            if (!initFragmentBeans.get(position).isNewInstance()) {
                initFragmentBeans.get(position).setFragment(ExperienceOneFragment.newInstance(position,typeBeans.get(position)));
                initFragmentBeans.get(position).setNewInstance(true);
            }
            return initFragmentBeans.get(position).getFragment();
        }

        @Override
        public int getCount() {
            return initFragmentBeans.size();
        }
    }
}

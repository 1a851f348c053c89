/*
 * Builds the home screen: a title bar with a search button, and a three-page pager whose pages are
 * HomeOneFragment instances for positions 0, 1 and 2. The adapter creates each page lazily and
 * caches it in a placeholder bean. The tab strip is bound to the same pager. A page listener
 * records which page is showing, so the search button can send it as the search type.
 */
package com.dravirel.app.slzx.fragment;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.dravirel.app.slzx.R;
import com.dravirel.app.slzx.activity.HomeSearchAcitivty;
import com.dravirel.app.slzx.bean.InitFragmentBean;
import com.dravirel.app.slzx.widget.PagerSlidingTabStrip;
import com.dravirel.app.slzx.widget.ViewPagerCompat;

import java.util.ArrayList;
import java.util.List;

public class HomeFragment extends BaseFragment {
    @ViewInject(R.id.tv_title)
    TextView tv_title;
    @ViewInject(R.id.tv_title_left)
    TextView tv_title_left;
    @ViewInject(R.id.tv_title_right)
    TextView tv_title_right;
    @ViewInject(R.id.psts_title)
    PagerSlidingTabStrip psts_title;

    @ViewInject(R.id.vp_content)
    ViewPagerCompat vp_content;

    private Intent intent;
    /**
     * One more than the selected page position, set by MyOnPageChangeListener; it starts at 1 to
     * match page 0, which is shown first. Example: on the third page it is 3.
     */
    private int type = 1;//用来区分分类的类型

    /**
     * One placeholder per pager page: the adapter's page count is this list's size, and each bean
     * caches the fragment built for its position.
     */
    private List<InitFragmentBean> initFragmentBeans;

    public static HomeFragment newInstance(int index) {
        HomeFragment homeFragment = new HomeFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("index", index);
        homeFragment.setArguments(bundle);
        return homeFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home, container, false);
        ViewUtils.inject(this, view);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initViewData();
    }

    private void initViewData() {
        tv_title.setText("首页");
        tv_title_left.setVisibility(View.INVISIBLE);
        tv_title_right.setVisibility(View.VISIBLE);
        Drawable mDrawable = ContextCompat.getDrawable(getActivity(), R.drawable.home_search);
        // setCompoundDrawables draws with the bounds already set on the drawable, so they are set
        // to its minimum size here first.
        mDrawable.setBounds(0,0,mDrawable.getMinimumWidth(),mDrawable.getMinimumHeight());
        tv_title_right.setCompoundDrawables(mDrawable,null,null,null);

        initFragmentBeans = new ArrayList<>();
        // Three entries give three pages, positions 0 to 2, and each position becomes the index
        // argument of its HomeOneFragment.
        for (int i = 0; i < 3; i++) {
            initFragmentBeans.add(new InitFragmentBean());
        }
        // The child fragment manager is used because the pages are nested inside this fragment.
        vp_content.setAdapter(new MyFragmentAdapter(getChildFragmentManager()));
        vp_content.addOnPageChangeListener(new MyOnPageChangeListener());
        psts_title.setViewPager(vp_content);
    }

    @OnClick({R.id.tv_title_right})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_title_right:
                // The intent carries the type of the page showing when the button is tapped, for
                // example 2 on the second page.
                intent = new Intent(getContext(), HomeSearchAcitivty.class);
                intent.putExtra("type", type);
                startActivity(intent);
                break;
        }
    }

    @Override
    public void loginSuccess() {

    }


    class MyFragmentAdapter extends FragmentPagerAdapter {

        public MyFragmentAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Builds the page fragment only the first time a position is asked for and marks the
            // bean, so later calls for that position return the same instance.
            if (!initFragmentBeans.get(position).isNewInstance()) {
                initFragmentBeans.get(position).setFragment(HomeOneFragment.newInstance(position));
                initFragmentBeans.get(position).setNewInstance(true);
            }
            return initFragmentBeans.get(position).getFragment();
        }

        @Override
        public int getCount() {
            return initFragmentBeans.size();
        }
    }

    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // Converts the zero-based position into the one-based type that the search intent
            // carries.
            type = position + 1;
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    }

}

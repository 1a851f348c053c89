/*
 * Shows three guide images in a ViewPager before the main screen. The page views are inflated once
 * in advance and the adapter reuses them; only the last page shows tv_next. jump saves the
 * "appVersionInfo" extra through UserPrefs, opens MasterActivity and finishes this screen. Back
 * leaves the whole app through AppManager instead of returning.
 */
package com.dravirel.app.slzx.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.dravirel.app.slzx.R;
import com.dravirel.app.slzx.common.UserPrefs;
import com.dravirel.app.slzx.common.AppManager;

import java.util.ArrayList;

/**
 * page引导页
 */
@ContentView(R.layout.activity_lead)
public class LeadActivity extends BaseActivity {

    /**
     * The array order is the page order; adding a drawable here adds a page.
     */
    private int[] picIds = new int[]{R.drawable.lead01, R.drawable.lead02, R.drawable.lead03};
    @ViewInject(R.id.guidePagers)
    ViewPager guidePagers;
    @ViewInject(R.id.viewPoints)
    LinearLayout viewPoints;
    private Intent intent;
    /**
     * One view per image, built in initViewData; the adapter hands out these same instances and
     * never inflates new ones.
     */
    private ArrayList<View> pageViews;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewUtils.inject(this);
        initViewData();
    }

    private void initViewData() {
        pageViews = new ArrayList<View>();

        for (int i = 0; i < picIds.length; i++) {
            View view = LinearLayout.inflate(this, R.layout.item_lead, null);
            ImageView imageView = (ImageView) view.findViewById(R.id.image);
            imageView.setImageResource(picIds[i]);

            pageViews.add(view);
        }
        setViewData();
    }

    private void setViewData() {
        guidePagers.setAdapter(new NavigationPageAdapter());
        guidePagers.addOnPageChangeListener(new NavigationPageChangeListener());
    }

    /**
     * Takes a View parameter so it can serve as a click handler; it only calls jump.
     */
    public void startButton(View v) {
        jump();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back exits the app and returns false; every other key is handled by the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            AppManager.exitApp();
        } else {
            return super.onKeyDown(keyCode, event);
        }
        return false;
    }

    private void jump() {
        // Saves the version info passed in by the caller; this is null if the extra is absent.
        UserPrefs.setVersionInfo(this, getIntent().getStringExtra("appVersionInfo"));
        intent = new Intent(this, MasterActivity.class);
        startActivity(intent);
        // Finishing here keeps Back on MasterActivity from returning to the guide.
        finish();
    }

    private class NavigationPageAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return pageViews.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        /**
         * Removes the cached view for this position; the view stays in pageViews for reuse.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            ((ViewPager) container).removeView(pageViews.get(position));
        }

        /**
         * Adds the cached view for the position and returns that same view, which isViewFromObject
         * compares by identity. With three pages, only position 2 shows tv_next.
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {

            View view = pageViews.get(position);
            TextView textView = (TextView) view.findViewById(R.id.tv_next);
            if (position == pageViews.size() - 1) {
                textView.setVisibility(View.VISIBLE);
            } else {
                textView.setVisibility(View.GONE);
            }

            ((ViewPager) container).addView(view);
            return pageViews.get(position);
        }

    }

    /**
     * Page changes need no handling; all three callbacks are empty.
     */
    private class NavigationPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {

        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    }

    @Override
    public void loginSuccess() {

    }
}

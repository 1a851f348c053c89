/*
 * Appointment-records screen that shows four pages in a ViewPagerCompat linked to a
 * PagerSlidingTabStrip, with four counter views above them. The adapter creates one
 * MeAppointmentOneFragment per page, given the page index, and caches it in a matching
 * InitFragmentBean slot. refreshNum is public and sets all four counters at once.
 */
package com.dravirel.app.slzx.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.View;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.dravirel.app.slzx.R;
import com.dravirel.app.slzx.bean.InitFragmentBean;
import com.dravirel.app.slzx.fragment.MeAppointmentOneFragment;
import com.dravirel.app.slzx.widget.PagerSlidingTabStrip;
import com.dravirel.app.slzx.widget.ViewPagerCompat;

import java.util.ArrayList;
import java.util.List;

/* 
* Description://预约记录
*/
@ContentView(value={R.layout.activity_me_appointment})
public class MeAppointmentActivity extends BaseActivity {
	@ViewInject(value=R.id.tv_title)
	TextView tv_title;
	@ViewInject(value=R.id.psts_appointment_title)
	PagerSlidingTabStrip psts_appointment_title;
	@ViewInject(value=R.id.vp_appointment_content)
	ViewPagerCompat vp_appointment_content;
	@ViewInject(value=R.id.tv_num_one)
	TextView tv_num_one;
	@ViewInject(value=R.id.tv_num_two)
	TextView tv_num_two;
	@ViewInject(value=R.id.tv_num_three)
	TextView tv_num_three;
	@ViewInject(value=R.id.tv_num_four)
	TextView tv_num_four;
	// One cached fragment slot per page; its size is the page count the adapter reports.
	private List<InitFragmentBean> initFragmentBeans;
	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		tintManager.setStatusBarTintResource(R.color.TitleBg);
		ViewUtils.inject(this);
		initViewData();
	}

	
	// The four slots must exist before the adapter is attached, because getCount and getItem read
	// this list; the tab strip is linked after the adapter so it can read the pages.
	private void initViewData() {
		tv_title.setText("预约记录");
		initFragmentBeans = new ArrayList<InitFragmentBean>();
		for(int i=0;i<4;i++){
			initFragmentBeans.add(new InitFragmentBean());
		}
		vp_appointment_content.setAdapter(new MyFragmentAdapter(getSupportFragmentManager()));
		psts_appointment_title.setViewPager(vp_appointment_content);
	}
	@OnClick(value = { R.id.tv_title_left })
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.tv_title_left:
			finish();
			break;
		}
	}
	@Override
	public void loginSuccess() {
		
	}
	// The arguments fill the counters in order, from the first to the fourth.
	public void refreshNum(String state1Num, String state2Num,
			String state3Num, String state4Num){
		tv_num_one.setText(state1Num);
		tv_num_two.setText(state2Num);
		tv_num_three.setText(state3Num);
		tv_num_four.setText(state4Num);
		
	}
	// Inner class, so it reads the activity's slot list directly.
	class MyFragmentAdapter extends FragmentPagerAdapter {
		
		public MyFragmentAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			// On the first call for a position, the fragment is created with that position and
			// cached; later calls return the same instance.
			if (!initFragmentBeans.get(position).isNewInstance()) {
				initFragmentBeans.get(position).setFragment(MeAppointmentOneFragment.newInstance(position));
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

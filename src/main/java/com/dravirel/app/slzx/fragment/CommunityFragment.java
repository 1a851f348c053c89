/*
 * Community tab that hosts two CommunityOneFragment pages in a ViewPager with a tab strip, loads
 * topic categories from the server, and lets the user filter the first page by category. The
 * category list starts with a synthetic "全部" entry and feeds both the classify dialog and the
 * topic-publishing activity. The dialog's callback relabels the header and filters page 0. An
 * "IssueSuccess" broadcast, received while the view exists, refreshes page 0. Publishing requires
 * a login; without one, the login screen opens instead.
 */
package com.dravirel.app.slzx.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.dravirel.app.slzx.R;
import com.dravirel.app.slzx.activity.CommunityIssueTopicActivity;
import com.dravirel.app.slzx.activity.LoginActivity;
import com.dravirel.app.slzx.bean.CommunityTopicClassifyBean;
import com.dravirel.app.slzx.bean.InitFragmentBean;
import com.dravirel.app.slzx.common.ApiConstants;
import com.dravirel.app.slzx.common.UserPrefs;
import com.dravirel.app.slzx.common.ToastHelper;
import com.dravirel.app.slzx.dialog.CommunityTopicClassifyDialog;
import com.dravirel.app.slzx.widget.PagerSlidingTabStrip;
import com.dravirel.app.slzx.widget.ViewPagerCompat;

import java.util.ArrayList;
import java.util.List;

public class CommunityFragment extends BaseFragment {

	@ViewInject(R.id.tv_title)
	TextView tv_title;
	@ViewInject(R.id.tv_title_left)
	TextView tv_title_left;
	@ViewInject(R.id.tv_title_right)
	TextView tv_title_right;

	@ViewInject(R.id.psts_community_title)
	PagerSlidingTabStrip psts_community_title; // 社区顶部tab
	@ViewInject(R.id.vp_community_content)
	ViewPagerCompat vp_community_content; // 社区下方内容
	@ViewInject(R.id.tv_classify_name)
	TextView tv_classify_name;// 分类名称
	@ViewInject(R.id.ll_loading)
	LinearLayout ll_loading;

	/**
	 * Current page, updated by MyOnPageChangeListener; the category picker only opens while this
	 * is 0.
	 */
	private int index = 0;

	/**
	 * Request code for the publish activity; onActivityResult only passes the result on to the
	 * superclass.
	 */
	public static final int COMMUNITY_FRAGMENT_CODE = 2; // 发表话题


	private CommunityTopicClassifyDialog classifyDialog; // 圈子 分类
	/**
	 * Null until a category is confirmed; handed to each new dialog as the current selection.
	 */
	private CommunityTopicClassifyBean topicClassifyBean; // 选中的分类
	/**
	 * requestData refills this same instance, so it stays empty until a successful response
	 * arrives.
	 */
	private ArrayList<CommunityTopicClassifyBean> classifyBeans; // 分类列表
	private Intent intent;

	/**
	 * One bean per page; its size is the pager's page count, and each bean caches the fragment
	 * shown at that position.
	 */
	private List<InitFragmentBean> initFragmentBeans; // Fragment初始化 bean

	public static CommunityFragment newInstance(int index) {
		CommunityFragment fragment = new CommunityFragment();
		Bundle args = new Bundle();
		args.putInt("index", index);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_community, container,
				false);
		ViewUtils.inject(this, view);
		return view;
	}

	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initViewData();
	}

	private void initViewData() {
		// Registered each time the view is created and removed in onDestroyView.
		issueBroadcastReceiver = new IssueBroadcastReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("IssueSuccess");
		getActivity().registerReceiver(issueBroadcastReceiver, filter);
		tv_title.setText("EAP社区");
		tv_title_left.setVisibility(View.INVISIBLE);
		tv_title_right.setVisibility(View.VISIBLE);
		Drawable d = ContextCompat.getDrawable(getActivity(), R.drawable.community_add);
		// setCompoundDrawables does not size the drawable, so its bounds are set here from its
		// minimum size.
		d.setBounds(0, 0, d.getMinimumWidth(), d.getMinimumHeight());
		tv_title_right.setCompoundDrawables(d, null, null, null);
		initFragmentBeans = new ArrayList<InitFragmentBean>();
		// Two placeholder beans make two pages; the adapter creates their fragments lazily.
		for (int i = 0; i < 2; i++) {
			InitFragmentBean bean = new InitFragmentBean();
			initFragmentBeans.add(bean);
		}
		// 初始化Fragment，显示第一个

		vp_community_content.setAdapter(new MyFragmentAdapter(
				getChildFragmentManager()));
		vp_community_content.addOnPageChangeListener(new MyOnPageChangeListener());
		psts_community_title.setViewPager(vp_community_content);

		// Created before the request, so an early tap passes an empty list rather than null.
		classifyBeans = new ArrayList<CommunityTopicClassifyBean>();
		requestData();

	}

	@OnClick({ R.id.tv_classify_name, R.id.tv_title_right })
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_classify_name:// 选择分类
			// Filtering only applies to page 0, so on page 1 a tap on the label does nothing.
			if (index == 0) {
				classifyDialog = new CommunityTopicClassifyDialog();
				classifyDialog.setClassifyBeans(classifyBeans);
				classifyDialog.setTopicClassifyBean(topicClassifyBean);
				classifyDialog.setBackOff(new ClassifyBackOff());
				classifyDialog.show(getFragmentManager(),
						"CommunityTopicClassifyDialog");
			}
			break;
		case R.id.tv_title_right:// 话题发表
			// Logged-in users open the publish activity with the category list. Others go to
			// LoginActivity, and the publish screen does not open after login because loginSuccess
			// here is empty.
			if (UserPrefs
					.isLoggedIn(getContext())) {
				intent = new Intent(getContext(),
						CommunityIssueTopicActivity.class);
				intent.putExtra("classifyBeans", classifyBeans);
				startActivityForResult(intent, COMMUNITY_FRAGMENT_CODE);
			} else {
				intent = new Intent(getContext(), LoginActivity.class);
				startActivity(intent);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 请求分类 数据
	 */
	public void requestData() {
		RequestParams rp = new RequestParams();
		rp.addBodyParameter("typeid", "3");
		httpHelper.post("AudioTypeList", rp, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				Gson gson = new Gson();
				if (ApiConstants.isSuccess(responseInfo)) {
					ArrayList<CommunityTopicClassifyBean> cacheClassifyBeans = gson
							.fromJson(
									ApiConstants.getResult(responseInfo),
									new TypeToken<ArrayList<CommunityTopicClassifyBean>>() {
									}.getType());
					// The list is cleared and refilled so the field keeps the same instance. The
					// "全部" entry with an empty id always comes first, so three server categories
					// give four entries.
					classifyBeans.clear();
					CommunityTopicClassifyBean allBean = new CommunityTopicClassifyBean();
					allBean.setId("");
					allBean.setName("全部");
					classifyBeans.add(allBean);
					classifyBeans.addAll(cacheClassifyBeans);
					// The loading overlay is only hidden on success; after a server error or a
					// failed request it stays visible beside the toast.
					ll_loading.setVisibility(View.GONE);
				} else {
					ToastHelper.showToast(getContext(),
							ApiConstants.getErrorMessage(responseInfo));
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				ToastHelper.showToast(getContext(), "服务器繁忙，请稍后再试！");
			}
		});
	}

	class MyFragmentAdapter extends FragmentPagerAdapter {

		public MyFragmentAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			// Creates the page's fragment on first request and caches it, so later calls for that
			// position return the same fragment.
			if (!initFragmentBeans.get(position).isNewInstance()) {
				initFragmentBeans.get(position).setFragment(
						CommunityOneFragment.newInstance(position));
				initFragmentBeans.get(position).setNewInstance(true);
			}
			return initFragmentBeans.get(position).getFragment();
		}

		// A page's fragment that the fragment manager still holds is reused without getItem, so
		// the bean takes whichever fragment the pager shows.
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			Fragment fragment = (Fragment) super.instantiateItem(container, position);
			initFragmentBeans.get(position).setFragment(fragment);
			initFragmentBeans.get(position).setNewInstance(true);
			return fragment;
		}

		@Override
		public int getCount() {
			// Two, from the beans created in initViewData.
			return initFragmentBeans.size();
		}
	}

	private class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int state) {
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageSelected(int position) {
			index = position;
		}
	}

	@Override
	public void loginSuccess() {
	}

	private IssueBroadcastReceiver issueBroadcastReceiver;

	public void issueSucess() {
		// Only page 0 is refreshed, and only once its fragment exists; that fragment is cast to
		// CommunityOneFragment.
		if (initFragmentBeans.get(0).getFragment() != null)
			((CommunityOneFragment) initFragmentBeans.get(0).getFragment())
					.refreshData();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		getActivity().unregisterReceiver(issueBroadcastReceiver);
	}

	public class IssueBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			issueSucess();
		}
	}

	public class ClassifyBackOff implements
			CommunityTopicClassifyDialog.BackOff {
		@Override
		public void confirm(CommunityTopicClassifyBean topicClassifyBean) {
			// Stores the choice for the next dialog, shows its name, and filters page 0 by its id;
			// choosing "全部" passes an empty id.
			CommunityFragment.this.topicClassifyBean = topicClassifyBean;
			tv_classify_name.setText(CommunityFragment.this.topicClassifyBean
					.getName());
			((CommunityOneFragment) initFragmentBeans.get(0).getFragment())
					.filterData(CommunityFragment.this.topicClassifyBean
							.getId());

			// The fragment dismisses the dialog itself in both callbacks.
			classifyDialog.dismiss();
		}

		@Override
		public void cancle() {
			classifyDialog.dismiss();
		}
	}

}

/*
 * Shows a consultation booking form: the user's head image, name and phone from UserPrefs, an
 * iscon radio choice, three option grids, a description box and a date picked in a dialog.
 * onCreate injects the views, then initViewData builds empty lists and adapters, attaches them and
 * calls requestClassify. requestClassify fills the first grid from the server and the other two
 * from JSON string resources, and makes each list's first item the default. On submit, isWriteOk
 * validates the form and stores content and chooseDate, then requestData posts them with the ids
 * of the three selected beans. The fields classifyBeanOne, Two and Three hold the current choices
 * and are shared by item clicks, the loader and the submit.
 */
package com.dravirel.app.slzx.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lidroid.xutils.view.annotation.event.OnItemClick;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.dravirel.app.slzx.R;
import com.dravirel.app.slzx.adapter.MusicClassifyAdapter;
import com.dravirel.app.slzx.bean.MusicClassifyBean;
import com.dravirel.app.slzx.common.ApiConstants;
import com.dravirel.app.slzx.common.ImageOptions;
import com.dravirel.app.slzx.common.ToastHelper;
import com.dravirel.app.slzx.common.UserPrefs;
import com.dravirel.app.slzx.dialog.UploadAvatarDialog;
import com.dravirel.app.slzx.widget.CircleImageView;
import com.dravirel.app.slzx.widget.MyGridView;

import java.util.ArrayList;

/**
 * 预约咨询界面
 */
@ContentView(R.layout.activity_consulting_appointment)
public class ConsultingAppointmentActivity extends BaseActivity {

	// 头部
	@ViewInject(R.id.tv_title)
	TextView tv_title;
	@ViewInject(R.id.iv_head)
	CircleImageView iv_head;
	private ImageLoader imageLoader;
	@ViewInject(R.id.tv_username)
	TextView tv_username;
	@ViewInject(R.id.tv_phone)
	TextView tv_phone;
	@ViewInject(R.id.rg_iscon)
	RadioGroup rg_iscon;
	@ViewInject(R.id.tv_date)
	TextView tv_date;
	@ViewInject(R.id.tv_commit)
	TextView tv_commit;// 提交
	// GridView
	@ViewInject(R.id.gv_one)
	MyGridView gv_one;
	// 咨询类型
	private ArrayList<MusicClassifyBean> classifyBeansOne;
	private MusicClassifyAdapter classifyAdapterOne;
	/**
	 * Current choice in the first grid; replaced by item clicks and by requestClassify, read by
	 * requestData for atypeid.
	 */
	private MusicClassifyBean classifyBeanOne;
	@ViewInject(R.id.gv_two)
	MyGridView gv_two;
	// 预约方式
	private ArrayList<MusicClassifyBean> classifyBeansTwo;
	private MusicClassifyAdapter classifyAdapterTwo;
	private MusicClassifyBean classifyBeanTwo;
	@ViewInject(R.id.gv_three)
	MyGridView gv_three;
	// 感兴趣内容
	private ArrayList<MusicClassifyBean> classifyBeansThree;
	private MusicClassifyAdapter classifyAdapterThree;
	private MusicClassifyBean classifyBeanThree;

	// 问题描述
	@ViewInject(R.id.et_content)
	EditText et_content;
	/**
	 * Set only inside isWriteOk from the trimmed description and sent as remark, so it is current
	 * only after isWriteOk has run.
	 */
	private String content;
	// 咨询时间
	private UploadAvatarDialog uploadAvatarDialog;
	/**
	 * Copied from tv_date's text in isWriteOk rather than from the dialog, so whatever tv_date
	 * shows is what gets sent as pretime.
	 */
	private String chooseDate;
	// 等待加载动画
	@ViewInject(R.id.ll_loading)
	LinearLayout ll_loading;
	private Intent intent;
	/**
	 * Starts at 1, matching r0; the listener sets 0 for r1, and the value is sent as iscon.
	 */
	private int isCon = 1;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		tintManager.setStatusBarTintResource(R.color.TitleBg);
		// Must run before initViewData, which dereferences the injected views.
		ViewUtils.inject(this);
		initViewData();
	}

	private void initViewData() {
		tv_title.setText("预约咨询");
		imageLoader = ImageLoader.getInstance();
		imageLoader.displayImage("http://media.example" + UserPrefs.getUserBean(this).getPhone(), iv_head, ImageOptions.EXACT_SCALE_OPTIONS);
		tv_username.setText(UserPrefs.getUserBean(this).getName());
		tv_phone.setText(UserPrefs.getUserBean(this).getTel());
		classifyBeansOne = new ArrayList<MusicClassifyBean>();
		classifyAdapterOne = new MusicClassifyAdapter(classifyBeansOne);
		// classifyBeanOne is still null here, so each adapter starts with no selection until
		// requestClassify succeeds.
		classifyAdapterOne.setMusicClassifyBean(classifyBeanOne);
		classifyBeansTwo = new ArrayList<MusicClassifyBean>();
		classifyAdapterTwo = new MusicClassifyAdapter(classifyBeansTwo);
		classifyAdapterTwo.setMusicClassifyBean(classifyBeanTwo);
		classifyBeansThree = new ArrayList<MusicClassifyBean>();
		classifyAdapterThree = new MusicClassifyAdapter(classifyBeansThree);
		classifyAdapterThree.setMusicClassifyBean(classifyBeanThree);
		rg_iscon.setOnCheckedChangeListener(new MyOnCheckedChangeListener());
		// The request is asynchronous, so setViewData attaches adapters over still-empty lists and
		// the callback later refreshes them with notifyDataSetChanged.
		requestClassify();
		setViewData();
	}

	public class MyOnCheckedChangeListener implements RadioGroup.OnCheckedChangeListener {
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			// Any checkedId other than r0 or r1 leaves isCon unchanged.
			switch (checkedId) {
			case R.id.r0:
				isCon = 1;
				ToastHelper.showToast(ConsultingAppointmentActivity.this, "0");
				break;
			case R.id.r1:
				isCon = 0;
				ToastHelper.showToast(ConsultingAppointmentActivity.this, "1");
				break;
			}
		}
	}

	private void setViewData() {
		gv_one.setAdapter(classifyAdapterOne);
		gv_two.setAdapter(classifyAdapterTwo);
		gv_three.setAdapter(classifyAdapterThree);
	}

	@OnClick({ R.id.tv_title_left, R.id.ll_head, R.id.tv_commit, R.id.ll_date })
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.tv_title_left:
			finish();
			break;
		case R.id.ll_head:
			intent = new Intent(this, PersonalCenterActivity.class);
			startActivity(intent);
			break;
		case R.id.ll_date:
			// A new dialog is made on each tap; the field keeps it so DateBackOff can dismiss it.
			uploadAvatarDialog = new UploadAvatarDialog();
			uploadAvatarDialog.setBackOff(new DateBackOff());
			uploadAvatarDialog.setType(UploadAvatarDialog.DATE_TYPE);
			uploadAvatarDialog.show(getSupportFragmentManager(), "UploadAvatarDialog");
			break;
		case R.id.tv_commit:
			if (isWriteOk()) {// 判断信息填写是否正确
				// Disabled to stop a second submit while one is in flight; requestData re-enables
				// it in both its success and failure callbacks. If validation fails nothing is
				// sent and the button stays enabled.
				tv_commit.setEnabled(false);
				requestData();
			}
			break;
		default:
			break;
		}
	}

	@OnItemClick({ R.id.gv_one, R.id.gv_two, R.id.gv_three })
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		switch (parent.getId()) {
		case R.id.gv_one:
			// position indexes the same list that backs the clicked grid's adapter, so the bean
			// matches the tapped cell.
			classifyBeanOne = classifyBeansOne.get(position);
			classifyAdapterOne.setMusicClassifyBean(classifyBeanOne);
			classifyAdapterOne.notifyDataSetChanged();
			break;
		case R.id.gv_two:
			classifyBeanTwo = classifyBeansTwo.get(position);
			classifyAdapterTwo.setMusicClassifyBean(classifyBeanTwo);
			classifyAdapterTwo.notifyDataSetChanged();
			break;
		case R.id.gv_three:
			classifyBeanThree = classifyBeansThree.get(position);
			classifyAdapterThree.setMusicClassifyBean(classifyBeanThree);
			classifyAdapterThree.notifyDataSetChanged();
			break;
		}
	}

	@Override
	public void loginSuccess() {
		// 登录后回调此方法
	}

	/**
	 * 获取分类
	 */
	public void requestClassify() {
		RequestParams params = new RequestParams();
		params.addBodyParameter("typeid", "2");
		httpHelper.post("AudioTypeList", params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				// ll_loading is hidden only in this branch; on an error reply or a network failure
				// it stays visible.
				if (ApiConstants.isSuccess(responseInfo)) {
					Gson gson = new Gson();
					ArrayList<MusicClassifyBean> musicClassifyBeans = gson.fromJson(ApiConstants.getResult(responseInfo),
							new TypeToken<ArrayList<MusicClassifyBean>>() {}.getType());
					// Unlike the first list, the way and period options come from string resources
					// parsed as JSON, not from the network.
					ArrayList<MusicClassifyBean> wayBeans = gson.fromJson(getString(R.string.ca_type),
							new TypeToken<ArrayList<MusicClassifyBean>>() {}.getType());
					ArrayList<MusicClassifyBean> periodBeans = gson.fromJson(getString(R.string.ca_date),
							new TypeToken<ArrayList<MusicClassifyBean>>() {}.getType());
					// Clearing and refilling keeps the same list objects the adapters were built
					// with, so notifyDataSetChanged shows the new items; assigning new lists would
					// leave the adapters on the old ones.
					classifyBeansOne.clear();
					classifyBeansTwo.clear();
					classifyBeansThree.clear();
					classifyBeansOne.addAll(musicClassifyBeans);
					classifyBeansTwo.addAll(wayBeans);
					classifyBeansThree.addAll(periodBeans);
					// The first item of each list is the default selection, so each list must be
					// non-empty or get(0) throws. The adapters mark these defaults as chosen.
					classifyBeanOne = classifyBeansOne.get(0);
					classifyBeanTwo = classifyBeansTwo.get(0);
					classifyBeanThree = classifyBeansThree.get(0);
					classifyAdapterOne.setMusicClassifyBean(classifyBeanOne);
					classifyAdapterTwo.setMusicClassifyBean(classifyBeanTwo);
					classifyAdapterThree.setMusicClassifyBean(classifyBeanThree);
					classifyAdapterOne.notifyDataSetChanged();
					classifyAdapterTwo.notifyDataSetChanged();
					classifyAdapterThree.notifyDataSetChanged();
					ll_loading.setVisibility(View.GONE);
				} else {
					ToastHelper.showToast(ConsultingAppointmentActivity.this, ApiConstants.getErrorMessage(responseInfo));
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				ToastHelper.showToast(ConsultingAppointmentActivity.this, "服务器繁忙，请稍后再试！");
			}
		});
	}

	/**
	 * Only DATE_TYPE writes the picked date into tv_date, but confirm dismisses the dialog for any
	 * type; take and pic do nothing.
	 */
	public class DateBackOff implements UploadAvatarDialog.BackOff {
		@Override
		public void confirm(int type, String date) {
			switch (type) {
			case UploadAvatarDialog.DATE_TYPE:
				tv_date.setText(date);
				break;
			}
			uploadAvatarDialog.dismiss();
		}

		@Override
		public void take(int type) {
		}

		@Override
		public void pic(int type) {
		}

		@Override
		public void cancle() {
			uploadAvatarDialog.dismiss();
		}
	}

	/**
	 * Relies on isWriteOk having just set content and chooseDate, and on requestClassify having
	 * set the three selections.
	 */
	public void requestData() {
		RequestParams params = new RequestParams();
		params.addBodyParameter("memid", UserPrefs.getUserBean(this).getId());// 会员ID
		// Concatenation turns the int into "1" or "0".
		params.addBodyParameter("iscon", isCon + "");
		params.addBodyParameter("atypeid", classifyBeanOne.getId());// 咨询类型
		params.addBodyParameter("remark", content);// 问题描述
		params.addBodyParameter("preway", classifyBeanTwo.getId());// 预约方式
		params.addBodyParameter("pretime", chooseDate);// 咨询时间
		params.addBodyParameter("tinter", classifyBeanThree.getId());// 感兴趣内容
		httpHelper.post("OnlinePreAdd", params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				if (ApiConstants.isSuccess(responseInfo)) {
					ToastHelper.showToast(ConsultingAppointmentActivity.this, "预约成功！");
					finish();
				} else {
					ToastHelper.showToast(ConsultingAppointmentActivity.this, ApiConstants.getErrorMessage(responseInfo));
				}
				// Runs after both branches, so a rejected booking lets the user edit and resubmit;
				// on success the activity is already finishing.
				tv_commit.setEnabled(true);
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				ToastHelper.showToast(ConsultingAppointmentActivity.this, "服务器繁忙，请稍后再试！");
				tv_commit.setEnabled(true);
			}
		});
	}

	/**
	 * Checks in order and shows one toast for the first failure: a non-blank description, a
	 * trimmed length from 30 to 100 inclusive, then a non-blank date. For example 29 characters
	 * fails the minimum, while 30 and 100 pass. content is stored even when the length check
	 * fails, but chooseDate is stored and true returned only when every check passes.
	 */
	private boolean isWriteOk() {
		boolean result = false;
		if (et_content.getText() != null && !"".equals(et_content.getText().toString().trim())) {
			content = et_content.getText().toString().trim();
			// length() counts UTF-16 chars, so each Chinese character counts as one toward the 30
			// to 100 range.
			if (content.length() < 30) {
				ToastHelper.showToast(this, "问题描述最少30字");
				System.out.println("getBytes().length" + content.getBytes().length);
				System.out.println("length()" + content.length());
			} else if (content.length() > 100) {
				ToastHelper.showToast(this, "问题描述最多100字");
			} else {
				if (tv_date.getText() != null && !"".equals(tv_date.getText().toString().trim())) {
					chooseDate = tv_date.getText().toString().trim();
					result = true;
				} else {
					ToastHelper.showToast(this, "请选择咨询日期");
				}
			}
		} else {
			ToastHelper.showToast(this, "请输入咨询内容");
		}
		return result;
	}
}

/*
 * Lets the user pick a company from a full-screen list fetched from the server and returns it
 * through BackOff. initViewData wires the search box, the letter side bar and an adapter over
 * companyBeans, then fires a first request with an empty name. Each request replaces the list's
 * contents in place, tags every bean with an uppercase initial or # taken from its pinyin, sorts
 * with CompanyBeanComparator and notifies the adapter. The search button and the keyboard's search
 * or Enter action send a new request only after isWriteOk stores non-blank input in search.
 */
package com.dravirel.app.slzx.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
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
import com.lidroid.xutils.view.annotation.event.OnItemClick;
import com.dravirel.app.slzx.R;
import com.dravirel.app.slzx.adapter.CompanyAdapter;
import com.dravirel.app.slzx.bean.CompanyBean;
import com.dravirel.app.slzx.common.CharacterParser;
import com.dravirel.app.slzx.common.CompanyBeanComparator;
import com.dravirel.app.slzx.common.ApiConstants;
import com.dravirel.app.slzx.common.ToastHelper;
import com.dravirel.app.slzx.widget.RefreshListView;
import com.dravirel.app.slzx.widget.SideBar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class RegisterCompanyDialogFragment extends BaseDialog {

	@ViewInject(R.id.tv_title)
	TextView tv_title;

	@ViewInject(R.id.lv_address)
	RefreshListView lv_address;
	@ViewInject(R.id.sb_list)
	SideBar sb_list;
	@ViewInject(R.id.tv_dialog)
	TextView tv_dialog;
	@ViewInject(R.id.et_search)
	EditText et_search;
	@ViewInject(R.id.tv_search)
	TextView tv_search;

	/**
	 * 汉字转换成拼音的类
	 */
	private CharacterParser characterParser;

	/**
	 * 根据拼音来排列ListView里面的数据类
	 */
	private CompanyBeanComparator pinyinComparator;

	private List<CompanyBean> companyBeans;
	private BackOff backOff;
	private CompanyAdapter companyAdapter;

	/**
	 * Name filter sent with each request. It starts empty, so the first request carries an empty
	 * name, and it keeps its last value when a later search is rejected.
	 */
	private String search = "";

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setStyle(STYLE_NORMAL,
				R.style.Theme_Dialog_Fullscreen);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
							 @Nullable Bundle savedInstanceState) {
		View view = LinearLayout.inflate(getContext(),
				R.layout.dialog_register_company, null);
		ViewUtils.inject(this, view);
		return view;
	}


	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		DisplayMetrics metrics = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
		getDialog().getWindow().setLayout(metrics.widthPixels,
				metrics.heightPixels);// 指定对话框窗口大小
		initViewData();
	}

	private void initViewData() {
		tv_title.setText("选择公司");
		lv_address.setPullRefreshEnable(false);
		lv_address.setPullLoadEnable(false);
		// This one list object is kept for the dialog's life: the request callback clears and
		// refills it rather than assigning a new list, and the adapter below is built over it.
		companyBeans = new ArrayList<>();
		et_search.setOnEditorActionListener(new MyOnEditorAction());
		getDialog().setOnKeyListener(new BackKeyListener());

		characterParser = CharacterParser.getInstance();
		pinyinComparator = new CompanyBeanComparator();

		sb_list.setTextView(tv_dialog);
		sb_list.setOnTouchingLetterChangedListener(new LetterTouchListener());

		// The list is still empty here, so the fill and sort do nothing until requestCompany's
		// response arrives.
		filledData(companyBeans);
		// 根据a-z进行排序源数据
		Collections.sort(companyBeans, pinyinComparator);
		companyAdapter = new CompanyAdapter(companyBeans);
		lv_address.setAdapter(companyAdapter);

		requestCompany();
	}

	@OnClick({R.id.tv_title_left, R.id.tv_search})
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.tv_title_left:
				backOff.cancle();
				break;
			case R.id.tv_search:
				if (isWriteOk()) {
					requestCompany();
				}
				break;
		}
	}

	@OnItemClick({R.id.lv_address})
	public void onItemClick(AdapterView<?> adapterView, View view, int position,
							long id) {
		switch (adapterView.getId()) {
			case R.id.lv_address:
				// List rows sit one position after their companyBeans index, matching the +1 in
				// LetterTouchListener; tapping row 3 confirms companyBeans.get(2).
				backOff.confirm(companyBeans.get(position - 1));
				break;
		}
	}

	public BackOff getBackOff() {
		return backOff;
	}

	public void setBackOff(BackOff backOff) {
		this.backOff = backOff;
	}

	/**
	 * 为ListView填充数据
	 */
	private List<CompanyBean> filledData(List<CompanyBean> data) {
		for (CompanyBean bean : data) {
			// 汉字转换成拼音
			String pinyin = characterParser.toPinyin(bean.getName());
			// Needs a pinyin of at least one character for substring(0, 1). A pinyin starting with
			// b gives sortString B, while a name whose pinyin starts with a digit fails the [A-Z]
			// test and gets #.
			String sortString = pinyin.substring(0, 1).toUpperCase(Locale.getDefault());

			// 正则表达式，判断首字母是否是英文字母
			if (sortString.matches("[A-Z]")) {
				bean.setSortLetters(sortString.toUpperCase(Locale.getDefault()));
			} else {
				bean.setSortLetters("#");
			}
		}
		return data;
	}


	public interface BackOff {
		void cancle();

		void confirm(CompanyBean companyBean);
	}

	public class BackKeyListener implements DialogInterface.OnKeyListener {

		@Override
		public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {

			switch (keyCode) {
				case KeyEvent.KEYCODE_BACK:
					backOff.cancle();
					break;

				default:
					break;
			}
			// Every key is consumed, so the dialog never handles Back itself; each Back key event
			// the dialog receives is passed to cancle, whatever its action.
			return true;
		}
	}

	/**
	 * 监听搜索键事件
	 */
	public class MyOnEditorAction implements TextView.OnEditorActionListener {

		@Override
		public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
			// 点击搜索键
			if (actionId == EditorInfo.IME_ACTION_SEARCH || (keyEvent != null && keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
				if (isWriteOk()) {
					requestCompany();
				}
				return true;
			}
			return false;
		}
	}

	public class LetterTouchListener implements SideBar.OnTouchingLetterChangedListener {

		@Override
		public void onTouchingLetterChanged(String s) {
			// 该字母首次出现的位置
			int position = companyAdapter.getPositionForSection(s.charAt(0));
			if (position != -1) {
				lv_address.setSelection(position + 1);
			}
		}
	}

	public void requestCompany() {
		// showWaiting is paired with dismissWaiting on both the success and the failure path
		// below.
		showWaiting("正在请求数据，请稍等！");
		RequestParams requestParams = new RequestParams();
		requestParams.addBodyParameter("name", search);
		httpHelper.post("CompanyName", requestParams, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				if (ApiConstants.isSuccess(responseInfo)) {
					Gson gson = new Gson();
					// The local list shadows the field, so writes to the field use the qualified
					// this. A null or empty result leaves the list empty.
					ArrayList<CompanyBean> companyBeans = gson.fromJson(ApiConstants.getResult(responseInfo), new TypeToken<ArrayList<CompanyBean>>() {
					}.getType());
					RegisterCompanyDialogFragment.this.companyBeans.clear();
					if (companyBeans != null) {
						RegisterCompanyDialogFragment.this.companyBeans.addAll(companyBeans);
					}
					filledData(RegisterCompanyDialogFragment.this.companyBeans);
					// 根据a-z进行排序源数据
					Collections.sort(RegisterCompanyDialogFragment.this.companyBeans, pinyinComparator);
					companyAdapter.notifyDataSetChanged();
				} else {
					// An unsuccessful response leaves the current list and adapter untouched.
					ToastHelper.showToast(getContext(), ApiConstants.getErrorMessage(responseInfo));
				}
				dismissWaiting();
			}

			@Override
			public void onFailure(HttpException e, String s) {
				ToastHelper.showToast(getContext(), "服务器繁忙，请稍后再试！");
				dismissWaiting();
			}
		});
	}

	/**
	 * 检查搜索内容，不为空时保存到search
	 */
	private boolean isWriteOk() {
		boolean ok = false;
		// Whitespace-only input counts as empty after trim, shows a toast and leaves search
		// unchanged.
		if (et_search.getText() == null || "".equals(et_search.getText().toString().trim())) {
			ToastHelper.showToast(getContext(), "请输入搜索内容");
		} else {
			ok = true;
			search = et_search.getText().toString().trim();
		}
		return ok;
	}
}

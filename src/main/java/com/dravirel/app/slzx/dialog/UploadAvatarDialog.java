/*
 * Shows one of four panels from a single layout, chosen by an integer type that must be set before
 * the dialog is shown: a two-button chooser (photo source or sex), a date picker (age or a date),
 * a text field (nickname, name, QQ, email) or a yes/no prompt (delete or logout). onCreate picks
 * the window style from the type, onActivityCreated sets gravity and width, and initViewData then
 * fills the chosen panel. Each tap is forwarded to the BackOff callback with the type and, for
 * confirmations, a string holding an age, a date or the checked text.
 */
package com.dravirel.app.slzx.dialog;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.InputType;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.dravirel.app.slzx.R;
import com.dravirel.app.slzx.common.AppManager;
import com.dravirel.app.slzx.common.ToastHelper;

import java.util.Calendar;

public class UploadAvatarDialog extends BaseDialog {

	/**
	 * Every click branch calls this directly, so setBackOff must be called before the user can tap
	 * anything.
	 */
	private BackOff backOff;
	@ViewInject(R.id.tv_title)
	TextView tv_title;
	@ViewInject(R.id.tv_take)
	TextView tv_take;
	@ViewInject(R.id.tv_pic)
	TextView tv_pic;

	@ViewInject(R.id.tv_confirm)
	TextView tv_confirm;
	@ViewInject(R.id.tv_confirm1)
	TextView tv_confirm1;
	@ViewInject(R.id.tv_cancle1)
	TextView tv_cancle1;
	@ViewInject(R.id.tv_cancle2)
	TextView tv_cancle2;

	@ViewInject(R.id.tv_title1)
	TextView tv_title1;
	@ViewInject(R.id.et_content1)
	EditText et_content1;
	@ViewInject(R.id.tv_content)
	TextView tv_content;
	@ViewInject(R.id.ll_avatar)
	LinearLayout ll_avatar;
	@ViewInject(R.id.ll_other)
	LinearLayout ll_other;
	@ViewInject(R.id.ll_delete)
	LinearLayout ll_delete;
	@ViewInject(R.id.ll_date)
	LinearLayout ll_date;

	@ViewInject(R.id.dp_date)
	DatePicker dp_date;

	/**
	 * Only filled for AGE_TYPE and DATE_TYPE; nowYear is the baseline that the picked year is
	 * subtracted from.
	 */
	private Calendar calendar;
	private int nowYear;
	private int nowMonthOfYear;
	private int nowDayOfMonth;

	/**
	 * Only the date listener changes this, so confirming an age without moving the picker reports
	 * 1.
	 */
	private int age = 1; // 年龄
	/**
	 * Built as year-month-day with a 1-based month and no zero padding; preset to today for
	 * DATE_TYPE and then updated by MyOnDateChanged.
	 */
	private String chooseDate; // 选中的日期

	private String content;

	// type:0 头像选择 1 性别 2 年龄 3 昵称 4真实姓名 5 QQ 6 邮箱 7 日期选择
	public static final int PIC_TYPE = 0;
	public static final int SEX_TYPE = 1;
	public static final int AGE_TYPE = 2;
	public static final int NIKENAME_TYPE = 3;
	public static final int NAME_TYPE = 4;
	public static final int QQ_TYPE = 5;
	public static final int EMAIL_TYPE = 6;
	public static final int DATE_TYPE = 7;

	public static final int DELETE_TYPE = 8;
	public static final int LOGOUT_TYPE = 9;

	/**
	 * onCreate already reads this, so setType has to come before show. A value outside 0 to 9
	 * shows whatever panels the layout makes visible by default.
	 */
	private int type;

	@Override
	@SuppressLint("InlinedApi")
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (type == AGE_TYPE || type == DATE_TYPE) {
			setStyle(STYLE_NORMAL,
					android.R.style.Theme_Holo_Light_Dialog_NoActionBar_MinWidth);
		} else {
			setStyle(STYLE_NORMAL,
					R.style.Theme_Dialog_Bottom);
		}
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.dialog_upload_avatar, container,
				false);
		ViewUtils.inject(this, view);
		return view;
	}

	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The text-entry types 3 to 6 get no gravity here and keep the one their style gives.
		Window window = getDialog().getWindow();
		if (type == PIC_TYPE || type == SEX_TYPE || type == AGE_TYPE
				|| type == DATE_TYPE) {
			window.setGravity(Gravity.BOTTOM); // 此处可以设置dialog显示的位置
		}
		if (type == DELETE_TYPE || type == LOGOUT_TYPE) {
			window.setGravity(Gravity.CENTER); // 此处可以设置dialog显示的位置
		}
		// The picker types are widened to the full screen width and keep the height the window
		// already has.
		if (type == AGE_TYPE || type == DATE_TYPE) {
			DisplayMetrics dm = new DisplayMetrics();
			getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
			window.setLayout(dm.widthPixels,
					getDialog().getWindow().getAttributes().height); // 设置宽度
		}
		
		initViewData();
	}

	@SuppressLint("NewApi")
	private void initViewData() {
		// Each case shows one panel and hides the other three. Sex reuses the avatar panel with
		// relabeled buttons, so take and pic can only tell the two apart by the type they receive.
		switch (type) {
		case PIC_TYPE:
			ll_avatar.setVisibility(View.VISIBLE);
			ll_date.setVisibility(View.GONE);
			ll_other.setVisibility(View.GONE);
			ll_delete.setVisibility(View.GONE);
			break;
		case SEX_TYPE:
			ll_avatar.setVisibility(View.VISIBLE);
			ll_date.setVisibility(View.GONE);
			ll_other.setVisibility(View.GONE);
			ll_delete.setVisibility(View.GONE);
			tv_title.setText("性别选择");
			tv_take.setText("男");
			tv_pic.setText("女");
			break;
		case AGE_TYPE:
			ll_avatar.setVisibility(View.GONE);
			ll_date.setVisibility(View.VISIBLE);
			ll_other.setVisibility(View.GONE);
			ll_delete.setVisibility(View.GONE);
			calendar = Calendar.getInstance();
			nowYear = calendar.get(Calendar.YEAR);
			nowMonthOfYear = calendar.get(Calendar.MONTH);
			nowDayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
			dp_date.init(nowYear, nowMonthOfYear, nowDayOfMonth,
					new MyOnDateChanged());
			// Today is both the start value and the latest selectable date, so the picked year can
			// never exceed nowYear.
			dp_date.setMaxDate(calendar.getTimeInMillis());
			break;
		case NIKENAME_TYPE:
			ll_avatar.setVisibility(View.GONE);
			ll_date.setVisibility(View.GONE);
			ll_other.setVisibility(View.VISIBLE);
			ll_delete.setVisibility(View.GONE);
			tv_title1.setText("设置昵称");
			break;
		case NAME_TYPE:
			ll_avatar.setVisibility(View.GONE);
			ll_date.setVisibility(View.GONE);
			ll_other.setVisibility(View.VISIBLE);
			ll_delete.setVisibility(View.GONE);
			tv_title1.setText("设置姓名");
			break;
		case QQ_TYPE:
			ll_avatar.setVisibility(View.GONE);
			ll_date.setVisibility(View.GONE);
			ll_other.setVisibility(View.VISIBLE);
			ll_delete.setVisibility(View.GONE);
			// Only QQ restricts the keyboard to digits; the other text types keep the layout's
			// input type.
			et_content1.setInputType(InputType.TYPE_CLASS_NUMBER);
			tv_title1.setText("设置QQ");
			break;
		case EMAIL_TYPE:
			ll_avatar.setVisibility(View.GONE);
			ll_date.setVisibility(View.GONE);
			ll_other.setVisibility(View.VISIBLE);
			ll_delete.setVisibility(View.GONE);
			tv_title1.setText("设置邮箱");
			break;
		case DATE_TYPE:
			ll_avatar.setVisibility(View.GONE);
			ll_date.setVisibility(View.VISIBLE);
			ll_other.setVisibility(View.GONE);
			ll_delete.setVisibility(View.GONE);
			calendar = Calendar.getInstance();
			nowYear = calendar.get(Calendar.YEAR);
			nowMonthOfYear = calendar.get(Calendar.MONTH);
			nowDayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
			dp_date.init(nowYear, nowMonthOfYear, nowDayOfMonth,
					new MyOnDateChanged());
			// Setting the minimum ten seconds before now keeps today itself selectable while
			// earlier days are blocked.
			dp_date.setMinDate(calendar.getTimeInMillis() - 10000);
			// Preset so that confirming without moving the picker still returns today; the month
			// index 2, for example, is written as 3.
			chooseDate = nowYear + "-" + (nowMonthOfYear + 1) + "-"
					+ nowDayOfMonth;
			break;
		case DELETE_TYPE:
			ll_avatar.setVisibility(View.GONE);
			ll_date.setVisibility(View.GONE);
			ll_other.setVisibility(View.GONE);
			ll_delete.setVisibility(View.VISIBLE);
			break;
		case LOGOUT_TYPE:
			ll_avatar.setVisibility(View.GONE);
			ll_date.setVisibility(View.GONE);
			ll_other.setVisibility(View.GONE);
			ll_delete.setVisibility(View.VISIBLE);
			// Logout reuses the delete panel and only replaces its prompt.
			tv_content.setText("确认退出登录吗？");
			break;
		default:
			break;
		}
	}

	@OnClick({ R.id.tv_take, R.id.tv_pic, R.id.tv_cancle,
			R.id.tv_confirm, R.id.tv_cancle1, R.id.tv_confirm1,
			R.id.tv_cancle2, R.id.tv_confirm3, R.id.tv_cancle3 })
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_confirm:// 确定
			// Only the two picker types react to this button. A negative age is sent as "0";
			// otherwise the year difference is sent as text, so a picker moved back 25 years sends
			// "25".
			if (type == AGE_TYPE) {
				if (age < 0) {
					backOff.confirm(AGE_TYPE, "0");
				} else {
					backOff.confirm(AGE_TYPE, age + "");
				}
			} else if (type == DATE_TYPE) {
				backOff.confirm(DATE_TYPE, chooseDate);
			}
			break;
		case R.id.tv_take:// 拍照
			backOff.take(type);
			break;
		case R.id.tv_pic:// 从相册中选择
			backOff.pic(type);
			break;
		// None of the cancel buttons dismisses the dialog; dismissing is left to the callback.
		case R.id.tv_cancle: // 取消
			backOff.cancle();
			break;
		case R.id.tv_cancle1: // 取消
			backOff.cancle();
			break;
		case R.id.tv_confirm1:// 确定
			// isWriteOk also stores the trimmed text in content, which is what gets sent here.
			if (isWriteOk()) {
				backOff.confirm(type, content);
			}
			break;
		case R.id.tv_cancle2: // 取消
			backOff.cancle();
			break;
		case R.id.tv_confirm3: // 删除
			backOff.confirm(type, content);
			break;
		case R.id.tv_cancle3: // 取消
			backOff.cancle();
			break;
		default:
			break;
		}
	}

	public BackOff getBackOff() {
		return backOff;
	}

	public void setBackOff(BackOff backOff) {
		this.backOff = backOff;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	/**
	 * Implemented by the caller: take and pic serve the chooser panel, cancle serves every cancel
	 * button, and confirm receives each accepted value together with the dialog type.
	 */
	public interface BackOff {
		public void take(int type);

		public void pic(int type);

		public void cancle();

		public void confirm(int type, String content);
	}

	public boolean isWriteOk() {
		if (et_content1.getText() == null
				|| "".equals(et_content1.getText().toString().trim())) {
			ToastHelper.showToast(getContext(), "请输入修改的内容！");
			return false;
		}
		content = et_content1.getText().toString().trim();
		if (type == EMAIL_TYPE && AppManager.isInvalidEmail(content)) {
			ToastHelper.showToast(getContext(), "邮箱地址输入错误！");
			return false;
		}
		return true;
	}

	/**
	 * Recomputes both results on each change. The age is the plain year difference, so the month
	 * and day never affect it.
	 */
	public class MyOnDateChanged implements DatePicker.OnDateChangedListener {

		@Override
		public void onDateChanged(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			chooseDate = year + "-" + (monthOfYear + 1) + "-" + dayOfMonth;
			age = nowYear - year;
		}
	}

}

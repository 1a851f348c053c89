/*
 * Shows a small prompt with a phone number and forwards the user's cancel or confirm choice to the
 * BackOff callback without dismissing itself. The phone and the callback have to be set before the
 * dialog is shown, since initViewData copies the phone into tv_phone once when the activity is
 * created.
 */
package com.dravirel.app.slzx.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.dravirel.app.slzx.R;

/**
 *
 * 描述：引导进入注册页面
 */
public class RegisterHintDialog extends BaseDialog {

	@ViewInject(R.id.tv_phone)
	TextView tv_phone;
	@ViewInject(R.id.tv_cancle)
	TextView tv_cancle;
	@ViewInject(R.id.tv_confirm)
	TextView tv_confirm;

	private BackOff backOff;
	/**
	 * Copied into tv_phone only in initViewData, so calling setPhone later does not change a
	 * dialog that is already shown.
	 */
	private String phone;

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// No title bar, and the plain dialog theme instead of the full-screen one.
		setStyle(STYLE_NO_TITLE, R.style.Theme_Dialog);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
			Bundle savedInstanceState) {
		View view = LinearLayout.inflate(getActivity(),
				R.layout.dialog_register_hint, null);
		ViewUtils.inject(this, view);
		return view;
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initViewData();
	}
	public void initViewData() {
		getDialog().setOnKeyListener(new BackKeyListener());

		tv_phone.setText(phone);
	}

	@OnClick({ R.id.tv_cancle, R.id.tv_confirm })
	private void onClick(View view) {
		switch (view.getId()) {
		case R.id.tv_cancle:
			backOff.cancle();
			break;
		case R.id.tv_confirm:
			backOff.confirm();
			break;
		}
	}

	public BackOff getBackOff() {
		return backOff;
	}

	public void setBackOff(BackOff backOff) {
		this.backOff = backOff;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public interface BackOff {
		void cancle();

		void confirm();
	}

	/**
	 * Every key is consumed, so the only way to dismiss with Back is through backOff.cancle. That
	 * callback fires on the key up event only, once for each press.
	 */
	public class BackKeyListener implements DialogInterface.OnKeyListener {

		@Override
		public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {

			switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				if (event.getAction() == KeyEvent.ACTION_UP) {
					backOff.cancle();
				}
				break;

			default:
				break;
			}
			return true;
		}
	}
}

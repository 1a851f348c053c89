/*
 * Bottom-anchored, full-width DialogFragment offering four share targets and a cancel button. Each
 * click is matched by view id and passed to the BackOff callback, either as confirm with one of
 * the SHARE_ constants or as cancle. The dialog does not dismiss itself, so the callback must do
 * it. A BackOff must be set before the user taps.
 */
package com.dravirel.app.slzx.dialog;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.dravirel.app.slzx.R;

public class MeShareDialog extends BaseDialog {

	/**
	 * These values, 0 to 3, are the only ones confirm receives from this dialog.
	 */
	public static final int SHARE_PYQ = 0;
	public static final int SHARE_WX = 1;
	public static final int SHARE_XLWB = 2;
	public static final int SHARE_QQ = 3;
	private BackOff backOff;

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set before the dialog exists so that the bottom theme applies.
		setStyle(STYLE_NORMAL,
				R.style.Theme_Dialog_Bottom);
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.dialog_me_share, container,
				false);
		ViewUtils.inject(this, view);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// 设置对话框的宽度为屏幕的宽度，并置于底部
		DisplayMetrics displayMetrics = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay()
				.getMetrics(displayMetrics);
		// Width becomes the display width in pixels; height keeps the window's current value.
		getDialog().getWindow().setLayout(displayMetrics.widthPixels,
				getDialog().getWindow().getAttributes().height);
		getDialog().getWindow().setGravity(Gravity.BOTTOM);

	}

	/**
	 * ViewUtils.inject in onCreateView binds these five ids to this method.
	 */
	@OnClick({ R.id.ll_pyq, R.id.ll_wx, R.id.ll_xlwb, R.id.ll_qq,
			R.id.tv_cancle })
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.tv_cancle:
			backOff.cancle();
			break;
		case R.id.ll_pyq:
			backOff.confirm(SHARE_PYQ);
			break;
		case R.id.ll_wx:
			backOff.confirm(SHARE_WX);
			break;
		case R.id.ll_xlwb:
			backOff.confirm(SHARE_XLWB);
			break;
		case R.id.ll_qq:
			backOff.confirm(SHARE_QQ);
			break;
		}
	}

	//点击确认或者取消的接口回调
	public interface BackOff {
		public void confirm(int shareType);

		public void cancle();
	}

	public BackOff getBackOff() {
		return backOff;
	}

	public void setBackOff(BackOff backOff) {
		this.backOff = backOff;
	}
}

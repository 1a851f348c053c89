/*
 * Builds a two-button prompt on a plain Dialog from an inflated layout holding a title, a content
 * text, a cancel label and a confirm button. Both buttons are routed to this object's onClick.
 * Cancel just closes the dialog, while confirm first calls the optional OnEnsureListener and then
 * closes it. show displays the dialog and then widens its window to 90% of the screen width.
 */
package com.dravirel.app.slzx.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.dravirel.app.slzx.R;

public class CheekUpdateDialogCreator implements View.OnClickListener {

	private Dialog dialog;
	private LayoutInflater inflater;
	private View view;
	private TextView titleView, contentView, cancelView;
	private OnEnsureListener listener;

	public void setOnEnsureListener(OnEnsureListener listener) {
		this.listener = listener;
	}

	@SuppressLint("InflateParams")
	public CheekUpdateDialogCreator(Context context, String title, String content) {
		inflater = LayoutInflater.from(context);
		dialog = new Dialog(context, R.style.Theme_Sample);
		view = inflater.inflate(R.layout.dialog_theme_2, null);

		titleView = (TextView) view.findViewById(R.id.dialog_title);
		contentView = (TextView) view.findViewById(R.id.dialog_content);
		cancelView = (TextView) view.findViewById(R.id.dialog_cancel);
		cancelView.setText("取消");
		cancelView.setOnClickListener(this);
		view.findViewById(R.id.dialog_ensure).setOnClickListener(this);

		// Touches outside do not close the dialog, so it ends through the buttons or the back key.
		dialog.setCanceledOnTouchOutside(false);
		dialog.setContentView(view);
		setTitleAndContent(title, content);
	}

	private void setTitleAndContent(String title, String content) {
		titleView.setText(title);
		contentView.setText(content);
	}

	public void show() {
		if (dialog != null) {
			dialog.show();
			Display d = dialog.getWindow().getWindowManager()
					.getDefaultDisplay(); // 获取屏幕宽、高用
			WindowManager.LayoutParams p = dialog.getWindow()
					.getAttributes(); // 获取对话框当前的参数值
			// For a 1080-pixel-wide display the window gets 972 pixels; the height is left as it
			// was.
			p.width = (int) (d.getWidth() * 0.9); // 宽度设置为屏幕宽度的0.9
			dialog.getWindow().setAttributes(p);
		}
	}

	public void dismiss() {
		if (dialog != null) {
			dialog.dismiss();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.dialog_cancel:
			dismiss();
			break;
		case R.id.dialog_ensure:
			// With no listener set, confirm behaves like cancel.
			if (listener != null) {
				listener.ensure();
			}
			dismiss();
			break;
		}
	}

	public interface OnEnsureListener {
		public void ensure();
	}

}

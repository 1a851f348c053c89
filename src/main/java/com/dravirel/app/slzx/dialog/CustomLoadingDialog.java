/*
 * ProgressDialog that swaps its usual content for a custom layout showing the message given at
 * construction. Touching outside the dialog does not close it.
 */
package com.dravirel.app.slzx.dialog;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.dravirel.app.slzx.R;

public class CustomLoadingDialog extends ProgressDialog {

	private Context mContext;
	private TextView content;
	private String msg;

	public CustomLoadingDialog(Context context, String msg) {
		super(context, R.style.Theme_dialog);
		mContext = context;
		this.msg = msg;
	}

	@SuppressLint("InflateParams")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		LayoutInflater inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater
				.inflate(R.layout.item_loading_dialog, null);
		content = (TextView) view.findViewById(R.id.content);
		// The message is applied here, when the dialog is first created, because the text view
		// exists only after this inflation.
		content.setText(msg);

		setCanceledOnTouchOutside(false);
		setContentView(view);

	}

	@Override
	public void setMessage(CharSequence message) {
		// content is assigned in onCreate, so this works only once the dialog has been created.
		content.setText(message);
	}

}

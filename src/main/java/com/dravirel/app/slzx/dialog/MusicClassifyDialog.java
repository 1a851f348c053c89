/*
 * Shows a full-screen grid of MusicClassifyBean choices and reports the outcome through the
 * BackOff callback instead of closing itself. The caller hands in the list, the preselected bean
 * and the callback through the setters before the dialog is shown. onActivityCreated then sizes
 * the window to the screen and builds the adapter from them. Tapping a cell marks it in the
 * adapter and calls confirm, while the left title button and Back call cancle, so the callback
 * owner decides when to dismiss.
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
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lidroid.xutils.view.annotation.event.OnItemClick;
import com.dravirel.app.slzx.R;
import com.dravirel.app.slzx.adapter.MusicClassifyAdapter;
import com.dravirel.app.slzx.bean.MusicClassifyBean;
import com.dravirel.app.slzx.widget.MyGridView;

import java.util.ArrayList;

/**
 * 描述：音乐爱好类型dialog
 */
public class MusicClassifyDialog extends BaseDialog {

	@ViewInject(R.id.tv_title)
	TextView tv_title;
	@ViewInject(R.id.gv_content)
	MyGridView gv_content;

	/**
	 * Preselected choice, passed to the adapter once when the grid is built; a tap does not write
	 * the new choice back into this field.
	 */
	private MusicClassifyBean musicClassifyBean;
	private BackOff backOff;
	private ArrayList<MusicClassifyBean> classifyBeans;
	private MusicClassifyAdapter musicClassifyAdapter;

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The style has to be set here, before the Dialog is created, for the full-screen theme to
		// take effect.
		setStyle(STYLE_NORMAL,
				R.style.Theme_Dialog_Fullscreen);
		// The list and the callback come only through the setters, so one the system rebuilds
		// (e.g. on rotation) is closed.
		if (null == backOff) {
			dismiss();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
							 @Nullable Bundle savedInstanceState) {
		View view = LinearLayout.inflate(getContext(),
				R.layout.dialog_music_classify, null);
		ViewUtils.inject(this, view);
		return view;
	}


	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		DisplayMetrics metrics = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
		// Sizing runs after the Dialog exists and replaces the layout's own size with the full
		// display width and height in pixels.
		getDialog().getWindow().setLayout(metrics.widthPixels,
				metrics.heightPixels);// 指定对话框窗口大小
		initViewData();
	}

	private void initViewData() {
		tv_title.setText("心悦台");
		getDialog().setOnKeyListener(new BackKeyListener());
		setViewData();

	}

	private void setViewData() {
		// Reads classifyBeans and musicClassifyBean as they stand at this point, so both setters
		// have to be called before the dialog reaches onActivityCreated.
		musicClassifyAdapter = new MusicClassifyAdapter(classifyBeans);
		musicClassifyAdapter.setMusicClassifyBean(musicClassifyBean);
		gv_content.setAdapter(musicClassifyAdapter);
	}

	@OnClick({R.id.tv_title_left})
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.tv_title_left:
				backOff.cancle();
				break;
		}
	}

	@OnItemClick({R.id.gv_content})
	public void onItemClick(AdapterView<?> adapterView, View view, int position,
							long id) {
		switch (adapterView.getId()) {
			case R.id.gv_content:
				// The tapped bean becomes the marked one and the grid redraws before confirm runs.
				// Position indexes classifyBeans directly, so tapping the third cell passes
				// classifyBeans.get(2).
				musicClassifyAdapter.setMusicClassifyBean(classifyBeans.get(position));
				musicClassifyAdapter.notifyDataSetChanged();
				backOff.confirm(classifyBeans.get(position));
				break;
		}
	}

	public BackOff getBackOff() {
		return backOff;
	}

	public void setBackOff(BackOff backOff) {
		this.backOff = backOff;
	}

	public MusicClassifyBean getMusicClassifyBean() {
		return musicClassifyBean;
	}

	public void setMusicClassifyBean(MusicClassifyBean musicClassifyBean) {
		this.musicClassifyBean = musicClassifyBean;
	}

	public ArrayList<MusicClassifyBean> getClassifyBeans() {
		return classifyBeans;
	}

	public void setClassifyBeans(ArrayList<MusicClassifyBean> classifyBeans) {
		this.classifyBeans = classifyBeans;
	}

	public interface BackOff {
		void cancle();

		void confirm(MusicClassifyBean musicClassifyBean);
	}

	/**
	 * Back runs cancle once, on its up event, and is consumed; other keys are left to the dialog.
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
			return keyCode == KeyEvent.KEYCODE_BACK;
		}
	}
}

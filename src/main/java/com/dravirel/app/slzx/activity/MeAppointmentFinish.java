/*
 * Detail screen for a finished appointment that sets its title and closes when the title bar's
 * left view is tapped. Views must be injected before initViewData sets the title.
 */
package com.dravirel.app.slzx.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.dravirel.app.slzx.R;

/* 
* Description: 已结束详情页面
*/
@ContentView(value={R.layout.activity_me_appointment_finish})
public class MeAppointmentFinish extends BaseActivity {
	@ViewInject(value=R.id.tv_title)
	TextView tv_title;
	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		tintManager.setStatusBarTintResource(R.color.TitleBg);
		ViewUtils.inject(this);
		initViewData();
	}

	
	private void initViewData() {
		tv_title.setText("已结束");
	}
	
	// The only bound view is the title bar's left view; tapping it finishes the screen.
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
	
}

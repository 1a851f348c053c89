/*
 * Detail screen for an appointment in progress. It reads a serialized MeAppointmentBean from the
 * "appointmentBean" extra and shows its start date with a time-of-day label and its title. The
 * title and state views are both set to the in-progress label.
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
import com.dravirel.app.slzx.bean.MeAppointmentBean;

/* 
* Description: 进行中预约详情页面
*/
@ContentView(value={R.layout.activity_me_appointment_in})
public class MeAppointmentInActivity extends BaseActivity {
	@ViewInject(value=R.id.tv_title)
	TextView tv_title;
	@ViewInject(value=R.id.tv_start_date)
	TextView tv_start_date;
	@ViewInject(value=R.id.tv_state)
	TextView tv_state;
	@ViewInject(value=R.id.tv_content)
	TextView tv_content;
	private MeAppointmentBean appointmentBean;
	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		tintManager.setStatusBarTintResource(R.color.TitleBg);
		ViewUtils.inject(this);
		initViewData();
	}

	
	private void initViewData() {
		appointmentBean=(MeAppointmentBean) getIntent().getSerializableExtra("appointmentBean");
		tv_title.setText("预约中");
		tv_state.setText("预约中");
		String period="";
		// timeinter must be a numeric string, since Integer.parseInt throws otherwise; 1 gives the
		// morning label, 2 the afternoon label and 3 the noon label, and any other number leaves
		// the label empty, so only the date is shown.
		switch (Integer.parseInt(appointmentBean.getTimeinter())) {
		case 1:
			period="上午";
			break;
		case 2:
			period="下午";
			break;
		case 3:
			period="中午";
			break;
		}
		tv_start_date.setText(appointmentBean.getStartDate()+period);
		tv_content.setText(appointmentBean.getTitle());
	}
	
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

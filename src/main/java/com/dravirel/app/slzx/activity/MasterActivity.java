/*
 * Main tab host that keeps five fragments in one container and switches between them using the
 * bottom bar's five text views. On creation it starts the IM login, enables push when the user
 * preference allows it, and injects the views. It then marks the tab named by the "tab" extra,
 * fills five fragment slots, adopting fragments the fragment manager still holds under the tags
 * "tab0" to "tab4", shows that tab and asks the server about a newer version. Each fragment is
 * created the first time its tab is shown and hidden, not removed, afterwards. Two back presses
 * within two seconds exit the app.
 */
package com.dravirel.app.slzx.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengRegistrar;
import com.dravirel.app.slzx.MyApplication;
import com.dravirel.app.slzx.R;
import com.dravirel.app.slzx.bean.InitFragmentBean;
import com.dravirel.app.slzx.common.ApiConstants;
import com.dravirel.app.slzx.common.UserPrefs;
import com.dravirel.app.slzx.common.ToastHelper;
import com.dravirel.app.slzx.common.AppManager;
import com.dravirel.app.slzx.dialog.CheekUpdateDialogCreator;
import com.dravirel.app.slzx.fragment.CommunityFragment;
import com.dravirel.app.slzx.fragment.ConsultingFragment;
import com.dravirel.app.slzx.fragment.ExperienceFragment;
import com.dravirel.app.slzx.fragment.HomeFragment;
import com.dravirel.app.slzx.fragment.MeFragment;

import java.util.ArrayList;

/**
 * Description: 主框架页面
 */

@ContentView(R.layout.activity_master)
public class MasterActivity extends BaseActivity {
	/**
	 * The tab constants index initFragments, are passed to each fragment's newInstance, and form
	 * the fragment tag "tab" + index.
	 */
	private final int TAB_ONE = 0;
	private final int TAB_TWO = 1;
	private final int TAB_THREE = 2;
	private final int TAB_FOUR = 3;
	private final int TAB_FIVE = 4;
	@ViewInject(R.id.fl_master)
	FrameLayout fl_master;
	@ViewInject(R.id.tv_master_one)
	TextView tv_master_one;
	@ViewInject(R.id.tv_master_two)
	TextView tv_master_two;
	@ViewInject(R.id.tv_master_three)
	TextView tv_master_three;
	@ViewInject(R.id.tv_master_four)
	TextView tv_master_four;
	@ViewInject(R.id.tv_master_five)
	TextView tv_master_five;
	/**
	 * One slot per tab; its isNewInstance flag marks that a fragment has already been created or
	 * restored, so it is not added twice.
	 */
	private ArrayList<InitFragmentBean> initFragments;
	private FragmentTransaction fragmentTransaction;
	private CheekUpdateDialogCreator updateDialogCreator;

	/**
	 * Only passes the result to the superclass.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		tintManager.setStatusBarTintResource(R.color.TitleBg);
		((MyApplication) getApplication()).loginIm();
		// Push is enabled only when the stored preference allows it; the callback just logs the
		// device token it receives.
		if(UserPrefs.isPushEnabled(this)){
			PushAgent mPushAgent = PushAgent.getInstance(this);
			mPushAgent.enable(new IUmengRegisterCallback() {

				@Override
				public void onRegistered(final String registrationId) {
					//onRegistered方法的参数registrationId即是device_token
					
					Log.d("device_token",registrationId);
				}
			});
			mPushAgent.setDebugMode(true);//Turn on debugging mode to see if the integration is correct
			
		}
		// The registration id is read and printed whether or not push was enabled above.
		String info = UmengRegistrar.getRegistrationId(this);
		System.out.println("device_token:"+info);
		
		// Injection must come before initViewData, since setTab uses the tab views.
		ViewUtils.inject(this);
		initViewData();
	}

	private void initViewData() {
		// With no "tab" extra, the first tab (0) is marked and shown.
		setTab(getIntent().getIntExtra("tab", 0));
		initFragments = new ArrayList<InitFragmentBean>();
		for (int i = 0; i < 5; i++) {
			initFragments.add(new InitFragmentBean());
			// A tab the system kept (e.g. on rotation) is taken back rather than added again.
			Fragment restored = getSupportFragmentManager().findFragmentByTag("tab" + i);
			if (restored != null) {
				initFragments.get(i).setFragment(restored);
				initFragments.get(i).setNewInstance(true);
			}
		}
		// Runs after all five slots exist, because changeTabFragment reads every slot.
		changeTabFragment(getIntent().getIntExtra("tab", 0));
		getVersionData();//检测更新

	}

	@OnClick(value = { R.id.tv_master_one, R.id.tv_master_two, R.id.tv_master_three, R.id.tv_master_four,
			R.id.tv_master_five })
	private void onClick(View view) {
		// Each case shows the fragment first and then marks the matching bottom-bar view as
		// selected.
		switch (view.getId()) {
		case R.id.tv_master_one:
			changeTabFragment(TAB_ONE);
			setTab(TAB_ONE);
			break;
		case R.id.tv_master_two:
			changeTabFragment(TAB_TWO);
			setTab(TAB_TWO);
			break;
		case R.id.tv_master_three:
			changeTabFragment(TAB_THREE);
			setTab(TAB_THREE);
			break;
		case R.id.tv_master_four:
			changeTabFragment(TAB_FOUR);
			setTab(TAB_FOUR);
			break;
		case R.id.tv_master_five:
			changeTabFragment(TAB_FIVE);
			setTab(TAB_FIVE);
			break;
		}
	}

	/**
	 * A tab seen for the first time gets its fragment created and added under the tag "tab" +
	 * index, and is flagged so later switches only hide and show it; for example, the first tap on
	 * tab 2 adds a ConsultingFragment tagged "tab2".
	 */
	private void changeTabFragment(int currentTag) {
		fragmentTransaction = getSupportFragmentManager().beginTransaction();
		if (!initFragments.get(currentTag).isNewInstance()) {
			switch (currentTag) {
			case TAB_ONE:
				initFragments.get(TAB_ONE).setFragment(HomeFragment.newInstance(TAB_ONE));
				break;
			case TAB_TWO:
				initFragments.get(TAB_TWO).setFragment(ExperienceFragment.newInstance(TAB_TWO));
				break;
			case TAB_THREE:
				initFragments.get(TAB_THREE).setFragment(ConsultingFragment.newInstance(TAB_THREE));
				break;
			case TAB_FOUR:
				initFragments.get(TAB_FOUR).setFragment(CommunityFragment.newInstance(TAB_FOUR));
				break;
			case TAB_FIVE:
				initFragments.get(TAB_FIVE).setFragment(MeFragment.newInstance(TAB_FIVE));
				break;
			}
			initFragments.get(currentTag).setNewInstance(true);
			fragmentTransaction.add(R.id.fl_master, initFragments.get(currentTag).getFragment(), "tab" + currentTag);
		}
		// Hides the slots' fragments and then shows the chosen one in the same transaction,
		// leaving the selected tab as the only visible one.
		for (InitFragmentBean initFragmentBean : initFragments) {
			fragmentTransaction.hide(initFragmentBean.getFragment());
		}
		fragmentTransaction.show(initFragments.get(currentTag).getFragment()).commit();
	}

	/**
	 * Clears all five selections and then selects one; a value outside 0 to 4 leaves none
	 * selected.
	 */
	private void setTab(int currentTag) {
		tv_master_one.setSelected(false);
		tv_master_two.setSelected(false);
		tv_master_three.setSelected(false);
		tv_master_four.setSelected(false);
		tv_master_five.setSelected(false);
		switch (currentTag) {
		case TAB_ONE:
			tv_master_one.setSelected(true);
			break;
		case TAB_TWO:
			tv_master_two.setSelected(true);
			break;
		case TAB_THREE:
			tv_master_three.setSelected(true);
			break;
		case TAB_FOUR:
			tv_master_four.setSelected(true);
			break;
		case TAB_FIVE:
			tv_master_five.setSelected(true);
			break;
		}
	}

	@Override
	public void loginSuccess() {
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is handled by the double-press exit logic instead of closing this screen.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			exitApp();
			return false;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	/**
	 * Time of the last back press that showed the exit hint; it starts at 0, so the first press
	 * always shows the hint.
	 */
	private long exitTime = 0;

	/**
	 * A press more than 2000 ms after the recorded one shows the hint and resets the time; a press
	 * at t+1500 ms after a hint at t reports the kill to the analytics agent and exits through
	 * AppManager, while one at t+2500 ms only shows the hint again.
	 */
	public void exitApp() {
		if ((System.currentTimeMillis() - exitTime) > 2000) {
			ToastHelper.showToast(this, "再按一次退出程序");
			exitTime = System.currentTimeMillis();
		} else {
			MobclickAgent.onKillProcess(this);
			AppManager.exitApp();
		}
	}
	/**
	 * 获取版本信息
	 */
	private void getVersionData() {
		// Sends the stored version number and the fixed "st" value 2; a successful reply's result
		// is appended to a fixed host prefix to form the download address.
		RequestParams params=new RequestParams();
		params.addQueryStringParameter("versionno", UserPrefs.getVersionInfo(this));
		params.addQueryStringParameter("st", "2");
		httpHelper.get("VersionNo", params, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				if (ApiConstants.isSuccess(responseInfo)) {
					String myApkPath="http://api.example"+ApiConstants.getResult(responseInfo);
					showUpdateDialog(myApkPath);
				}
				
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				ToastHelper.showToast(MasterActivity.this, "服务器繁忙，请稍后再试！");
			}
		});
		
	}
	/**
	 * 更新对话框
	 */
	private void showUpdateDialog(final String apkUrl) {
		// The dialog and its listener are created only on the first call, so the listener keeps
		// the apkUrl passed the first time; later calls just show the same dialog again.
		if (updateDialogCreator ==null) {
			updateDialogCreator =new CheekUpdateDialogCreator(MasterActivity.this, "新版本更新", "新版来袭，更加靓丽，Oh yeah！");
			updateDialogCreator.setOnEnsureListener(new CheekUpdateDialogCreator.OnEnsureListener() {
				
				@Override
				public void ensure() {
					//下载更新
					Uri uri = Uri.parse(apkUrl);
					// Opening the address with ACTION_VIEW lets whatever app handles it, usually a
					// browser, download the package.
					Intent intent=new Intent(Intent.ACTION_VIEW, uri);
					startActivity(intent);
					updateDialogCreator.dismiss();
				}
			});
		}
		updateDialogCreator.show();
	}
}

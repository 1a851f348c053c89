/*
 * Plays one audio item from a list of content items, shows its picture carousel, text and counts,
 * and lets the user collect, like or share it and step to the neighbouring items. Actual playback
 * runs in PlayerService, which gets intents whose "MSG" extra holds one of the command codes
 * below. Progress comes back as broadcasts that PlayerReceiver applies to the seek bar and time
 * labels. initViewData picks the current item from the launch extras, and requestBeanData replaces
 * it with the server copy. requestClick posts an interaction, flips the local flag and count, and
 * broadcasts a refresh. Every change ends in setViewData, which redraws the whole screen from
 * homeTypeBean.
 */
package com.dravirel.app.slzx.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.analytics.MobclickAgent;
import com.umeng.analytics.social.UMPlatformData;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.dravirel.app.slzx.R;
import com.dravirel.app.slzx.bean.HomeTypeBean;
import com.dravirel.app.slzx.bean.PlayMusicBean;
import com.dravirel.app.slzx.common.ApiConstants;
import com.dravirel.app.slzx.common.AppManager;
import com.dravirel.app.slzx.common.ToastHelper;
import com.dravirel.app.slzx.common.UserPrefs;
import com.dravirel.app.slzx.dialog.MeShareDialog;
import com.dravirel.app.slzx.service.PlayerService;
import com.dravirel.app.slzx.widget.BannerViewHolder;
import com.dravirel.app.slzx.widget.convenientbanner.ConvenientBanner;
import com.dravirel.app.slzx.widget.convenientbanner.holder.CBViewHolderCreator;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@ContentView(R.layout.activity_play_music)
public class PlayMusicActivity extends BaseActivity {

	/**
	 * Shared by every service and activity start in this class; each use overwrites it with a
	 * fresh Intent, so no earlier value is relied on.
	 */
	private Intent intent;

	/*****************************************************************************************************/

	public class PlayerReceiver extends BroadcastReceiver {

		/**
		 * Handles the three actions registered in setViewData. Each extra defaults to -1 when
		 * absent, so a broadcast without it pushes -1 into the bar or labels.
		 */
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();

			if (action.equals(MUSIC_CURRENT)) {
				// The position is turned into a string and formatted by AppManager with the
				// pattern "mm.ss".
				currentTime = intent.getIntExtra("currentTime", -1);
				sb_play.setProgress(currentTime);
				tv_play_time.setText(AppManager.formatTime(currentTime + "", "mm.ss"));
			} else if (action.equals(UPDATE_ACTION)) {
				// Stored only so the next first-play intent can send it back to the service as
				// "listPosition".
				listPosition = intent.getIntExtra("current", -1);

			} else if (action.equals(MUSIC_DURATION)) {
				// Setting the bar's maximum from the service's duration keeps MUSIC_CURRENT
				// progress values and user seeks on the same scale.
				duration = intent.getIntExtra("duration", -1);
				sb_play.setMax(duration);
				tv_all_time.setText(AppManager.formatTime(duration + "", "mm.ss"));

			}
		}

	}

	/*****************************************************************************************************/

	public final static String MUSIC_CURRENT = "com.wwj.action.MUSIC_CURRENT";
	/**
	 * Broadcast action names. This activity listens only for MUSIC_CURRENT, MUSIC_DURATION and
	 * UPDATE_ACTION.
	 */
	public final static String MUSIC_DURATION = "com.wwj.action.MUSIC_DURATION";
	public final static String UPDATE_ACTION = "com.wwj.action.UPDATE_ACTION";
	public final static String CTL_ACTION = "com.wwj.action.CTL_ACTION";
	public final static String MUSIC_PLAYING = "com.wwj.action.MUSIC_PLAYING";
	public final static String REPEAT_ACTION = "com.wwj.action.REPEAT_ACTION";
	public final static String SHUFFLE_ACTION = "com.wwj.action.SHUFFLE_ACTION";

	/**
	 * Command codes sent in the "MSG" extra to PlayerService. The ones sent here are PLAY_MSG,
	 * PAUSE_MSG, CONTINUE_MSG and PROGRESS_CHANGE.
	 */
	public static final int PLAY_MSG = 1;
	public static final int PAUSE_MSG = 2;
	public static final int STOP_MSG = 3;
	public static final int CONTINUE_MSG = 4;
	public static final int PRIVIOUS_MSG = 5;
	public static final int NEXT_MSG = 6;
	public static final int PROGRESS_CHANGE = 7;
	public static final int PLAYING_MSG = 8;

	/**
	 * While true, the next play tap starts the service with the audio URL instead of pausing or
	 * resuming. previous_music and next_music set it back to true.
	 */
	private boolean isFirstPlay = true;

	private PlayerReceiver playerReceiver;
	/**
	 * Last values reported by the service. The track-switch methods reset them to 0 and 100 before
	 * the next setViewData.
	 */
	private int duration = 0;
	private int currentTime = 0;
	private int listPosition = 0; // 标识列表位置
	/**
	 * Together with isFirstPlay these drive the play-button cycle in onClick. setViewData sets
	 * isPlaying true and isPause false on a redraw before the first play.
	 */
	private boolean isPlaying;
	private boolean isPause;
	/*****************************************************************************************************/
	@ViewInject(R.id.sb_play)
	SeekBar sb_play;
	/**
	 * Filled in setViewData with the full URLs built from the item's picture paths.
	 */
	@ViewInject(R.id.cb_pic)
	ConvenientBanner<String> cb_pic;// 幻灯

	@ViewInject(R.id.tv_title)
	TextView tv_title;// 标题

	@ViewInject(R.id.tv_play_start)
	TextView tv_play_start;// 播放开始暂停

	@ViewInject(R.id.tv_play_name)
	TextView tv_play_name;

	@ViewInject(R.id.tv_play_num)
	TextView tv_play_num;

	@ViewInject(R.id.tv_content)
	TextView tv_content;

	@ViewInject(R.id.tv_collect_icon)
	TextView tv_collect_icon;// 收藏按钮

	@ViewInject(R.id.tv_tsan_icon)
	TextView tv_tsan_icon;// 赞按钮

	@ViewInject(R.id.tv_share_icon)
	TextView tv_share_icon;// 分享按钮

	@ViewInject(R.id.tv_collect_num)
	TextView tv_collect_num;// 收藏按钮

	@ViewInject(R.id.tv_tsan_num)
	TextView tv_tsan_num;// 赞按钮

	@ViewInject(R.id.tv_share_num)
	TextView tv_share_num;// 分享按钮

	@ViewInject(R.id.tv_play_time)
	TextView tv_play_time;// 播放时间

	@ViewInject(R.id.tv_all_time)
	TextView tv_all_time;// 总时间

	/**
	 * A new dialog is created on each share tap. ShareDialogBackOff dismisses whichever instance
	 * this field holds.
	 */
	private MeShareDialog meShareDialog;
	/**
	 * Rebuilt in every confirm call before share() is invoked.
	 */
	private ShareAction shareAction;

	/**
	 * Full picture URLs of the current item. The first one also serves as the share image.
	 */
	private ArrayList<String> urls;

	/**
	 * Index of homeTypeBean within homeTypeBeans. previous_music and next_music keep it within 0
	 * to size-1.
	 */
	private int position;

	/**
	 * The current item. requestBeanData replaces it with the server copy, and requestClick mutates
	 * its flags and counts.
	 */
	private HomeTypeBean homeTypeBean;

	/**
	 * Items that previous/next step through. It holds exactly one element when inType is 2.
	 */
	private ArrayList<HomeTypeBean> homeTypeBeans;

	/**
	 * A value of 2 means a single item was passed. In sendRefresh, 1 selects "HomeRefresh" and any
	 * other value selects "MeCollectRefresh".
	 */
	private int inType; // 标识从哪个页面进入播放

	/**
	 * Taken from the launch intent and returned unchanged in every refresh broadcast.
	 */
	private int index;

	/**
	 * Static, so it is shared by all instances and outlives this activity. setViewData rebuilds it
	 * with a single entry holding the current audio URL.
	 */
	public static ArrayList<PlayMusicBean> musicBeans;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		tintManager.setStatusBarTintResource(R.color.TitleBg);
		// Injection must happen before initViewData, because until then the @ViewInject fields are
		// null.
		ViewUtils.inject(this);

		initViewData();
	}

	/**
	 * Picks the starting item from the extras, fires the opening interaction and the detail fetch,
	 * then draws the screen immediately. The screen is drawn again when the responses arrive.
	 */
	private void initViewData() {

		// Both extras default to 1 when missing, which sends refreshes to "HomeRefresh".
		index = getIntent().getIntExtra("index", 1);
		inType = getIntent().getIntExtra("inType", 1);
		// Single-item entry: the list is built around the passed bean, so next and previous always
		// hit their end toasts.
		if (2 == inType) {
			homeTypeBeans = new ArrayList<>();
			homeTypeBean = (HomeTypeBean) getIntent().getSerializableExtra("homeTypeBean");
			homeTypeBeans.add(homeTypeBean);
			position = 0;
		} else {
			// List entry: requires the "homeTypeBeans" extra, and get throws if "position" falls
			// outside it.
			homeTypeBeans = (ArrayList<HomeTypeBean>) getIntent().getSerializableExtra("homeTypeBeans");
			position = getIntent().getIntExtra("position", 0);
			homeTypeBean = homeTypeBeans.get(position);
		}

		tv_title.setText("心悦台");

		// Status 4 matches no case in requestClick's success switch, so on success it only
		// broadcasts a refresh and redraws. It uses the bean from the intent, because
		// requestBeanData has not returned yet.
		requestClick(4, 1, 1);
		// Asynchronous. The setViewData call below draws with the intent's bean until this
		// response replaces it.
		requestBeanData();

		setViewData();
	}

	/**
	 * Rebuilds every view from homeTypeBean. It runs on open and again after each successful
	 * request.
	 */
	private void setViewData() {
		/********************************** 图文轮播 **************************************/
		urls = new ArrayList<>();
		// Each path from splitPics is prefixed with the same media base used for the audio and
		// share URLs.
		for (String url : AppManager.splitPics(homeTypeBean.getPic())) {
			urls.add("http://media.example" + url);
		}

		/********************************** 音频播放 **************************************/
		musicBeans = new ArrayList<PlayMusicBean>();
		PlayMusicBean pmb = new PlayMusicBean();
		// Same URL as the one sent in PLAY_MSG, which onClick builds again from homeTypeBean.
		pmb.setMp3Url("http://media.example" + homeTypeBean.getAudioidUrl());
		musicBeans.add(pmb);

		if (isFirstPlay) {
			isPlaying = true;
			isPause = false;
		}

		// 设置进度条最大值和当前值
		sb_play.setProgress(currentTime);
		// After a track switch, duration is 100, so the bar shows 0 of 100 until MUSIC_DURATION
		// arrives.
		sb_play.setMax(duration);

		if (playerReceiver == null) {
		playerReceiver = new PlayerReceiver(); // 前边注册好广播
		IntentFilter filter = new IntentFilter();
		filter.addAction(UPDATE_ACTION);
		filter.addAction(MUSIC_CURRENT);
		filter.addAction(MUSIC_DURATION);

		// Paired with unregisterReceiver in onDestroy.
		registerReceiver(playerReceiver, filter);

		// Only onStopTrackingTouch acts, so a seek is sent once, when the finger lifts.
		sb_play.setOnSeekBarChangeListener(new SeekBarChangeEvent()); // 设置滚动事件监听

		TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		tm.listen(new PhoneCallStateListener(), PhoneStateListener.LISTEN_CALL_STATE);
		}

		/********************************** 图文轮播 **************************************/
		cb_pic.setPages(new CBViewHolderCreator() {
			// Each carousel page gets its own BannerViewHolder.
			@Override
			public Object createHolder() {
				return new BannerViewHolder();
			}
		}, urls);

		tv_play_name.setText(homeTypeBean.getContent());
		tv_play_num.setText("播放" + homeTypeBean.getLook());
		tv_content.setText(homeTypeBean.getRemark());

		// The counts are server strings. requestClick later parses them as int to add or subtract
		// 1.
		tv_collect_num.setText(homeTypeBean.getCollenCount());
		tv_tsan_num.setText(homeTypeBean.getClickCount());
		tv_share_num.setText(homeTypeBean.getShareCount());

		// 设置收藏、赞、分享状态
		if (homeTypeBean.getSc() != null && "1".equals(homeTypeBean.getSc().trim())) {
			// An item counts as collected only when sc trims to "1". A null or any other value
			// shows the unselected state.
			tv_collect_num.setSelected(true);
			tv_collect_icon.setSelected(true);
		} else {
			tv_collect_num.setSelected(false);
			tv_collect_icon.setSelected(false);
		}
		if (homeTypeBean.getDz() != null && "1".equals(homeTypeBean.getDz().trim())) {
			// The like state follows the same rule, using dz.
			tv_tsan_num.setSelected(true);
			tv_tsan_icon.setSelected(true);

		} else {
			tv_tsan_num.setSelected(false);
			tv_tsan_icon.setSelected(false);
		}
		if (homeTypeBean.getFx() != null && "1".equals(homeTypeBean.getFx().trim())) {
			tv_share_icon.setSelected(true);
		} else {
			tv_share_icon.setSelected(false);
		}
	}

	/**
	 * xUtils binds all listed view ids to this one handler.
	 */
	@OnClick({ R.id.tv_title_left, R.id.tv_last, R.id.tv_next, R.id.tv_play_start, R.id.ll_collect, R.id.ll_share,
			R.id.ll_tsan })
	public void onClick(View v) {
		switch (v.getId()) {
		// The title back button does the same as the hardware back key in onKeyDown: it stops
		// playback, then closes.
		case R.id.tv_title_left:
			intent = new Intent(this, PlayerService.class);
			stopService(intent);
			finish();
			break;
		case R.id.tv_play_start:
			// Example cycle: the first tap sends PLAY_MSG with the URL, the second sends
			// PAUSE_MSG, the third CONTINUE_MSG, the fourth PAUSE_MSG, and so on.
			if (isFirstPlay) {
				isFirstPlay = false;
				tv_play_start.setSelected(true);
				intent = new Intent(this, PlayerService.class);
				intent.putExtra("url", "http://media.example" + homeTypeBean.getAudioidUrl());
				intent.putExtra("listPosition", listPosition);
				intent.putExtra("MSG", PLAY_MSG);
				startService(intent);
				isPause = false;
				isPlaying = true;
				return;
			}
			// After the first play, isPlaying is true, so this branch pauses.
			if (isPlaying) {
				tv_play_start.setSelected(false);
				intent = new Intent(this, PlayerService.class);
				intent.putExtra("MSG", PAUSE_MSG);
				startService(intent);
				isPlaying = false;
				isPause = true;
				return;
			}

			// Reached only after a pause; resumes without resending the URL.
			if (isPause) {
				tv_play_start.setSelected(true);
				intent = new Intent(this, PlayerService.class);
				intent.putExtra("MSG", CONTINUE_MSG);
				startService(intent);
				isPause = false;
				isPlaying = true;
			}
			break;

		case R.id.tv_last:
			previous_music();
			break;

		case R.id.tv_next:
			next_music();
			break;

		case R.id.ll_collect:
			// Guests are sent to LoginActivity. For logged-in users, sadd is 2 when sc is "1" and
			// 1 otherwise, so the request asks to undo or to add the collect.
			if (UserPrefs.isLoggedIn(this)) {
				if ("1".equals(homeTypeBean.getSc())) {
					requestClick(2, 1, 2);
				} 
				else
				{
					requestClick(2, 1, 1);
				}
			} else {
				intent = new Intent(this, LoginActivity.class);
				startActivity(intent);
			}
			break;
			
		case R.id.ll_tsan:
			// Same pattern as collect, but with status 3 and the dz flag.
			if (UserPrefs.isLoggedIn(this)) {
				if ("1".equals(homeTypeBean.getDz())) {
					requestClick(3, 1, 2);
				} 
				else
				{
					requestClick(3, 1, 1);
				}
			} else {
				intent = new Intent(this, LoginActivity.class);
				startActivity(intent);
			}
			break;
		case R.id.ll_share:
			meShareDialog = new MeShareDialog();
			meShareDialog.setBackOff(new ShareDialogBackOff());
			meShareDialog.show(getSupportFragmentManager(), "MeShareDialog");
			break;
		}
	}

	/**
	 * Dialog callback. confirm receives the chosen target as 0 to 3 and builds the matching
	 * ShareAction.
	 */
	public class ShareDialogBackOff implements MeShareDialog.BackOff {
		/**
		 * Stays empty for guests and is passed as the member id in the analytics social events.
		 */
		String memberId = "";

		@Override
		public void confirm(int shareType) {

			if (UserPrefs.isLoggedIn(PlayMusicActivity.this)) {
				memberId = UserPrefs.getUserBean(PlayMusicActivity.this).getId();
			}

			// 加入图片
			UMImage image = null;
			// Uses the first carousel picture as the share image when one exists.
			if (urls != null && urls.size() > 0) {
				// 加入图片
				image = new UMImage(PlayMusicActivity.this, urls.get(0));
			} else {
				image = new UMImage(PlayMusicActivity.this, "");
			}

			// Every case shares the item's content text, its share URL built from getFxurl, and
			// the image. Case 2 sets no title and logs no analytics event.
			switch (shareType) {
			case MeShareDialog.SHARE_PYQ:
				shareAction = new ShareAction(PlayMusicActivity.this);
				shareAction.setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE).setCallback(myShareListener)
						.withText(homeTypeBean.getContent()).withTitle(homeTypeBean.getContent())
						.withTargetUrl("http://media.example" + homeTypeBean.getFxurl()).withMedia(image);

				UMPlatformData UM_CIRCLE = new UMPlatformData(UMPlatformData.UMedia.WEIXIN_CIRCLE, memberId);
				MobclickAgent.onSocialEvent(PlayMusicActivity.this, UM_CIRCLE);
				break;
			case MeShareDialog.SHARE_WX:
				shareAction = new ShareAction(PlayMusicActivity.this);
				shareAction.setPlatform(SHARE_MEDIA.WEIXIN).setCallback(myShareListener)
						.withText(homeTypeBean.getContent()).withTitle(homeTypeBean.getContent())
						.withTargetUrl("http://media.example" + homeTypeBean.getFxurl()).withMedia(image);

				UMPlatformData UM_FRIENDS = new UMPlatformData(UMPlatformData.UMedia.WEIXIN_FRIENDS, memberId);
				MobclickAgent.onSocialEvent(PlayMusicActivity.this, UM_FRIENDS);
				break;
			case MeShareDialog.SHARE_XLWB:
				shareAction = new ShareAction(PlayMusicActivity.this);
				shareAction.setPlatform(SHARE_MEDIA.SINA).setCallback(myShareListener)
						.withText(homeTypeBean.getContent())
						.withTargetUrl("http://media.example" + homeTypeBean.getFxurl()).withMedia(image);
				break;
			case MeShareDialog.SHARE_QQ:
				shareAction = new ShareAction(PlayMusicActivity.this);
				shareAction.setPlatform(SHARE_MEDIA.QQ).setCallback(myShareListener)
						.withText(homeTypeBean.getContent()).withTitle(homeTypeBean.getContent())
						.withTargetUrl("http://media.example" + homeTypeBean.getFxurl()).withMedia(image);

				UMPlatformData UM_QQ = new UMPlatformData(UMPlatformData.UMedia.TENCENT_QQ, memberId);
				MobclickAgent.onSocialEvent(PlayMusicActivity.this, UM_QQ);
				break;
			}

			// Results are reported to myShareListener, which was set on the action above.
			shareAction.share();

			meShareDialog.dismiss();
		}

		@Override
		public void cancle() {
			// Cancel only closes the dialog; nothing is sent.
			meShareDialog.dismiss();
		}

	};

	/**
	 * 分享结果回调，分享成功后上报分享
	 */
	ShareResultListener myShareListener = new ShareResultListener();

	/**
	 * Only a successful share is reported. It posts status 1, whose success handler toggles fx and
	 * adjusts shareCount by 1. Errors and cancellations are ignored.
	 */
	private class ShareResultListener implements UMShareListener {

		public void onResult(SHARE_MEDIA platform) {
			requestClick(1,1,1);
		}

		public void onError(SHARE_MEDIA platform, Throwable t) {
		}

		public void onCancel(SHARE_MEDIA platform) {
		}
	}

	/**
	 * Back stops PlayerService, finishes, and returns true to consume the key. All other keys go
	 * to the default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:// 如果返回键按下
			intent = new Intent(this, PlayerService.class);
			stopService(intent);
			finish();
			break;

		default:
			return super.onKeyDown(keyCode, event);
		}

		return true;
	}

	/** 上一首按钮点击 **/
	public void previous_music() {

		// Example: with position 2, the service is stopped, position becomes 1, and that item is
		// loaded. With position 0, previousPosition is -1, so only a toast appears. The play
		// button ends unselected in both branches.
		tv_play_start.setSelected(true);

		int previousPosition = position - 1; // 记录上一首歌曲的位置
		if (previousPosition >= 0) {
			intent = new Intent(this, PlayerService.class);
			stopService(intent);// 停止服务

			// Resetting isFirstPlay makes the next play tap send PLAY_MSG with the new item's URL.
			isFirstPlay = true;
			currentTime = 0;
			duration = 100;
			tv_play_time.setText(AppManager.formatTime("" + 0, "mm.ss"));
			tv_all_time.setText(AppManager.formatTime("" + 0, "mm.ss"));

			position = previousPosition;
			homeTypeBean = homeTypeBeans.get(position);
			// The list entry is shown at once. The fetch below then replaces it with the server
			// copy.
			requestClick(4, 1, 1);
			requestBeanData();

			tv_play_start.setSelected(false);
		} else {
			tv_play_start.setSelected(false);
			ToastHelper.showToast(this, "没有上一首了");
		}

	}

	/** 下一首按钮点击 */
	public void next_music() {
		// Example: with 3 items and position 2, nextPosition is 3, which is greater than 2, so the
		// toast appears and nothing changes.
		tv_play_start.setSelected(true);

		int nextPosition = position + 1; // 记录下一首歌曲的位置

		// Upper bound is size-1, mirroring the >= 0 check in previous_music.
		if (nextPosition <= homeTypeBeans.size() - 1) {
			intent = new Intent(this, PlayerService.class);
			stopService(intent);// 停止服务

			isFirstPlay = true;
			currentTime = 0;
			duration = 100;
			tv_play_time.setText(AppManager.formatTime("" + 0, "mm.ss"));
			tv_all_time.setText(AppManager.formatTime("" + 0, "mm.ss"));

			position = nextPosition;
			homeTypeBean = homeTypeBeans.get(position);
			requestClick(4, 1, 1);
			requestBeanData();

			tv_play_start.setSelected(false);
		} else {
			tv_play_start.setSelected(false);
			ToastHelper.showToast(this, "没有下一首了");
		}

	}

	@Override
	public void onResume() {
		super.onResume();
		// Auto-scroll starts with an interval of 5000 and is stopped again in onPause.
		cb_pic.startTurning(5000);
	}

	// 停止滚动
	@Override
	public void onPause() {
		super.onPause();
		cb_pic.stopTurning();
	}

	@Override
	protected void onDestroy() {

		super.onDestroy();
		// Unregisters the receiver that setViewData registered.
		unregisterReceiver(playerReceiver);

	}

	/**
	 * 请求点赞、收藏、分享接口
	 */
	public void requestClick(final int status, int stype, int sadd) {
		// Status selects what success toggles: 1 is share (fx and shareCount), 2 is collect (sc
		// and collenCount), 3 is like (dz and clickCount). Any other status, such as 4, changes
		// nothing locally. The changed count string must parse as an int.
		final RequestParams params = new RequestParams();
		params.addBodyParameter("memid", UserPrefs.isLoggedIn(this) ? UserPrefs.getUserBean(PlayMusicActivity.this).getId() : "");
		params.addBodyParameter("timgid", homeTypeBean.getId());
		params.addBodyParameter("Status", status + "");
		params.addBodyParameter("stype", stype + "");
		params.addBodyParameter("sadd", sadd + "");

		httpHelper.post("MemberImgTextClick", params, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				// Success is judged by ApiConstants. Otherwise its error message is shown, and the
				// bean is left untouched.
				if (ApiConstants.isSuccess(responseInfo)) {
					switch (status) {
					case 1:
						if ("1".equals(homeTypeBean.getFx())) {
							homeTypeBean.setFx("0");
							// Example: with fx "1" and shareCount "12", fx becomes "0" and
							// shareCount becomes "11".
							homeTypeBean.setShareCount((Integer.parseInt(homeTypeBean.getShareCount()) - 1) + "");
						} else {
							homeTypeBean.setFx("1");
							homeTypeBean.setShareCount((Integer.parseInt(homeTypeBean.getShareCount()) + 1) + "");
						}
						break;
					case 2:
						if ("1".equals(homeTypeBean.getSc())) {
							homeTypeBean.setSc("0");
							homeTypeBean.setCollenCount((Integer.parseInt(homeTypeBean.getCollenCount()) - 1) + "");
							ToastHelper.showToast(PlayMusicActivity.this, "取消成功！");
						} else {
							homeTypeBean.setSc("1");
							homeTypeBean.setCollenCount((Integer.parseInt(homeTypeBean.getCollenCount()) + 1) + "");
							ToastHelper.showToast(PlayMusicActivity.this, "收藏成功！");
						}
						break;
					case 3:
						if ("1".equals(homeTypeBean.getDz())) {
							homeTypeBean.setDz("0");
							homeTypeBean.setClickCount((Integer.parseInt(homeTypeBean.getClickCount()) - 1) + "");
							ToastHelper.showToast(PlayMusicActivity.this, "取消成功！");
						} else {
							homeTypeBean.setDz("1");
							homeTypeBean.setClickCount((Integer.parseInt(homeTypeBean.getClickCount()) + 1) + "");
							ToastHelper.showToast(PlayMusicActivity.this, "点赞成功！");
						}
						break;
					}
					
					// Notifies the list screen first, then redraws this screen with the new flags
					// and counts.
					sendRefresh();
					setViewData();
				} else {
					ToastHelper.showToast(PlayMusicActivity.this, ApiConstants.getErrorMessage(responseInfo));
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				// On network failure only a toast appears, and no local state changes.
				ToastHelper.showToast(PlayMusicActivity.this, "服务器繁忙，请稍后再试！");
			}
		});
	}

	@Override
	public void loginSuccess() {

	}
	
	
	/**
	 * Shows the waiting dialog and posts the item id, adding memid when logged in. The result
	 * object's "SendModel" string is parsed as a JSON array, and its first element becomes the new
	 * homeTypeBean via Gson.
	 */
	private void requestBeanData() {

		showWaiting("正在处理，请稍等");

		final RequestParams params = new RequestParams();
		params.addBodyParameter("id", homeTypeBean.getId());
		if (UserPrefs.isLoggedIn(this)) {
			params.addBodyParameter("memid", UserPrefs.getUserBean(this).getId());
		}
		httpHelper.post("GetIndexMemidID", params, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				if (ApiConstants.isSuccess(responseInfo)) {
					JSONObject jsonObject;
					try {
						jsonObject = new JSONObject(ApiConstants.getResult(responseInfo));
						// SendModel is read as a string and parsed a second time as an array. An
						// empty array makes getString(0) throw JSONException, which is caught, so
						// the old bean stays.
						JSONArray jsonArray = new JSONArray(jsonObject.getString("SendModel"));
						Gson gson = new Gson();
						homeTypeBean = gson.fromJson(jsonArray.getString(0), HomeTypeBean.class);
						setViewData();
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					ToastHelper.showToast(PlayMusicActivity.this, ApiConstants.getErrorMessage(responseInfo));
				}
				// Runs after both the success and error branches. onFailure dismisses too, so the
				// dialog always closes.
				dismissWaiting();
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				ToastHelper.showToast(PlayMusicActivity.this, "服务器繁忙，请稍后再试！");
				dismissWaiting();
			}
		});
	}

	/**
	 * Tells the screen that opened this one to reload. The action depends on inType, and the
	 * broadcast carries the original index.
	 */
	public void sendRefresh() {
		Intent intent = new Intent();
		if (inType == 1) {
			intent.setAction("HomeRefresh");
		} else {
			intent.setAction("MeCollectRefresh");
		}

		intent.putExtra("index", index);
		sendBroadcast(intent);
	}

	/*****************************************************************************************************/

	class SeekBarChangeEvent implements SeekBar.OnSeekBarChangeListener {

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {

		}

		/**
		 * Sends the bar's progress, which is on the service's duration scale, with
		 * PROGRESS_CHANGE.
		 */
		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {

			intent = new Intent(PlayMusicActivity.this, PlayerService.class);
			intent.putExtra("progress", seekBar.getProgress());
			intent.putExtra("MSG", PROGRESS_CHANGE);
			startService(intent);

		}

	}

	/**
	 * Resets the bar to 0, unselects the play button, and sets the time label to "00.00".
	 */
	public class PlaybackCompletionListener implements MediaPlayer.OnCompletionListener {
		@Override
		public void onCompletion(MediaPlayer mp) {
			sb_play.setProgress(0);
			tv_play_start.setSelected(false);
			tv_play_time.setText("00.00");
		}
	}

	/**
	 * Registered for call-state changes in setViewData. The cases distinguish off-hook, ringing
	 * and idle.
	 */
	private final class PhoneCallStateListener extends PhoneStateListener {
		@Override
		public void onCallStateChanged(int state, String incomingNumber) {
			switch (state) {
			case TelephonyManager.CALL_STATE_OFFHOOK:// 通话状态
				break;
			case TelephonyManager.CALL_STATE_RINGING:// 来电
				break;
			case TelephonyManager.CALL_STATE_IDLE:// 挂断
				break;
			}
		}
	}
}

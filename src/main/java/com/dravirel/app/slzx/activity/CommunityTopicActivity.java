/*
 * Shows one community post with its paged comments, a reply box and actions to collect, share and
 * delete it. The post is either an authority topic (topic 0, held in CommunityOneBean) or a user
 * post (topic 1, held in CommunityTwoBean). On start, requestBeanData fetches a fresh copy of the
 * post. Its callback replaces the bean, asks for comment page 1 and calls setViewData, which
 * builds the header and an empty comment list bound to the adapter. CommentHandler messages set
 * who a reply goes to (isBackTopic, isBackEnd, commentBean, pPosition), and the keyboard listener
 * resets it when the keyboard closes. A successful reply, collect or share sends a broadcast so
 * other screens can refresh.
 */
package com.dravirel.app.slzx.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lidroid.xutils.view.annotation.event.OnItemClick;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.dravirel.app.slzx.R;
import com.dravirel.app.slzx.adapter.CommunityTopicAdapter;
import com.dravirel.app.slzx.adapter.CommunityTwoOneAdapter;
import com.dravirel.app.slzx.bean.CommunityCommentBean;
import com.dravirel.app.slzx.bean.CommunityOneBean;
import com.dravirel.app.slzx.bean.CommunityTwoBean;
import com.dravirel.app.slzx.bean.HomeTypeBean;
import com.dravirel.app.slzx.common.ApiConstants;
import com.dravirel.app.slzx.common.ImageOptions;
import com.dravirel.app.slzx.common.UserPrefs;
import com.dravirel.app.slzx.common.ToastHelper;
import com.dravirel.app.slzx.dialog.MeShareDialog;
import com.dravirel.app.slzx.dialog.UploadAvatarDialog;
import com.dravirel.app.slzx.widget.CircleImageView;
import com.dravirel.app.slzx.widget.MyGridView;
import com.dravirel.app.slzx.widget.MyListView;
import com.dravirel.app.slzx.widget.PullToRefreshView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

@ContentView(R.layout.activity_community_topic)
@SuppressLint("NewApi")
public class CommunityTopicActivity extends BaseActivity implements PullToRefreshView.OnFooterRefreshListener {

	/**
	 * Root layout; its global layout listener is how the keyboard's open or closed state is
	 * detected.
	 */
	@ViewInject(R.id.ll_community_topic)
	LinearLayout ll_community_topic;
	/**
	 * Hidden after the first successful comment page response, even an empty one.
	 */
	@ViewInject(R.id.ll_loading)
	LinearLayout ll_loading;

	/**
	 * Only the footer (load more) is active; pull-down refresh is turned off in initViewData.
	 */
	@ViewInject(R.id.ptrv_content)
	PullToRefreshView ptrv_content;

	/**
	 * Header block for authority topics, made visible only when topic is 0.
	 */
	@ViewInject(R.id.ll_authority)
	LinearLayout ll_authority;
	@ViewInject(R.id.iv_authority_content)
	ImageView iv_authority_content;
	@ViewInject(R.id.tv_authority_content)
	TextView tv_authority_content;
	/**
	 * Comment count text, raised by one locally after each successful top-level reply.
	 */
	@ViewInject(R.id.tv_authority_comment)
	TextView tv_authority_comment;
	@ViewInject(R.id.tv_authority_look)
	TextView tv_authority_look;

	/**
	 * Header block for user posts, made visible only when topic is 1.
	 */
	@ViewInject(R.id.ll_user)
	LinearLayout ll_user;
	@ViewInject(R.id.iv_user_head)
	CircleImageView iv_user_head;
	@ViewInject(R.id.tv_user_name)
	TextView tv_user_name;
	@ViewInject(R.id.tv_user_time)
	TextView tv_user_time;
	@ViewInject(R.id.tv_user_content)
	TextView tv_user_content;

	/**
	 * Pictures of a user post; tapping any cell opens ShowPicActivity with the whole list.
	 */
	@ViewInject(R.id.gv_user_content_pic)
	MyGridView gv_user_content_pic;

	/**
	 * Top-level comments, filled from commentBeans through topicAdapter.
	 */
	@ViewInject(R.id.lv_comment_content)
	MyListView lv_comment_content;

	/**
	 * Made visible only when fromType is 1, where collect and share are hidden instead.
	 */
	@ViewInject(R.id.tv_delete)
	TextView tv_delete;
	/**
	 * Swapped with tv_send by the keyboard listener: this shows while the keyboard is closed.
	 */
	@ViewInject(R.id.ll_collect_share)
	LinearLayout ll_collect_share;
	@ViewInject(R.id.ll_collect)
	RelativeLayout ll_collect;
	/**
	 * Its selected state mirrors the bean's sc flag being "1".
	 */
	@ViewInject(R.id.tv_collect_icon)
	TextView tv_collect_icon;
	@ViewInject(R.id.ll_share)
	RelativeLayout ll_share;
	/**
	 * Its selected state mirrors the bean's fx flag being "1".
	 */
	@ViewInject(R.id.tv_share_icon)
	TextView tv_share_icon;

	/**
	 * Reply input. Its text and hint are reset by the keyboard listener whenever the keyboard is
	 * seen closed.
	 */
	@ViewInject(R.id.et_comment)
	EditText et_comment;
	@ViewInject(R.id.tv_send)
	TextView tv_send;

	// titlebar
	@ViewInject(R.id.tv_title)
	TextView tv_title;

	private int fromType; // 1：个人中心 0：社区

	/**
	 * Used to show the keyboard when a comment is tapped and to hide it after a reply request
	 * ends.
	 */
	private InputMethodManager imm;
	/**
	 * Shared field reused for each outgoing intent.
	 */
	private Intent intent;
	/**
	 * Index of the tapped comment: top-level for message 0, or a child index under pPosition for
	 * message 1.
	 */
	private int position;
	/**
	 * Index of the top-level comment that owns a tapped child reply.
	 */
	private int pPosition;
	/**
	 * 1-based page of comments, 10 per request.
	 */
	private int pageIndex = 1;

	private int topic; // 0：权威发布 1：个人发布
	private CommunityOneBean oneBean;
	private CommunityTwoBean twoBean;
	private CommunityTopicAdapter topicAdapter;
	private CommunityTwoOneAdapter twoOneAdapter; // 个人用户的个人发布图片

	/**
	 * While true, requestBack sends pid "0" and appends the result as a new top-level comment;
	 * otherwise the reply targets commentBean.
	 */
	private boolean isBackTopic = true; // 是否是对话题回复
	/**
	 * Only read when isBackTopic is false: true appends the new reply to the children of the
	 * comment at pPosition.
	 */
	private boolean isBackEnd = false; // 是否是二级回复的三级回复
	/**
	 * Trimmed input captured by isWriteOk just before requestBack reads it.
	 */
	private String backContent;

	/**
	 * Created in setViewData and handed to topicAdapter by reference, so addAll plus
	 * notifyDataSetChanged shows each new page.
	 */
	private ArrayList<CommunityCommentBean> commentBeans;
	// 当前被回复的评论
	private CommunityCommentBean commentBean;

	// 个人发布的图片
	private ArrayList<String> contentPics;

	/**
	 * Source of the id for requestBeanData and requestClick when inType is 2.
	 */
	private HomeTypeBean homeTypeBean;

	// 共用的分享dialog
	private MeShareDialog meShareDialog;
	/**
	 * Rebuilt on each share confirm; its result reaches myShareListener.
	 */
	private ShareAction shareAction;
	// umeng分享结果的回调监听
	ShareResultListener myShareListener = new ShareResultListener();

	/**
	 * Opened in DELETE_TYPE mode to confirm deleting a user post.
	 */
	private UploadAvatarDialog uploadAvatarDialog;

	// 从我的收藏跳转来
	private int inType;

	// 我的发布
	private int mePosition;

	private ImageLoader imageLoader;

	/**
	 * Injection has to finish before initViewData, which uses the injected views at once;
	 * tintManager comes from BaseActivity.
	 */
	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 修改状态栏颜色
		tintManager.setStatusBarTintResource(R.color.TitleBg);
		ViewUtils.inject(this);

		initViewData();
	}

	private void initViewData() {
		// Defaults when an extra is missing: inType 1, fromType 0, topic 0, position 0.
		inType = getIntent().getIntExtra("inType", 1);
		homeTypeBean = (HomeTypeBean) getIntent().getSerializableExtra("homeTypeBean");

		fromType = getIntent().getIntExtra("fromType", 0);
		mePosition = getIntent().getIntExtra("position", 0);

		topic = getIntent().getIntExtra("topic", 0);
		// Beans from the intent supply only the ids used to fetch fresh copies; requestBeanData
		// replaces them on success.
		oneBean = (CommunityOneBean) getIntent().getSerializableExtra("oneBean");
		twoBean = (CommunityTwoBean) getIntent().getSerializableExtra("twoBean");

		// Pull-down is turned off, so only onFooterRefresh ever loads more.
		ptrv_content.setEnablePullTorefresh(false);
		ptrv_content.setOnFooterRefreshListener(this);

		imageLoader = ImageLoader.getInstance();
		imm = (InputMethodManager) this.getSystemService(INPUT_METHOD_SERVICE);
		// With fromType 1, collect and share are hidden and delete is shown instead.
		if (1 == fromType) {
			ll_collect.setVisibility(View.GONE);
			ll_share.setVisibility(View.GONE);
			tv_delete.setVisibility(View.VISIBLE);
		}
		if (topic == 0) {
			// On entry a status-4 click is recorded for the topic type (2) or the personal post
			// type (3); a guest sends an empty memid.
			requestClick(4, 2, 0);
		} else {
			requestClick(4, 3, 0);
		}
		// The header and comment list are built only after this fetch succeeds; until then
		// commentBeans and topicAdapter are null.
		requestBeanData();

		// Checks the keyboard on every layout pass of the root view.
		ll_community_topic.getViewTreeObserver().addOnGlobalLayoutListener(new KeyboardVisibilityListener());

		et_comment.setOnEditorActionListener(new MyOnEditorAction());
	}

	/**
	 * Runs only from requestBeanData's success path, after the bean for the current topic has been
	 * replaced. Image URLs are built by adding the bean's relative path to the server base. Flags
	 * count as set only when they are "1" after trimming.
	 */
	private void setViewData() {
		switch (topic) {
		case 0:
			tv_title.setText("话题");

			ll_user.setVisibility(View.GONE);
			ll_authority.setVisibility(View.VISIBLE);

			String picUrl = "http://server.example" + oneBean.getPicUrl();
			imageLoader.displayImage(picUrl, iv_authority_content, ImageOptions.EXACT_SCALE_OPTIONS);
			tv_authority_content.setText(oneBean.getContent());
			tv_authority_comment.setText(oneBean.getCommentNum());
			tv_authority_look.setText(oneBean.getLookNum());

			if (oneBean.getSc() != null && "1".equals(oneBean.getSc().trim())) {
				tv_collect_icon.setSelected(true);
			} else {
				tv_collect_icon.setSelected(false);
			}
			if (oneBean.getFx() != null && "1".equals(oneBean.getFx().trim())) {
				tv_share_icon.setSelected(true);
			} else {
				tv_share_icon.setSelected(false);
			}

			et_comment.setHint("发表话题评论...");

			break;
		case 1:
			tv_title.setText("话题详情");
			ll_authority.setVisibility(View.GONE);
			ll_user.setVisibility(View.VISIBLE);
			picUrl = "http://server.example" + twoBean.getHeadUrl();
			imageLoader.displayImage(picUrl, iv_user_head, ImageOptions.EXACT_SCALE_OPTIONS);
			tv_user_name.setText(twoBean.getName());
			tv_user_time.setText(twoBean.getSendTime());
			tv_user_content.setText(twoBean.getContent());
			contentPics = twoBean.getContentPics();
			twoOneAdapter = new CommunityTwoOneAdapter();
			twoOneAdapter.setContentPics(contentPics);
			gv_user_content_pic.setAdapter(twoOneAdapter);

			if (twoBean.getSc() != null && "1".equals(twoBean.getSc().trim())) {
				tv_collect_icon.setSelected(true);
			} else {
				tv_collect_icon.setSelected(false);
			}
			// For user posts the share icon is left as it is when fx is null.
			if (twoBean.getFx() != null) {
				tv_share_icon.setSelected("1".equals(twoBean.getFx().trim()));
			}

			et_comment.setHint("写评论...");

		default:
			break;
		}
		// A new list on every call. The comment page request sent just before this call adds its
		// results here, because its callback runs later.
		commentBeans = new ArrayList<CommunityCommentBean>();
		topicAdapter = new CommunityTopicAdapter(commentBeans, new CommentHandler(this));
		lv_comment_content.setAdapter(topicAdapter);
	}

	/**
	 * One handler for the title back button, collect, share, send and delete taps.
	 */
	@OnClick({ R.id.tv_title_left, R.id.tv_collect_icon, R.id.tv_share_icon, R.id.tv_send, R.id.tv_delete })
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.tv_title_left:
			finish();
			break;
		case R.id.tv_collect_icon:
			// Collect sends stype 2 for topics and 3 for user posts. It sends sadd 2 (cancel) when
			// sc is already "1", and 1 (add) otherwise. Guests are sent to LoginActivity instead.
			if (UserPrefs.isLoggedIn(this)) {
				if (topic == 0) {
					if ("1".equals(oneBean.getSc())) {
						requestClick(2, 2, 2);
					} else {
						requestClick(2, 2, 1);
					}
				} else {
					if ("1".equals(twoBean.getSc())) {
						requestClick(2, 3, 2);
					} else {
						requestClick(2, 3, 1);
					}
				}
			} else {
				intent = new Intent(this, LoginActivity.class);
				startActivity(intent);
			}
			break;
		case R.id.tv_share_icon:
			// Opening the dialog records nothing; the share is recorded only when the share SDK
			// reports success to ShareResultListener.
			meShareDialog = new MeShareDialog();
			meShareDialog.setBackOff(new ShareDialogCallback());
			meShareDialog.show(getSupportFragmentManager(), "MeShareDialog");
			break;
		case R.id.tv_send:
			sendComment();
			break;
		case R.id.tv_delete:
			delete();
			break;

		default:
			break;
		}
	}

	@OnItemClick({ R.id.gv_user_content_pic })
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		switch (parent.getId()) {
		case R.id.gv_user_content_pic:
			intent = new Intent(this, ShowPicActivity.class);
			Bundle bundle = new Bundle();
			bundle.putStringArrayList("picBeans", contentPics);
			bundle.putInt("type", 1);
			intent.putExtras(bundle);
			startActivity(intent);
			break;

		default:
			break;
		}
	}

	/**
	 * Deletion waits for the dialog's confirm, which calls requestDelete.
	 */
	private void delete() {
		uploadAvatarDialog = new UploadAvatarDialog();
		uploadAvatarDialog.setBackOff(new DeleteDialogCallback());
		uploadAvatarDialog.setType(UploadAvatarDialog.DELETE_TYPE);

		uploadAvatarDialog.show(getSupportFragmentManager(), "UploadAvatarDialog");
	}

	/**
	 * Guests go to LoginActivity. Empty input stops here with a toast from isWriteOk, which also
	 * stores backContent. On a user post, its author cannot reply to the post itself. Replies to
	 * comments pass here; replying to one's own comment is blocked earlier, in CommentHandler.
	 */
	private void sendComment() {
		if (UserPrefs.isLoggedIn(this)) {
			if (isWriteOk()) {
				if (topic != 0) {
					if (isBackTopic) {
						if (twoBean.getMemid().equals(UserPrefs.getUserBean(this).getId())) {
							ToastHelper.showToast(this, "自己不能回复自己");
						} else {
							requestBack();
						}
					} else {
						requestBack();
					}
				} else {
					requestBack();
				}
			}
		} else {
			intent = new Intent(this, LoginActivity.class);
			startActivity(intent);
		}
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// pageIndex is raised before the request. The callback undoes the raise when the page
		// comes back empty or the request fails.
		pageIndex++;
		switch (topic) {
		case 0:
			requestIssueData();
			break;
		case 1:
			requestUserData();
			break;

		default:
			break;
		}

	}

	/**
	 * Ends the footer loading state; every success and failure path of both page requests calls
	 * it.
	 */
	private void stopLoad() {
		ptrv_content.onFooterRefreshComplete();
	}

	/**
	 * Loads one page of authority-topic comments (pagesize 10, pageindex, topic id). Example: a
	 * footer pull makes pageIndex 3; an empty page sets it back to 2, so the next pull asks for
	 * page 3 again.
	 */
	public void requestIssueData() {
		RequestParams ps = new RequestParams();
		ps.addBodyParameter("pagesize", "10");
		ps.addBodyParameter("pageindex", pageIndex + "");
		ps.addBodyParameter("Id", oneBean.getId());

		httpHelper.post("IssueTopicComList", ps, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				if (ApiConstants.isSuccess(responseInfo)) {
					String result = ApiConstants.getResult(responseInfo);
					Gson gson = new Gson();
					ArrayList<CommunityCommentBean> beans = gson.fromJson(result,
							new TypeToken<ArrayList<CommunityCommentBean>>() {
							}.getType());
					// A null or empty list is treated as no more comments, and the page number is
					// set back.
					if (beans != null && beans.size() > 0) {
						commentBeans.addAll(beans);
						topicAdapter.notifyDataSetChanged();
					} else {
						pageIndex = pageIndex - 1;
					}

					// The loading view is hidden on any successful response, whether or not it had
					// items.
					ll_loading.setVisibility(View.GONE);
				} else {
					pageIndex = pageIndex - 1;
					ToastHelper.showToast(CommunityTopicActivity.this, ApiConstants.getErrorMessage(responseInfo));
				}

				stopLoad();
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				pageIndex = pageIndex - 1;
				ToastHelper.showToast(CommunityTopicActivity.this, "服务器繁忙，请稍后再试！");
				stopLoad();
			}
		});

	}

	/**
	 * Same paging as requestIssueData, but for user-post comments from UserCardComList; changes to
	 * one usually belong in both.
	 */
	public void requestUserData() {
		RequestParams ps = new RequestParams();
		ps.addBodyParameter("pagesize", "10");
		ps.addBodyParameter("pageindex", pageIndex + "");
		ps.addBodyParameter("Id", twoBean.getId());

		httpHelper.post("UserCardComList", ps, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				if (ApiConstants.isSuccess(responseInfo)) {
					String result = ApiConstants.getResult(responseInfo);
					Gson gson = new Gson();
					ArrayList<CommunityCommentBean> beans = gson.fromJson(result,
							new TypeToken<ArrayList<CommunityCommentBean>>() {
							}.getType());
					if (beans != null && beans.size() > 0) {
						commentBeans.addAll(beans);
						topicAdapter.notifyDataSetChanged();
					} else {
						pageIndex = pageIndex - 1;
					}

					ll_loading.setVisibility(View.GONE);
				} else {
					pageIndex = pageIndex - 1;
					ToastHelper.showToast(CommunityTopicActivity.this, ApiConstants.getErrorMessage(responseInfo));
				}

				stopLoad();
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				pageIndex = pageIndex - 1;
				ToastHelper.showToast(CommunityTopicActivity.this, "服务器繁忙，请稍后再试！");
				stopLoad();
			}
		});
	}

	/**
	 * Sends backContent as the reply. pid is "0" for a reply to the post, or the target comment's
	 * id. isid is the post id, and the endpoint depends on topic.
	 */
	public void requestBack() {
		showWaiting("正在处理...");

		RequestParams ps = new RequestParams();
		ps.addBodyParameter("title", backContent);
		ps.addBodyParameter("memid", UserPrefs.getUserBean(this).getId());
		if (isBackTopic) {
			ps.addBodyParameter("pid", "0");
		} else {
			ps.addBodyParameter("pid", commentBean.getId());
		}

		String uri = "";
		if (topic == 0) {
			ps.addBodyParameter("isid", oneBean.getId());
			uri = "IssueTopicComBack";
		} else {
			ps.addBodyParameter("isid", twoBean.getId());
			uri = "UserCardComBack";
		}
		httpHelper.post(uri, ps, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				if (ApiConstants.isSuccess(responseInfo)) {
					String result = ApiConstants.getResult(responseInfo);
					Gson gson = new Gson();
					// The reply is placed using isBackTopic and isBackEnd as they stand when the
					// response arrives.
					CommunityCommentBean bean = gson.fromJson(result, CommunityCommentBean.class);
					if (isBackTopic) {
						// A new top-level reply goes to the end of the list, whatever page has
						// been loaded.
						commentBeans.add(bean);
						if (topic == 0) {
							// 回复成功+1
							oneBean.setCommentNum(
									Integer.parseInt(oneBean.getCommentNum()) + 1 + "");
							tv_authority_comment.setText(oneBean.getCommentNum());
						} else {
							twoBean.setCommentNum(
									Integer.parseInt(twoBean.getCommentNum()) + 1 + "");
							tv_authority_comment.setText(twoBean.getCommentNum());
						}
						topicAdapter.notifyDataSetChanged();
					} else {
						// For a reply to a child reply, the new item joins the children of its
						// top-level parent at pPosition. Otherwise it joins the target comment's
						// children, and that list is created if it is null. Each affected child
						// adapter is refreshed as well as the outer adapter.
						if (isBackEnd) {
							commentBeans.get(pPosition).getCommentBeans().add(bean);
							commentBeans.get(pPosition).getTwoTwoAdapter().notifyDataSetChanged();
						} else {
							if (commentBean.getCommentBeans() == null) {
								commentBean.setCommentBeans(new ArrayList<CommunityCommentBean>());
							}
							commentBean.getCommentBeans().add(bean);
							commentBean.getTwoTwoAdapter().notifyDataSetChanged();
						}
						topicAdapter.notifyDataSetChanged();
					}
					replySuccess();
					ToastHelper.showToast(CommunityTopicActivity.this, "回复成功！");
				} else {
					ToastHelper.showToast(CommunityTopicActivity.this, ApiConstants.getErrorMessage(responseInfo));
				}
				// The keyboard is hidden whatever the outcome. When it closes, the keyboard
				// listener resets the reply target to the post and clears the input.
				imm.hideSoftInputFromWindow(et_comment.getWindowToken(), 0);

				dismissWaiting();
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				ToastHelper.showToast(CommunityTopicActivity.this, "服务器繁忙，请稍后再试！");
				imm.hideSoftInputFromWindow(et_comment.getWindowToken(), 0);

				dismissWaiting();
			}
		});

	}

	/**
	 * With inType 1 it broadcasts "ReplySuccess" with type 1 for user posts or 0 for topics. Any
	 * other inType broadcasts "MeCollectRefresh" with no extras.
	 */
	public void replySuccess() {
		Intent intent = new Intent();
		if (inType == 1) {
			intent.setAction("ReplySuccess");
			if (1 == topic) {
				intent.putExtra("type", 1);
			} else {
				intent.putExtra("type", 0);
			}
		} else {
			intent.setAction("MeCollectRefresh");
		}
		sendBroadcast(intent);
	}

	/**
	 * Whitespace-only text counts as empty. Valid text is trimmed and stored in backContent as a
	 * side effect.
	 */
	public boolean isWriteOk() {
		boolean isOk = true;
		if (et_comment.getText() == null || "".equals(et_comment.getText().toString().trim())) {
			isOk = false;
			ToastHelper.showToast(this, "请输入内容");
		} else {
			backContent = et_comment.getText().toString().trim();
		}
		return isOk;
	}

	/**
	 * Sends from the keyboard's Go action or the Enter key.
	 */
	public class MyOnEditorAction implements TextView.OnEditorActionListener {

		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			boolean actionHandled = false;
			// With no KeyEvent (a plain IME action) it sends at once. With a key event only
			// ACTION_UP sends, so a down and up pair sends once. Both are consumed.
			if (actionId == EditorInfo.IME_ACTION_GO || event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
				if (event == null) {
					sendComment();
				} else {
					switch (event.getAction()) {
					case KeyEvent.ACTION_UP:
						sendComment();
						break;

					default:
						break;
					}
				}
				actionHandled = true;
			}
			return actionHandled;

		}

	}

	/**
	 * Works out whether the soft keyboard is open from how much the visible window frame is
	 * shorter than the root view.
	 */
	public class KeyboardVisibilityListener implements ViewTreeObserver.OnGlobalLayoutListener {

		@Override
		public void onGlobalLayout() {
			Rect r = new Rect();// 获取当前页面可视部分

			ll_community_topic.getWindowVisibleDisplayFrame(r);
			int screenHeight = ll_community_topic.getRootView().getHeight(); // 屏幕高度
			// Example: root height 1920 and visible frame 1100 give 820, so the keyboard is open.
			// A difference of 60 stays at or below 100 and counts as closed.
			int heightDifference = screenHeight - (r.bottom - r.top); // 计算屏幕-可视部分
			boolean visible = heightDifference > 100;

			if (visible) {
				tv_send.setVisibility(View.VISIBLE);
				ll_collect_share.setVisibility(View.GONE);
			} else {
				// Every layout pass with the keyboard closed resets the reply target to the post,
				// clears the typed text and restores the default hint.
				tv_send.setVisibility(View.GONE);
				ll_collect_share.setVisibility(View.VISIBLE);

				isBackTopic = true;
				et_comment.clearFocus();
				et_comment.setText("");
				if (topic == 0) {
					et_comment.setHint("发表话题评论...");
				} else {
					et_comment.setHint("写评论...");
				}
			}
		}

	}

	// 用户点击操作的统一接口
	public void requestClick(int status, int type, int add) {
		// Records a user action on a post via MemberImgTextClick. Callers use status 4 when the
		// screen opens, 2 for collect and 1 for share. Guests send an empty memid.
		showWaiting("正在处理，请稍等");

		RequestParams ps = new RequestParams();
		ps.addBodyParameter("memid", UserPrefs.isLoggedIn(this) ? UserPrefs.getUserBean(this).getId() : "");
		// 操作类型，如 1：分享 2：收藏
		ps.addBodyParameter("Status", status + "");
		// 2：话题 3：个人发布
		ps.addBodyParameter("stype", type + "");
		// 1：添加 2：取消
		ps.addBodyParameter("sadd", add + "");
		// timgid comes from homeTypeBean when inType is 2, from the current bean when inType is 1,
		// and is left out for any other inType.
		if (inType == 2) {
			ps.addBodyParameter("timgid", homeTypeBean.getId());
		} else if (inType == 1) {
			if (topic == 0) {
				ps.addBodyParameter("timgid", oneBean.getId());
			} else {
				ps.addBodyParameter("timgid", twoBean.getId());
			}
		}

		httpHelper.post("MemberImgTextClick", ps, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				if (ApiConstants.isSuccess(responseInfo)) {
					// The server reply gives no new state. A share follows the request's add (one
					// more share of a shared item adds again); a collect is toggled from its previous
					// value. The matching count moves by one, and the icon's selected state follows.
					// Status 1 is share and status 2 is collect.
					switch (status) {
					case 1:
						if (topic == 0) {
							if (2 == add) {
								oneBean.setFx("0");
								// 取消转发
								oneBean.setShareCount(
										Integer.parseInt(oneBean.getShareCount()) - 1 + "");
								tv_share_icon.setSelected(false);
								ToastHelper.showToast(CommunityTopicActivity.this, "取消成功！");
							} else {
								oneBean.setFx("1");
								// Example: shareCount "5" with a share add becomes "6", and fx
								// becomes "1".
								oneBean.setShareCount(
										Integer.parseInt(oneBean.getShareCount()) + 1 + "");
								tv_share_icon.setSelected(true);
								ToastHelper.showToast(CommunityTopicActivity.this, "分享成功！");
							}
						} else {
							if (2 == add) {
								twoBean.setFx("0");
								twoBean.setShareCount(
										Integer.parseInt(twoBean.getShareCount()) - 1 + "");
								tv_share_icon.setSelected(false);
								ToastHelper.showToast(CommunityTopicActivity.this, "取消成功！");
							} else {
								twoBean.setFx("1");
								twoBean.setShareCount(
										Integer.parseInt(twoBean.getShareCount()) + 1 + "");
								tv_share_icon.setSelected(true);
								ToastHelper.showToast(CommunityTopicActivity.this, "分享成功！");
							}
						}

						break;
					case 2:
						if (topic == 0) {
							// Example: sc "1" with collenCount "8" becomes sc "0" and "7"; the
							// next tap sends sadd 1 again.
							if ("1".equals(oneBean.getSc())) {
								oneBean.setSc("0");
								// 取消收藏
								oneBean.setCollenCount(
										Integer.parseInt(oneBean.getCollenCount()) - 1 + "");
								tv_collect_icon.setSelected(false);
								ToastHelper.showToast(CommunityTopicActivity.this, "取消成功！");
							} else {
								oneBean.setSc("1");
								oneBean.setCollenCount(
										Integer.parseInt(oneBean.getCollenCount()) + 1 + "");
								tv_collect_icon.setSelected(true);
								ToastHelper.showToast(CommunityTopicActivity.this, "收藏成功！");
							}
						} else {
							if ("1".equals(twoBean.getSc())) {
								twoBean.setSc("0");
								twoBean.setCollenCount(
										Integer.parseInt(twoBean.getCollenCount()) - 1 + "");
								tv_collect_icon.setSelected(false);
								ToastHelper.showToast(CommunityTopicActivity.this, "取消成功！");
							} else {
								twoBean.setSc("1");
								twoBean.setCollenCount(
										Integer.parseInt(twoBean.getCollenCount()) + 1 + "");
								tv_collect_icon.setSelected(true);
								ToastHelper.showToast(CommunityTopicActivity.this, "收藏成功！");
							}
						}
						break;

					default:
						break;
					}
					// Runs for every successful status, including the status-4 record sent on
					// entry, so that also broadcasts a refresh.
					replySuccess();
				} else {
					ToastHelper.showToast(CommunityTopicActivity.this, ApiConstants.getErrorMessage(responseInfo));
				}

				dismissWaiting();
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				ToastHelper.showToast(CommunityTopicActivity.this, "服务器繁忙，请稍后再试！");
				dismissWaiting();
			}
		});
	}

	/**
	 * Cancel and error only show a toast. On success it records the share with sadd 1, stype 2 for
	 * topics or 3 for user posts.
	 */
	private class ShareResultListener implements UMShareListener {

		@Override
		public void onCancel(SHARE_MEDIA platform) {
			ToastHelper.showToast(CommunityTopicActivity.this, "分享取消了");
		}

		@Override
		public void onError(SHARE_MEDIA platform, Throwable t) {
			ToastHelper.showToast(CommunityTopicActivity.this, "分享失败了");
		}

		@Override
		public void onResult(SHARE_MEDIA platform) {
			ToastHelper.showToast(CommunityTopicActivity.this, "分享成功了");

			if (topic == 0) {
				requestClick(1, 2, 1);
			} else {
				requestClick(1, 3, 1);
			}
		}

	}

	/**
	 * Handles messages posted through this handler, which setViewData passes to
	 * CommunityTopicAdapter. what 0 is a tap on a top-level comment, 1 a tap on a child reply, and
	 * 2 expands a comment's replies. Positions come in the message bundle.
	 */
	public static class CommentHandler extends Handler {

		CommunityTopicActivity activity;

		public CommentHandler(CommunityTopicActivity ac) {
			activity = ac;
		}

		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			// A tap on a comment or a reply switches sending away from the topic ("more", what 2,
			// leaves it); a refused tap on one's own sets it back. The keyboard listener sets it
			// back to true when the keyboard closes.
			activity.isBackTopic = 2 == msg.what && activity.isBackTopic;
			switch (msg.what) {
			case 0:
				activity.pPosition = msg.getData().getInt("pPosition");
				activity.position = msg.getData().getInt("position");
				// For another user's comment, the hint names them and the keyboard opens. For
				// one's own comment a toast refuses, and isBackTopic goes back to true so sending
				// still goes to the post.
				activity.commentBean = activity.commentBeans.get(activity.position);
				if (!activity.commentBean.getMemid().equals(UserPrefs.getUserBean(activity).getId())) {
					activity.et_comment
							.setHint("回复：" + activity.commentBeans.get(activity.position).getResultName());
				}
				activity.isBackEnd = false;
				if (!activity.commentBean.getMemid().equals(UserPrefs.getUserBean(activity).getId())) {
					activity.et_comment.requestFocus();
					activity.imm.showSoftInput(activity.et_comment, InputMethodManager.SHOW_IMPLICIT);
				} else {
					activity.isBackTopic = true;
					ToastHelper.showToast(activity, "自己不能回复自己");
				}
				break;
			case 1:
				activity.pPosition = msg.getData().getInt("pPosition");
				activity.position = msg.getData().getInt("position");
				// The target is child position of top-level comment pPosition; isBackEnd true
				// makes requestBack add the reply under that parent.
				activity.commentBean = activity.commentBeans.get(activity.pPosition).getCommentBeans().get(activity.position);
				if (!activity.commentBean.getMemid().equals(UserPrefs.getUserBean(activity).getId())) {
					activity.et_comment.setHint("回复：" + activity.commentBeans.get(activity.pPosition).getCommentBeans()
							.get(activity.position).getResultName());
				}
				activity.isBackEnd = true;

				if (!activity.commentBean.getMemid().equals(UserPrefs.getUserBean(activity).getId())) {
					activity.et_comment.requestFocus();
					activity.imm.showSoftInput(activity.et_comment, InputMethodManager.SHOW_IMPLICIT);
				} else {
					activity.isBackTopic = true;
					ToastHelper.showToast(activity, "自己不能回复自己");
				}
				break;
			case 2:
				int pPosition = msg.getData().getInt("pPosition");
				// Marks the top-level comment at pPosition as expanded and redraws the list.
				activity.commentBeans.get(pPosition).setDevelop(true);
				activity.topicAdapter.notifyDataSetChanged();
				break;

			default:
				break;
			}

		}

	}

	@Override
	public void loginSuccess() {

	}

	/**
	 * Fetches the current post: status "1" for topics, "2" for user posts. The id comes from
	 * homeTypeBean when inType is 2, otherwise from the bean passed in. Guests send an empty
	 * memid.
	 */
	private void requestBeanData() {
		showWaiting("正在处理，请稍等");
		RequestParams ps = new RequestParams();
		if (topic == 0) {
			// 1:权威发布 2:个人发布
			ps.addBodyParameter("status", "1");
		} else {
			// 1:权威发布 2:个人发布
			ps.addBodyParameter("status", "2");
		}
		if (inType == 2) {
			ps.addBodyParameter("id", homeTypeBean.getId());
		} else {
			if (topic == 0) {
				ps.addBodyParameter("id", oneBean.getId());
			} else {
				ps.addBodyParameter("id", twoBean.getId());
			}
		}
		if (UserPrefs.isLoggedIn(this)) {
			ps.addBodyParameter("memid", UserPrefs.getUserBean(this).getId());
		} else {
			ps.addBodyParameter("memid", "");
		}

		httpHelper.post("GetUserMemidID", ps, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				if (ApiConstants.isSuccess(responseInfo)) {
					try {
						// The result is a JSON array; only its first element is parsed, into the
						// bean for the current topic.
						JSONArray array = new JSONArray(ApiConstants.getResult(responseInfo));
						Gson gson = new Gson();
						if (topic == 0) {
							// An empty array makes getString(0) throw JSONException. That is
							// caught and printed, so no comments load and setViewData is skipped.
							oneBean = gson.fromJson(array.getString(0), CommunityOneBean.class);
							// The page request goes out before setViewData creates commentBeans;
							// its callback fills the new list later.
							requestIssueData();
						} else {
							twoBean = gson.fromJson(array.getString(0), CommunityTwoBean.class);
							requestUserData();
						}
						setViewData();
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					ToastHelper.showToast(CommunityTopicActivity.this, ApiConstants.getErrorMessage(responseInfo));
				}

				// The waiting dialog is dismissed on success, error response and JSON failure
				// alike.
				dismissWaiting();
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				ToastHelper.showToast(CommunityTopicActivity.this, "服务器繁忙，请稍后再试！");

				dismissWaiting();
			}
		});
	}

	/**
	 * Builds and starts a share for the platform picked in MeShareDialog. The text is the post
	 * content, the link is the post's fxurl and the image is the topic picture or the user's head
	 * image.
	 */
	public class ShareDialogCallback implements MeShareDialog.BackOff {

		@Override
		public void confirm(int type) {
			UMImage umImage;
			if (topic == 0) {
				umImage = new UMImage(CommunityTopicActivity.this, "http://server.example" + oneBean.getPicUrl());
			} else {
				umImage = new UMImage(CommunityTopicActivity.this, "http://server.example" + twoBean.getHeadUrl());
			}
			// Dialog types 0 to 3 select WeChat Moments, WeChat, Sina Weibo and QQ.
			switch (type) {
			case MeShareDialog.SHARE_PYQ:
				shareAction = new ShareAction(CommunityTopicActivity.this);
				if (topic == 0) {
					shareAction.setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE).setCallback(myShareListener)
							.withText(oneBean.getContent())
							.withTargetUrl("http://server.example" + oneBean.getFxurl()).withMedia(umImage);
				} else {
					shareAction.setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE).setCallback(myShareListener)
							.withText(twoBean.getContent())
							.withTargetUrl("http://server.example" + twoBean.getFxurl()).withMedia(umImage);
				}

				break;
			case MeShareDialog.SHARE_WX:
				shareAction = new ShareAction(CommunityTopicActivity.this);
				if (topic == 0) {
					shareAction.setPlatform(SHARE_MEDIA.WEIXIN).setCallback(myShareListener)
							.withText(oneBean.getContent())
							.withTargetUrl("http://server.example" + oneBean.getFxurl()).withMedia(umImage);
				} else {
					shareAction.setPlatform(SHARE_MEDIA.WEIXIN).setCallback(myShareListener)
							.withText(twoBean.getContent())
							.withTargetUrl("http://server.example" + twoBean.getFxurl()).withMedia(umImage);
				}
				break;
			case MeShareDialog.SHARE_XLWB:
				shareAction = new ShareAction(CommunityTopicActivity.this);
				if (topic == 0) {
					shareAction.setPlatform(SHARE_MEDIA.SINA).setCallback(myShareListener)
							.withText(oneBean.getContent())
							.withTargetUrl("http://server.example" + oneBean.getFxurl()).withMedia(umImage);
				} else {
					shareAction.setPlatform(SHARE_MEDIA.SINA).setCallback(myShareListener)
							.withText(twoBean.getContent())
							.withTargetUrl("http://server.example" + twoBean.getFxurl()).withMedia(umImage);
				}
				break;
			case MeShareDialog.SHARE_QQ:
				shareAction = new ShareAction(CommunityTopicActivity.this);
				if (topic == 0) {
					shareAction.setPlatform(SHARE_MEDIA.QQ).setCallback(myShareListener).withText(oneBean.getContent())
							.withTargetUrl("http://server.example" + oneBean.getFxurl()).withMedia(umImage);
				} else {
					shareAction.setPlatform(SHARE_MEDIA.QQ).setCallback(myShareListener).withText(twoBean.getContent())
							.withTargetUrl("http://server.example" + twoBean.getFxurl()).withMedia(umImage);
				}
				break;

			default:
				break;
			}
			// The share's outcome goes to myShareListener, which records the share when it
			// succeeds.
			shareAction.share();

			meShareDialog.dismiss();
		}

		@Override
		public void cancle() {
			// Closes the dialog without sharing.
			meShareDialog.dismiss();
		}

	}

	/**
	 * Deletes the user post via UserCardStatus. On success the activity finishes with result code
	 * 1 and the list position from the "position" extra.
	 */
	public void requestDelete() {
		showWaiting("正在处理，请稍等！");

		RequestParams ps = new RequestParams();
		ps.addBodyParameter("id", twoBean.getId());

		httpHelper.post("UserCardStatus", ps, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				if (ApiConstants.isSuccess(responseInfo)) {
					intent = new Intent();
					intent.putExtra("position", mePosition);
					setResult(1, intent);
					ToastHelper.showToast(CommunityTopicActivity.this, "删除成功！");
					finish();
				} else {
					ToastHelper.showToast(CommunityTopicActivity.this, ApiConstants.getErrorMessage(responseInfo));
				}

				dismissWaiting();
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				ToastHelper.showToast(CommunityTopicActivity.this, "服务器繁忙，请稍后再试！");

				dismissWaiting();
			}
		});

	}

	/**
	 * Only confirm and cancle have effects: confirm starts the delete request, and both dismiss
	 * the dialog.
	 */
	public class DeleteDialogCallback implements UploadAvatarDialog.BackOff {

		@Override
		public void take(int type) {

		}

		@Override
		public void pic(int type) {

		}

		@Override
		public void confirm(int type, String content) {
			requestDelete();

			uploadAvatarDialog.dismiss();
		}

		@Override
		public void cancle() {

			uploadAvatarDialog.dismiss();
		}

	}

}

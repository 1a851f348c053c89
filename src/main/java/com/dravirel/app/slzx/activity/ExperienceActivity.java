/*
 * Shows one psychological experience item passed in the intent under "experienceBean": its title,
 * a picture, and its HTML body in a WebView after jsoup has widened every img tag. requestData
 * fetches that item's questions by hid into questionBeans. The start button opens
 * ExperienceQuestionActivity with the questions and the bean only when the user is logged in and
 * the list is non-empty. Otherwise it shows a toast, or opens LoginActivity for a result.
 */
package com.dravirel.app.slzx.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.nostra13.universalimageloader.core.ImageLoader;
import com.dravirel.app.slzx.R;
import com.dravirel.app.slzx.bean.ExperienceBean;
import com.dravirel.app.slzx.bean.ExperienceQuestionBean;
import com.dravirel.app.slzx.common.ApiConstants;
import com.dravirel.app.slzx.common.ImageOptions;
import com.dravirel.app.slzx.common.ToastHelper;
import com.dravirel.app.slzx.common.UserPrefs;

import java.util.ArrayList;

import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

/**
 * 心理体验详情界面
 */
@ContentView(R.layout.activity_experience)
public class ExperienceActivity extends BaseActivity {

	/**
	 * Request code used when starting LoginActivity; onActivityResult only passes the result to
	 * super.
	 */
	public static final int EXPERIENCE_ACTIVITY = 0;
	@ViewInject(R.id.ll_loading)
	LinearLayout ll_loading;
	// 头部
	@ViewInject(R.id.tv_title)
	TextView tv_title;
	@ViewInject(R.id.tv_title_name)
	TextView tv_title_name;
	private ImageLoader imageLoader;
	@ViewInject(R.id.iv_content)
	ImageView iv_content;
	@ViewInject(R.id.wv_content)
	WebView wv_content;
	private Intent intent;
	// 基本信息的Bean
	private ExperienceBean experienceBean;
	// 测试问题的集合
	private ArrayList<ExperienceQuestionBean> questionBeans;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		tintManager.setStatusBarTintResource(R.color.TitleBg);
		ViewUtils.inject(this);
		initViewData();
	}

	/**
	 * 初始化数据
	 */
	private void initViewData() {
		// The activity needs this extra; every later step reads title, pic, content and id from
		// it.
		experienceBean = (ExperienceBean) getIntent().getSerializableExtra("experienceBean");
		// 头部
		tv_title.setText("心理体验");
		tv_title_name.setText(experienceBean.getTitle());
		imageLoader = ImageLoader.getInstance();
		imageLoader.displayImage("http://media.example" + experienceBean.getPic(), iv_content, ImageOptions.EXACT_SCALE_OPTIONS);
		WebSettings wb = wv_content.getSettings();
		// JavaScript is off, so the HTML body is shown only as static markup.
		wb.setJavaScriptEnabled(false); // 不支持js
		wb.setAllowFileAccess(true);
		wb.setBuiltInZoomControls(false); // 该属性不设置为true,任何有关缩放效果的操作都不会生效
		wb.setSupportZoom(false); // 设置是否可以放大或缩小默认true
		wb.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
		wb.setDefaultTextEncodingName("utf-8");
		wb.setCacheMode(WebSettings.LOAD_DEFAULT);
		// Parses the HTML body so each img can be restyled before display.
		Document doc = org.jsoup.Jsoup.parse(experienceBean.getContent());
		Elements imgs = doc.select("img");
		if (imgs.size() != 0) {
			for (Element img : imgs) {
				// Each image gets style width:100% and a height attribute of auto so it fits the
				// WebView width.
				img.attr("style", "width:100%");
				img.attr("height", "auto");
			}
		}
		// Loads the rewritten document as a string with no base URL.
		wv_content.loadDataWithBaseURL(null, doc.toString(), "text/html", "utf-8", null);
		// Created before the request so the start button always sees a list; a tap before the
		// reply arrives finds it empty and shows the no-questions toast.
		questionBeans = new ArrayList<ExperienceQuestionBean>();
		requestData();
	}

	/**
	 * 注解 点击事件
	 */
	@OnClick({ R.id.tv_start, R.id.tv_title_left })
	private void onClick(View view) {
		switch (view.getId()) {
		case R.id.tv_title_left:
			finish();
			break;
		case R.id.tv_start:
			if (UserPrefs.isLoggedIn(ExperienceActivity.this)) {
				// 进入测试界面
				if (questionBeans == null || questionBeans.size() <= 0) {
					ToastHelper.showToast(this, "该测试暂无题目！");
				} else {
					intent = new Intent(this, ExperienceQuestionActivity.class);
					// Both extras travel as Serializable; the bean is read back the same way in
					// initViewData.
					intent.putExtra("questionBeans", questionBeans);
					intent.putExtra("experienceBean", experienceBean);
					startActivity(intent);
				}
			} else {
				intent = new Intent(ExperienceActivity.this, LoginActivity.class);
				// No retry follows login: onActivityResult only calls super and loginSuccess is
				// empty, so the user taps start again.
				ExperienceActivity.this.startActivityForResult(intent, ExperienceActivity.EXPERIENCE_ACTIVITY);
			}
			break;
		}
	}

	@Override
	public void loginSuccess() {
		// 登录后回调此方法
	}

	/**
	 * 获取问题
	 */
	public void requestData() {
		RequestParams params = new RequestParams();
		params.addBodyParameter("hid", experienceBean.getId());
		httpHelper.post("HeartTitleQuery", params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				Gson gson = new Gson();
				if (ApiConstants.isSuccess(responseInfo)) {
					ArrayList<ExperienceQuestionBean> experienceQuestionBeans = gson.fromJson(ApiConstants.getResult(responseInfo),
							new TypeToken<ArrayList<ExperienceQuestionBean>>() {}.getType());
					// Refills the existing list rather than replacing it, so the reference the
					// click handler reads stays the same. ll_loading is hidden only on success.
					questionBeans.clear();
					questionBeans.addAll(experienceQuestionBeans);
					ll_loading.setVisibility(View.GONE);
				} else {
					ToastHelper.showToast(ExperienceActivity.this, ApiConstants.getErrorMessage(responseInfo));
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				ToastHelper.showToast(ExperienceActivity.this, "服务器繁忙，请稍后再试！");
			}
		});
	}
}

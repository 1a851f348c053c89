/*
 * Shows the outcome of a psychological checkup from the ExperienceBean in the "experienceBean"
 * extra: a result remark plus an HTML analysis rendered in a WebView, with links to share or go on
 * to more tests. Before loading, the elements found for "img" in the analysis markup get a
 * full-width style so pictures fit the view. The invite and share buttons open the same
 * MeShareDialog and differ only in shareKind. ShareOptionListener reads shareKind when a
 * platform is picked, to choose between the test title and the result remark as share text.
 * ShareResultListener reports the outcome with a toast.
 */
package com.dravirel.app.slzx.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.dravirel.app.slzx.R;
import com.dravirel.app.slzx.bean.ExperienceBean;
import com.dravirel.app.slzx.common.ToastHelper;
import com.dravirel.app.slzx.dialog.MeShareDialog;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

/**
 * 心理体检的结果
 */
@ContentView(R.layout.activity_experience_result)
public class ExperienceResultActivity extends BaseActivity {
    @ViewInject(R.id.wv_analyze)
    WebView wv_analyze;
    @ViewInject(R.id.tv_type)
    TextView tv_type;
    @ViewInject(R.id.tv_result)
    TextView tv_result;
    @ViewInject(R.id.tv_title)
    TextView tv_title;
    @ViewInject(R.id.ll_loading)
    LinearLayout ll_loading;
    @ViewInject(R.id.tv_more)
    TextView tv_more;

    private Intent intent;
    private ExperienceBean experienceBean;
    /**
     * Value of the "type" extra that hides the more-tests link; any other value, including the
     * default 0, leaves the link visible.
     */
    public static final int ME_EXPERIENCE=1;//我的体检
    private int type; //1:我的体检进行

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
        type=getIntent().getIntExtra("type",0);
        experienceBean=(ExperienceBean) getIntent().getSerializableExtra("experienceBean");
        tv_title.setText("心理体检");
        if(type==ME_EXPERIENCE) tv_more.setVisibility(View.GONE);
        // The type label is always hidden, although its text is still set on the next line.
        tv_type.setVisibility(View.GONE);
        tv_type.setText(experienceBean.getsTypeName());
        tv_result.setText(experienceBean.getBackRemark());
        WebSettings settings=wv_analyze.getSettings();
        // 禁用JavaScript
        settings.setJavaScriptEnabled(false);
        // 设置是否可以访问本地文件
        settings.setAllowFileAccess(true);
        // 设置是否使用内置的缩放机制
        settings.setBuiltInZoomControls(false);
        // 设置是否支持缩放
        settings.setSupportZoom(false);
        // 设置webView的布局方式
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        settings.setDefaultTextEncodingName("utf-8"); //这句话是设置编码
        // 数据缓存的模式
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        // A null or empty analysis is replaced with a waiting notice, so the markup step below has
        // text to work with and the user sees why no analysis appears.
        if(experienceBean.getAnalysisName()==null||"".equals(experienceBean.getAnalysisName())){
            experienceBean.setAnalysisName("请耐心等待，系统会在1-2个工作日内给出分析！");
        }
        //图片宽度自适应
        Document document=Jsoup.parse(experienceBean.getAnalysisName());
        Elements elements=document.select("img");
        // Each matched element gets a width:100% inline style and a height attribute of auto, so
        // pictures scale to the WebView width; when nothing matches, the markup is serialized
        // unchanged.
        if (elements.size()!=0){
            for (Element e : elements) {
                e.attr("style","width:100%");
                e.attr("height","auto");
            }
        }
        // Loads the serialized markup with no base URL as UTF-8 HTML. The loading view is hidden
        // right after this call is made, not when the page finishes rendering.
        wv_analyze.loadDataWithBaseURL(null, document.toString(), "text/html", "utf-8", null);
        ll_loading.setVisibility(View.GONE);
    }


    private MeShareDialog meShareDialog;//分享dialog
    private ShareAction shareAction;//分享
    /**
     * Set by the invite and share buttons just before the dialog opens. ShareOptionListener reads
     * it later to pick the text: 1 gives the test title and 2 the result remark.
     */
    protected int shareKind = 1;//1:邀请  2:分享体检结果
    @OnClick({R.id.tv_title_left, R.id.tv_invite, R.id.tv_share, R.id.tv_more})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_title_left:
                finish();
                break;
            case R.id.tv_invite:
                shareKind = 1;
                // A new dialog is made on each tap and kept in meShareDialog, because the listener
                // dismisses whichever instance is stored there.
                meShareDialog = new MeShareDialog();
                meShareDialog.setBackOff(new ShareOptionListener());
                meShareDialog.show(getSupportFragmentManager(), "MeShareDialog");
                break;
            case R.id.tv_share:
                shareKind = 2;
                meShareDialog = new MeShareDialog();
                meShareDialog.setBackOff(new ShareOptionListener());
                meShareDialog.show(getSupportFragmentManager(), "MeShareDialog");
                break;
            case R.id.tv_more:
                // Opens MasterActivity with tab 1 and closes this screen, so pressing back does
                // not return to the result.
                intent=new Intent(this,MasterActivity.class);
                intent.putExtra("tab",1);
                startActivity(intent);
                finish();
                break;
        }
    }

    /**
     * Receives the platform chosen in MeShareDialog and builds one ShareAction from it. The action
     * carries the test picture as media, the share path as target and text chosen by shareKind;
     * it is then shared and the dialog dismissed.
     */
    public class ShareOptionListener implements MeShareDialog.BackOff {

        //type为0，是微信朋友圈，1是微信好友，2是新浪，3是qq
        @Override
        public void confirm(int type) {
            // The image and the target link are both formed by appending a path from the bean to
            // the same fixed prefix.
            UMImage image = new UMImage(ExperienceResultActivity.this, "http://share.example" + experienceBean.getPic());
            // The four cases differ only in the SHARE_MEDIA constant and the number given to
            // ShareResultListener; the text choice is the same in each.
            switch (type) {
                case MeShareDialog.SHARE_PYQ:
                    shareAction = new ShareAction(ExperienceResultActivity.this);
                    shareAction.setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                            .setCallback(new ShareResultListener(MeShareDialog.SHARE_PYQ))
                            .withTargetUrl("http://share.example" + experienceBean.getFxurl())
                            .withMedia(image);
                    if (shareKind == 1) {
                        shareAction.withText(experienceBean.getTitle());
                    } else if (shareKind == 2) {
                        shareAction.withText(experienceBean.getBackRemark());
                    }
                    break;
                case MeShareDialog.SHARE_WX:
                    shareAction = new ShareAction(ExperienceResultActivity.this);
                    shareAction.setPlatform(SHARE_MEDIA.WEIXIN)
                            .setCallback(new ShareResultListener(MeShareDialog.SHARE_WX))
                            .withTargetUrl("http://share.example" + experienceBean.getFxurl())
                            .withMedia(image);
                    if (shareKind == 1) {
                        shareAction.withText(experienceBean.getTitle());

                    } else if (shareKind == 2) {
                        shareAction.withText(experienceBean.getBackRemark());
                    }
                    break;
                case MeShareDialog.SHARE_XLWB:
                    shareAction = new ShareAction(ExperienceResultActivity.this);
                    shareAction.setPlatform(SHARE_MEDIA.SINA)
                            .setCallback(new ShareResultListener(MeShareDialog.SHARE_XLWB))
                            .withTargetUrl("http://share.example" + experienceBean.getFxurl())
                            .withMedia(image);
                    if (shareKind == 1) {
                        shareAction.withText(experienceBean.getTitle());

                    } else if (shareKind == 2) {
                        shareAction.withText(experienceBean.getBackRemark());
                    }
                    break;
                case MeShareDialog.SHARE_QQ:
                    shareAction = new ShareAction(ExperienceResultActivity.this);
                    shareAction.setPlatform(SHARE_MEDIA.QQ)
                            .setCallback(new ShareResultListener(MeShareDialog.SHARE_QQ))
                            .withTargetUrl("http://share.example" + experienceBean.getFxurl())
                            .withMedia(image);
                    if (shareKind == 1) {
                        shareAction.withText(experienceBean.getTitle());

                    } else if (shareKind == 2) {
                        shareAction.withText(experienceBean.getBackRemark());
                    }
                    break;
            }
            // Shares the action built by the matching case, then closes the dialog that opened
            // this callback.
            shareAction.share();
            meShareDialog.dismiss();
        }

        @Override
        public void cancle() {
            meShareDialog.dismiss();
        }
    }

    /**
     * Reports the share outcome with a toast for success, error or cancel; the platform number is
     * stored when the listener is built in confirm.
     */
    private class ShareResultListener implements UMShareListener {
        private int platform;

        public ShareResultListener(int platform) {
            this.platform = platform;
        }

        @Override
        public void onResult(SHARE_MEDIA share_media) {
            ToastHelper.showToast(ExperienceResultActivity.this, "分享成功了");

        }

        @Override
        public void onError(SHARE_MEDIA share_media, Throwable throwable) {
            ToastHelper.showToast(ExperienceResultActivity.this, "分享失败了");
        }


        @Override
        public void onCancel(SHARE_MEDIA share_media) {
            ToastHelper.showToast(ExperienceResultActivity.this, "分享取消了");
            switch (platform) {

            }
        }
    }

    @Override
    public void loginSuccess() {

    }
}

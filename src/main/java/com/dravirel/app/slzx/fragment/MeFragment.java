/*
 * Shows the personal-center screen: the header shows whether a user is logged in, and taps open
 * account screens, sending logged-out users to LoginActivity for the five account entries. Login
 * and settings are started with ME_FRAGMENT_CODE, and returning from them, like loginSuccess,
 * reruns initViewData, which redraws the header and fetches the share link again through
 * getVersionData. That link is held in sharedUrl and used by ShareDialogCallback once the user
 * picks a platform in MeShareDialog. An "UpdateInfoSuccess" broadcast redraws the header from the
 * saved user data.
 */
package com.dravirel.app.slzx.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;
import com.umeng.analytics.social.UMPlatformData;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.dravirel.app.slzx.R;
import com.dravirel.app.slzx.activity.LoginActivity;
import com.dravirel.app.slzx.activity.MeAboutActivity;
import com.dravirel.app.slzx.activity.MeAppointmentActivity;
import com.dravirel.app.slzx.activity.MeCollectActivity;
import com.dravirel.app.slzx.activity.MeCommunityActivity;
import com.dravirel.app.slzx.activity.MeExperienceActivity;
import com.dravirel.app.slzx.activity.MeSettingActivity;
import com.dravirel.app.slzx.activity.PersonalCenterActivity;
import com.dravirel.app.slzx.common.ApiConstants;
import com.dravirel.app.slzx.common.ImageOptions;
import com.dravirel.app.slzx.common.UserPrefs;
import com.dravirel.app.slzx.common.ToastHelper;
import com.dravirel.app.slzx.dialog.MeShareDialog;
import com.dravirel.app.slzx.widget.CircleImageView;

public class MeFragment extends BaseFragment {
    @ViewInject(R.id.tv_username) TextView tv_username;
    @ViewInject(R.id.tv_phone) TextView tv_phone;
    @ViewInject(R.id.iv_head) CircleImageView iv_head;
    @ViewInject(R.id.tv_unLogin) TextView tv_unLogin;

    @ViewInject(R.id.tv_title) TextView tv_title;
    @ViewInject(R.id.tv_title_left) TextView tv_title_left;

    private Intent intent;

    /**
     * Dialog opened by the friend entry; kept in a field so ShareDialogCallback can close it.
     */
    private MeShareDialog meShareDialog;

    private UpdateInfoBroadcastReceiver updateInfoBroadcastReceiver;

    /**
     * Request code for LoginActivity and MeSettingActivity; onActivityResult reruns initViewData
     * for it whatever resultCode comes back, so a cancelled login redraws the header too.
     */
    public static final int ME_FRAGMENT_CODE = 0;

    /**
     * Last ShareAction built by ShareDialogCallback.confirm; each platform case replaces it before
     * share() is called.
     */
    private ShareAction shareAction;

    /**
     * Link target of every share; it keeps its initial value until a VersionNo request succeeds.
     */
    private String sharedUrl = "";

    /**
     * ImageLoader singleton, fetched in initViewData; updateInfoSuccess relies on that having run.
     */
    private ImageLoader imageLoader;

    /**
     * Puts index in the arguments Bundle so it survives re-creation of the fragment.
     */
    public static MeFragment newInstance(int index) {
        MeFragment meFragment = new MeFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("index", index);
        meFragment.setArguments(bundle);
        return meFragment;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only ME_FRAGMENT_CODE is acted on; results for other request codes are ignored.
        switch (requestCode) {
            case ME_FRAGMENT_CODE:
                // initViewData registers its receiver only on its first run, so coming back here or
                // through loginSuccess adds none; onDestroy unregisters it.
                initViewData();
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_me, container, false);
        ViewUtils.inject(this, view);
        return view;
    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs once the view is injected and the activity attached, since initViewData calls
        // getActivity() to register the receiver.
        initViewData();
    }

    private void initViewData() {
        if (updateInfoBroadcastReceiver == null) {
            updateInfoBroadcastReceiver = new UpdateInfoBroadcastReceiver();
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("UpdateInfoSuccess");
            getActivity().registerReceiver(updateInfoBroadcastReceiver, intentFilter);
        }

        tv_title.setText("个人中心");
        tv_title_left.setVisibility(View.INVISIBLE);
        // The share link is fetched again on every run, so coming back from login or settings
        // refreshes it.
        getVersionData();
        imageLoader = ImageLoader.getInstance();

        // Both branches set all four header views, so switching between logged in and logged out
        // redraws the header fully: name, phone and avatar with the prompt hidden, or the default
        // avatar with only the prompt.
        if (UserPrefs.isLoggedIn(getContext())) {
            tv_username.setVisibility(View.VISIBLE);
            tv_username.setText(UserPrefs.getUserBean(getContext()).getName());
            tv_phone.setVisibility(View.VISIBLE);
            tv_phone.setText(UserPrefs.getUserBean(getContext()).getTel());
            if (UserPrefs.getUserBean(getContext())!=null&&!"".equals(UserPrefs.getUserBean(getContext()))){
                // The avatar address is the fixed server prefix followed by getPhone(), loaded
                // asynchronously into iv_head.
                imageLoader.displayImage("http://server.example"+UserPrefs.getUserBean(getContext()).getPhone(), iv_head, ImageOptions.EXACT_SCALE_OPTIONS);
            }else {
                iv_head.setImageResource(R.drawable.me_user_head);
            }

            tv_unLogin.setVisibility(View.GONE);
        } else {
            iv_head.setImageResource(R.drawable.me_user_head);
            tv_username.setVisibility(View.GONE);
            tv_phone.setVisibility(View.GONE);
            tv_unLogin.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Each case builds its Intent in the shared intent field. The five account entries need a
     * login: logged-out users get LoginActivity for a result, so the header refreshes on return,
     * and must tap the entry again afterwards. The friend, about and setting entries work without
     * a login.
     */
    @OnClick({R.id.ll_collect, R.id.ll_head, R.id.ll_test, R.id.ll_bespoke, R.id.ll_posts, R.id.ll_friend, R.id.ll_about, R.id.ll_setting})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_collect:
                if (UserPrefs.isLoggedIn(getContext())) {
                    intent = new Intent(getContext(), MeCollectActivity.class);
                    startActivity(intent);
                } else {
                    intent = new Intent(getContext(), LoginActivity.class);
                    startActivityForResult(intent, ME_FRAGMENT_CODE);
                }
                break;
            case R.id.ll_head:
                if (UserPrefs.isLoggedIn(getContext())) {
                    intent = new Intent(getContext(), PersonalCenterActivity.class);
                    startActivity(intent);
                } else {
                    intent = new Intent(getContext(), LoginActivity.class);
                    startActivityForResult(intent, ME_FRAGMENT_CODE);
                }
                break;
            case R.id.ll_test:
                if (UserPrefs.isLoggedIn(getContext())) {
                    intent = new Intent(getContext(), MeExperienceActivity.class);
                    startActivity(intent);
                } else {
                    intent = new Intent(getContext(), LoginActivity.class);
                    startActivityForResult(intent, ME_FRAGMENT_CODE);
                }
                break;
            case R.id.ll_bespoke:
                if (UserPrefs.isLoggedIn(getContext())) {
                    intent = new Intent(getContext(), MeAppointmentActivity.class);
                    startActivity(intent);
                } else {
                    intent = new Intent(getContext(), LoginActivity.class);
                    startActivityForResult(intent, ME_FRAGMENT_CODE);
                }
                break;
            case R.id.ll_posts:
                if (UserPrefs.isLoggedIn(getContext())) {
                    intent = new Intent(getContext(), MeCommunityActivity.class);
                    startActivity(intent);
                } else {
                    intent = new Intent(getContext(), LoginActivity.class);
                    startActivityForResult(intent, ME_FRAGMENT_CODE);
                }
                break;
            case R.id.ll_friend:
                // A new dialog is made on each tap, with a new callback, and kept so the callback
                // can dismiss it.
                meShareDialog = new MeShareDialog();
                meShareDialog.setBackOff(new ShareDialogCallback());
                meShareDialog.show(getFragmentManager(), "MeShareDialog");
                break;
            case R.id.ll_about:
                intent = new Intent(getContext(), MeAboutActivity.class);
                startActivity(intent);
                break;
            case R.id.ll_setting:
                intent = new Intent(getContext(), MeSettingActivity.class);
                // Settings is started for a result so that returning from it reruns initViewData
                // with the login state as saved at that time.
                startActivityForResult(intent, ME_FRAGMENT_CODE);
                break;
            default:
                break;
        }
    }

    /**
     * Receives the platform picked in MeShareDialog, builds a ShareAction for it, starts the share
     * and closes the dialog.
     */
    public class ShareDialogCallback implements MeShareDialog.BackOff {
        String userId = "";

        @Override
        public void confirm(int index) {
            // userId is refreshed only while logged in; otherwise it keeps whatever this callback
            // object last held.
            if(UserPrefs.isLoggedIn(getActivity())){
                userId = UserPrefs.getUserBean(getActivity()).getId();
            }
            // Every platform case uses this same logo image and sharedUrl as the link target.
            UMImage image = new UMImage(getContext(), R.drawable.share_logo);
            UMPlatformData mShareData = null;
            // Each case builds a new ShareAction for one platform with the same text. All but
            // SHARE_XLWB also set a title and record a social event with userId through
            // MobclickAgent; SHARE_XLWB does neither.
            switch (index) {
                case MeShareDialog.SHARE_PYQ:
                    shareAction = new ShareAction(getActivity());
                    shareAction.setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE).setCallback(new ShareResultListener(MeShareDialog.SHARE_PYQ))
                            .withText("黔移EAP-您身边的“心灵按摩师”")
                            .withTitle("黔移EAP-您身边的“心灵按摩师”")
                            .withTargetUrl(sharedUrl)
                            .withMedia(image);

                    mShareData = new UMPlatformData(UMPlatformData.UMedia.WEIXIN_CIRCLE,userId);
                    MobclickAgent.onSocialEvent(getActivity(), mShareData);
                    break;
                case MeShareDialog.SHARE_WX:
                    shareAction = new ShareAction(getActivity());
                    shareAction.setPlatform(SHARE_MEDIA.WEIXIN).setCallback(new ShareResultListener(MeShareDialog.SHARE_WX))
                            .withText("黔移EAP-您身边的“心灵按摩师”")
                            .withTitle("黔移EAP-您身边的“心灵按摩师”")
                            .withTargetUrl(sharedUrl)
                            .withMedia(image);

                    mShareData = new UMPlatformData(UMPlatformData.UMedia.WEIXIN_FRIENDS,userId);
                    MobclickAgent.onSocialEvent(getActivity(), mShareData);
                    break;
                case MeShareDialog.SHARE_XLWB:
                    shareAction = new ShareAction(getActivity());
                    shareAction.setPlatform(SHARE_MEDIA.SINA).setCallback(new ShareResultListener(MeShareDialog.SHARE_XLWB))
                            .withText("黔移EAP-您身边的“心灵按摩师”")
                            .withTargetUrl(sharedUrl)
                            .withMedia(image);
                    break;
                case MeShareDialog.SHARE_QQ:
                    shareAction = new ShareAction(getActivity());
                    shareAction.setPlatform(SHARE_MEDIA.QQ).setCallback(new ShareResultListener(MeShareDialog.SHARE_QQ))
                            .withText("黔移EAP-您身边的“心灵按摩师”")
                            .withTitle("黔移EAP-您身边的“心灵按摩师”")
                            .withTargetUrl(sharedUrl)
                            .withMedia(image);

                    mShareData = new UMPlatformData(UMPlatformData.UMedia.TENCENT_QQ,userId);
                    MobclickAgent.onSocialEvent(getActivity(), mShareData);
                    break;
                default:
                    break;
            }
            // share() runs once after the switch for the action the chosen case built, and only
            // then is the dialog closed.
            shareAction.share();
            meShareDialog.dismiss();
        }

        /**
         * Cancel in the dialog only closes it; nothing is shared or recorded.
         */
        @Override
        public void cancle() {
            meShareDialog.dismiss();
        }
    }

    /**
     * Listener given to each ShareAction; it keeps the MeShareDialog option that started the
     * share.
     */
    private class ShareResultListener implements UMShareListener {
        private int shareType;

        public ShareResultListener(int shareType) {
            this.shareType = shareType;
        }

        @Override
        public void onResult(SHARE_MEDIA share_media) {

        }

        @Override
        public void onError(SHARE_MEDIA share_media, Throwable throwable) {

        }

        @Override
        public void onCancel(SHARE_MEDIA share_media) {

        }
    }


    /**
     * Redraws only the logged-in header from the saved user data and does nothing when logged out.
     * Unlike initViewData, the avatar is always loaded from the server address here.
     */
    private void updateInfoSuccess() {
        if (UserPrefs.isLoggedIn(getContext())) {
            tv_username.setVisibility(View.VISIBLE);
            tv_username.setText(UserPrefs.getUserBean(getContext()).getName());
            tv_phone.setVisibility(View.VISIBLE);
            tv_phone.setText(UserPrefs.getUserBean(getContext()).getTel());
            // imageLoader is set in initViewData, the same call that registers this receiver, and
            // the broadcast is handled on the main thread after that call returns, so it is set by
            // now.
            imageLoader.displayImage("http://server.example" + UserPrefs.getUserBean(getContext()).getPhone(), iv_head, ImageOptions.EXACT_SCALE_OPTIONS);
            tv_unLogin.setVisibility(View.GONE);
        }
    }

    @Override
    public void loginSuccess() {
        // A login reruns the whole header setup and the share-link fetch.
        initViewData();
    }


    /**
     * Registered in initViewData for "UpdateInfoSuccess" and removed in onDestroy; each broadcast
     * redraws the header.
     */
    public class UpdateInfoBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            updateInfoSuccess();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the single registration made in initViewData.
        getActivity().unregisterReceiver(updateInfoBroadcastReceiver);
    }


    /**
     * Queries VersionNo with fixed values and, on success, stores the server prefix plus the
     * returned result in sharedUrl. On a server error or a network failure sharedUrl is left
     * unchanged and a toast is shown.
     */
    private void getVersionData() {
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("versionno", "0");
        params.addQueryStringParameter("st", "2");

        httpHelper.get("VersionNo", params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                if (ApiConstants.isSuccess(responseInfo)) {
                    sharedUrl = "http://server.example" + ApiConstants.getResult(responseInfo);
                } else {
                    ToastHelper.showToast(getActivity(), ApiConstants.getErrorMessage(responseInfo));
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                ToastHelper.showToast(getActivity(), "服务器繁忙，请稍后再试！");
            }
        });
    }
}

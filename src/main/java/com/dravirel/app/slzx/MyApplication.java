package com.dravirel.app.slzx;

import android.app.Application;

import com.dravirel.app.slzx.bean.UserBean;
import com.dravirel.app.slzx.common.ApiConstants;
import com.dravirel.app.slzx.common.UserPrefs;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.File;

import imkit.IMKit;
import push.setup.ImInitHelper;

/**
 * The application: sets up Universal Image Loader (disk cache in ApiConstants.CACHE_DIR, else the internal cache
 * folder) and holds the IM kit of the logged-in user.
 */
public class MyApplication extends Application {

	public IMKit mIMKit;

	@Override
	public void onCreate() {
		super.onCreate();
		ImInitHelper.getInstance(this).initIm();
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)
				.diskCache(new UnlimitedDiskCache(new File(ApiConstants.CACHE_DIR), getCacheDir()))
				.build();
		ImageLoader.getInstance().init(config);
	}

	/** Logs the stored user into a new IM kit; does nothing while nobody is logged in. */
	public void loginIm() {
		UserBean user = UserPrefs.getUserBean(this);
		if (!UserPrefs.isLoggedIn(this) || user == null) {
			return;
		}
		mIMKit = new IMKit(this, user.getId());
		mIMKit.login(UserPrefs.getPassword(this));
	}

	public void logoutIm() {
		if (mIMKit != null) {
			mIMKit.logout();
		}
	}
}

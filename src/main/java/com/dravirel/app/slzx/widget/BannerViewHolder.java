/*
 * Banner page that builds one centre-cropped ImageView and loads each URL into it.
 */
package com.dravirel.app.slzx.widget;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.dravirel.app.slzx.common.ImageOptions;
import com.dravirel.app.slzx.widget.convenientbanner.holder.Holder;

/**
 * Banner page that shows the picture at a URL.
 */
public class BannerViewHolder implements Holder<String> {
    private ImageView imageView;

    @Override
    public View createView(Context context) {
        // Kept in a field because updateUI draws into it, so createView must run before updateUI.
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return imageView;
    }

    @Override
    public void updateUI(Context context, int position, String data) {
        ImageLoader.getInstance().displayImage(data, imageView, ImageOptions.EXACT_SCALE_OPTIONS);
    }
}

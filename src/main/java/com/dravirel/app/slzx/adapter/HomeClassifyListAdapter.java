/*
 * Lists the articles of one home category with picture, text, author name and view count. The
 * typeId given at construction picks one of two row styles for the whole list. For one fixed
 * category name the author is hidden and a play icon is set to the left of the view count; for any
 * other category the name is shown.
 */
package com.dravirel.app.slzx.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.dravirel.app.slzx.R;
import com.dravirel.app.slzx.bean.HomeTypeBean;
import com.dravirel.app.slzx.common.ImageOptions;

import java.util.ArrayList;

public class HomeClassifyListAdapter extends BaseAdapter {

	/**
	 * Captured from the parent when a row is first inflated; it is needed to load the play
	 * drawable.
	 */
	private Context context;

	private String typeId;

	private ArrayList<HomeTypeBean> homeTypeBeans;
	private ImageLoader imageLoader;

	public HomeClassifyListAdapter(ArrayList<HomeTypeBean> homeTypeBeans, String typeId) {
		this.homeTypeBeans = homeTypeBeans;
		this.typeId = typeId;

		imageLoader = ImageLoader.getInstance();
	}

	@Override
	public int getCount() {
		return null != homeTypeBeans ? homeTypeBeans.size() : 0;
	}

	@Override
	public Object getItem(int i) {
		return null != homeTypeBeans ? homeTypeBeans.get(i) : false;
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(int i, View view, ViewGroup viewGroup) {
		HomeClassifyHolder holder;
		if (null == view) {
			view = LinearLayout.inflate(viewGroup.getContext(), R.layout.item_home_one, null);
			holder = new HomeClassifyHolder();
			ViewUtils.inject(holder, view);
			view.setTag(holder);
			context = viewGroup.getContext();
		} else {
			holder = (HomeClassifyHolder) view.getTag();
		}
		HomeTypeBean homeTypeBean = homeTypeBeans.get(i);

		imageLoader.displayImage("http://images.example" + homeTypeBean.getPic(), holder.bodyImage, ImageOptions.EXACT_SCALE_OPTIONS);
		holder.contentText.setText(homeTypeBean.getContent());

		// typeId never changes for an adapter, so every row takes the same branch, and recycled
		// rows never need the name's visibility or the icon reset.
		if ("音乐静心".equals(typeId)) {
			holder.nameText.setVisibility(View.GONE);
			Drawable drawable = ContextCompat.getDrawable(context, R.drawable.home_two_item_play);
			// setCompoundDrawables draws with the drawable's current bounds, so they are set to
			// its minimum size first; with zero bounds the icon would draw at zero size.
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			holder.lookText.setCompoundDrawables(drawable, null, null, null);
		} else {
			holder.nameText.setText(homeTypeBean.getName());
		}
		holder.lookText.setText(homeTypeBean.getLook());

		return view;
	}

	public class HomeClassifyHolder {
		@ViewInject(R.id.iv_body)
		ImageView bodyImage;
		@ViewInject(R.id.tv_body_content)
		TextView contentText;
		@ViewInject(R.id.tv_body_name)
		TextView nameText;
		@ViewInject(R.id.tv_body_look)
		TextView lookText;
	}

}

/*
 * Shows home-page articles grouped by type as one flat list, with the type name as a header over
 * the first article of each group. getCount flattens every HomeBean's articles into homeTypeBeans,
 * and getItem, getView and the row click all index that flat list. They therefore depend on
 * getCount having run since the groups last changed. Tapping an article body opens
 * ArticleDetailsActivity with the article as the "homeTypeBean" extra.
 */
package com.dravirel.app.slzx.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.dravirel.app.slzx.R;
import com.dravirel.app.slzx.activity.ArticleDetailsActivity;
import com.dravirel.app.slzx.bean.HomeBean;
import com.dravirel.app.slzx.bean.HomeTypeBean;
import com.dravirel.app.slzx.common.ImageOptions;

import java.util.ArrayList;

public class ConsultingAdapter extends BaseAdapter {

	/**
	 * Taken from the parent when a row is first inflated; the click handler needs it to start the
	 * details screen.
	 */
	private Context context;
	private Intent intent;

	private ArrayList<HomeBean> homeBeans;
	/**
	 * Flat copy of all groups' articles, in group order, rebuilt by getCount.
	 */
	private ArrayList<HomeTypeBean> homeTypeBeans;

	private ImageLoader imageLoader;

	public ConsultingAdapter(ArrayList<HomeBean> homeBeans) {
		this.homeBeans = homeBeans;

		homeTypeBeans = new ArrayList<>();
		imageLoader = ImageLoader.getInstance();
	}

	@Override
	public int getCount() {
		// Cleared and refilled on every call, so the flat list matches the current groups and
		// never holds duplicates from an earlier call.
		homeTypeBeans.clear();
		if (null != homeBeans) {
			int count = 0;
			for (HomeBean homeBean : homeBeans) {
				count += homeBean.getHomeTypeBeans().size();
				homeTypeBeans.addAll(homeBean.getHomeTypeBeans());
			}
			return count;
		} else {
			return 0;
		}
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
		ConsultingHolder holder;
		if (null == view) {
			view = LinearLayout.inflate(viewGroup.getContext(), R.layout.item_home_one, null);
			holder = new ConsultingHolder(i);
			ViewUtils.inject(holder, view);
			view.setTag(holder);
			context = viewGroup.getContext();
		} else {
			holder = (ConsultingHolder) view.getTag();
		}
		// Reset on each bind so a tap on a recycled row opens the article it now shows.
		holder.position = i;
		HomeTypeBean homeTypeBean = homeTypeBeans.get(i);

		// The footer is never used here, and the header stays hidden unless the loop below finds
		// this row at a group start.
		holder.footLayout.setVisibility(View.GONE);

		holder.headLayout.setVisibility(View.GONE);
		// itemCount is the flat index where each group begins; with group sizes 2 and 3 the starts
		// are 0 and 2, so rows 0 and 2 get headers with their group's type name.
		int itemCount = 0;
		for (HomeBean homeBean :homeBeans) {
			// 加载头部文本
			if (i == itemCount) {
				holder.headLayout.setVisibility(View.VISIBLE);
				holder.headText.setText(homeBean.getTypeName());
			}

			if (null != homeBean.getHomeTypeBeans()) {
				itemCount += homeBean.getHomeTypeBeans().size();
			}
		}

		// The stored picture path is appended to a fixed image host prefix to form the address to
		// load.
		imageLoader.displayImage("http://images.example" + homeTypeBean.getPic(), holder.bodyImage, ImageOptions.EXACT_SCALE_OPTIONS);
		holder.bodyContentText.setText(homeTypeBean.getContent());
		holder.bodyNameText.setText(homeTypeBean.getName());
		holder.bodyLookText.setText(homeTypeBean.getLook());

		return view;
	}

	public class ConsultingHolder {
		@ViewInject(R.id.ll_head)
		LinearLayout headLayout;
		@ViewInject(R.id.tv_head)
		TextView headText;
		@ViewInject(R.id.v_divider)
		View divider;

		@ViewInject(R.id.ll_type)
		LinearLayout typeLayout;
		@ViewInject(R.id.ll_body)
		LinearLayout bodyLayout;
		@ViewInject(R.id.iv_body)
		ImageView bodyImage;
		@ViewInject(R.id.tv_body_content)
		TextView bodyContentText;
		@ViewInject(R.id.tv_body_name)
		TextView bodyNameText;
		@ViewInject(R.id.tv_body_look)
		TextView bodyLookText;

		@ViewInject(R.id.ll_foot)
		LinearLayout footLayout;
		@ViewInject(R.id.tv_foot)
		TextView footText;

		private int position;

		public ConsultingHolder(int position) {
			this.position = position;
		}

		@OnClick(R.id.ll_body)
		public void onClick(View view) {
			HomeTypeBean homeTypeBean = ConsultingAdapter.this.homeTypeBeans.get(position);

			intent = new Intent(context, ArticleDetailsActivity.class);
			intent.putExtra("homeTypeBean", homeTypeBean);
			context.startActivity(intent);
		}

	}
}

/*
 * Shows experience entries from several groups as one flat list and reports a tapped entry through
 * a Handler. getCount flattens each ExperienceOneBean's entries into experienceBeans, which
 * getItem, getView and the click then use by index. The index given to the constructor picks the
 * layout: 0 shows no headers, and 1 puts the group's type name over the first entry of each group.
 * A tap on an entry's body sends what=0 with that entry serialized under "experienceBean".
 */
package com.dravirel.app.slzx.adapter;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import com.dravirel.app.slzx.bean.ExperienceBean;
import com.dravirel.app.slzx.bean.ExperienceOneBean;
import com.dravirel.app.slzx.common.ImageOptions;

import java.util.ArrayList;

public class ExperienceOneAdapter extends BaseAdapter {

	private ArrayList<ExperienceOneBean> experienceOneBeans;
	private ArrayList<ExperienceBean> experienceBeans;

	private Handler handler;
	private ImageLoader imageLoader;

	/**
	 * Display mode, 0 for a plain list and 1 for a list with group headers; any other value leaves
	 * the header's visibility as the reused row had it.
	 */
	private int index;

	public ExperienceOneAdapter(ArrayList<ExperienceOneBean> experienceOneBeans, int index, Handler handler) {
		this.experienceOneBeans = experienceOneBeans;
		this.index = index;
		this.handler = handler;
		experienceBeans = new ArrayList<>();
		imageLoader = ImageLoader.getInstance();
	}

	@Override
	public int getCount() {
		// Rebuilt from scratch on each call so the flat list follows the current groups without
		// repeating entries.
		experienceBeans.clear();
		if (null != experienceOneBeans) {
			int count = 0;
			for (ExperienceOneBean experienceOneBean : experienceOneBeans) {
				count += experienceOneBean.getExperienceBeans().size();
				experienceBeans.addAll(experienceOneBean.getExperienceBeans());
			}
			return count;
		} else {
			return 0;
		}
	}

	@Override
	public Object getItem(int i) {
		return null != experienceBeans ? experienceBeans.get(i) : false;
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(int i, View view, ViewGroup viewGroup) {
		ExperienceOneHolder holder;
		if (null == view) {
			view = LinearLayout.inflate(viewGroup.getContext(), R.layout.item_experience_one, null);
			holder = new ExperienceOneHolder(i);
			ViewUtils.inject(holder, view);
			view.setTag(holder);
		} else {
			holder = (ExperienceOneHolder) view.getTag();
		}
		// Reset on each bind because holders are reused for other rows and the click reads this
		// index.
		holder.position = i;
		ExperienceBean experienceBean = experienceBeans.get(i);

		if (0 == index) {
			holder.headLayout.setVisibility(View.GONE);
		} else if (1 == index) {
			holder.headLayout.setVisibility(View.GONE);
			// itemCount walks the groups' start offsets; with group sizes 1 and 4 the starts are 0
			// and 1, so rows 0 and 1 carry headers.
			int itemCount = 0;
			for (ExperienceOneBean experienceOneBean : experienceOneBeans) {
				// 加载头部文本
				if (i == itemCount) {
					holder.headLayout.setVisibility(View.VISIBLE);
					holder.headText.setText(experienceOneBean.getTypeName());
				}

				if (null != experienceOneBean.getExperienceBeans()) {
					itemCount += experienceOneBean.getExperienceBeans().size();
				}
			}
		}
		holder.titleText.setText(experienceBean.getTitle());
		imageLoader.displayImage("http://images.example" + experienceBean.getPic(), holder.contentImage
				, ImageOptions.EXACT_SCALE_OPTIONS);
		holder.contentText.setText(experienceBean.getContent());

		return view;
	}

	public class ExperienceOneHolder {
		@ViewInject(R.id.ll_head)
		LinearLayout headLayout;
		@ViewInject(R.id.tv_head)
		TextView headText;

		@ViewInject(R.id.ll_body)
		LinearLayout bodyLayout;
		@ViewInject(R.id.tv_title)
		TextView titleText;
		@ViewInject(R.id.iv_content)
		ImageView contentImage;
		@ViewInject(R.id.tv_content)
		TextView contentText;

		int position;

		public ExperienceOneHolder(int position) {
			this.position = position;
		}

		@OnClick({R.id.ll_body, R.id.ll_head})
		public void onClick(View view) {
			switch (view.getId()) {
				case R.id.ll_body:
					// Only body taps send a message; the receiver gets the whole entry, so it
					// needs no lookup by index.
					Message message = new Message();
					message.what = 0;
					Bundle bundle = new Bundle();
					bundle.putSerializable("experienceBean", experienceBeans.get(position));
					message.setData(bundle);
					handler.sendMessage(message);
					break;
			}
		}

	}

}

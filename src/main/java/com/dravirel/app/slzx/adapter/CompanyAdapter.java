/*
 * Lists companies with a letter header above the first company of each group, using the first
 * character of each bean's sortLetters as its section code. For each row, getView gets that code
 * from getSectionForPosition and the first row with that code from getPositionForSection. It shows
 * the header only when the two positions match.
 */
package com.dravirel.app.slzx.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.dravirel.app.slzx.R;
import com.dravirel.app.slzx.bean.CompanyBean;

import java.util.List;
import java.util.Locale;

public class CompanyAdapter extends BaseAdapter implements SectionIndexer {

	private List<CompanyBean> companyBeans;

	public CompanyAdapter(List<CompanyBean> models) {
		this.companyBeans = models;
	}

	@Override
	public int getCount() {
		return null != companyBeans ? companyBeans.size() : 0;
	}

	@Override
	public Object getItem(int i) {
		return null != companyBeans ? companyBeans.get(i) : false;
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(int i, View view, ViewGroup viewGroup) {
		CompanyHolder holder;
		if (null == view) {
			holder = new CompanyHolder();
			view = LinearLayout.inflate(viewGroup.getContext(), R.layout.item_dialog_reister, null);
			ViewUtils.inject(holder, view);
			view.setTag(holder);
		} else {
			holder = (CompanyHolder) view.getTag();
		}

		CompanyBean companyBean = (CompanyBean) getItem(i);
		holder.nameText.setText(companyBean.getName());
		// With sortLetters A, A, B, row 1 has section 'A', whose first row is 0, so its header is
		// hidden; row 2 is the first 'B' and shows it.
		int section = getSectionForPosition(i);
		if (i == getPositionForSection(section)) {
			holder.typeText.setVisibility(View.VISIBLE);
			holder.typeText.setText(companyBean.getSortLetters());
		} else {
			holder.typeText.setVisibility(View.GONE);
		}
		return view;
	}

	@Override
    public int getPositionForSection(int section) {
		// Scans linearly from the top and returns -1 when no row starts with the section
		// character; every sortLetters must be non-empty because charAt(0) is read.
		for (int i = 0; i < getCount(); i++) {
			String sortStr = companyBeans.get(i).getSortLetters();
			char firstChar = sortStr.toUpperCase(Locale.getDefault()).charAt(0);
			if (firstChar == section) {
				return i;
			}
		}
		return -1;
	}

	@Override
	public int getSectionForPosition(int position) {
		return companyBeans.get(position).getSortLetters().charAt(0);
	}

	@Override
	public Object[] getSections() {
		return null;
	}

	private class CompanyHolder {
		@ViewInject(R.id.tv_type)
		TextView typeText;
		@ViewInject(R.id.tv_name)
		TextView nameText;
	}

}

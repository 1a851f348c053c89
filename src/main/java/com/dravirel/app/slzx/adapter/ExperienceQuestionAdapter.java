/*
 * Lists the answer choices of one question and marks the chosen one as selected. The owner
 * supplies the choices with setAnswerBeans and the choice with setAnswerBean. Rows read both only
 * in getView, so the list must be redrawn after either changes.
 */
package com.dravirel.app.slzx.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.dravirel.app.slzx.R;
import com.dravirel.app.slzx.bean.ExperienceAnswerBean;

import java.util.ArrayList;

public class ExperienceQuestionAdapter extends BaseAdapter {

	/**
	 * Stays null until setAnswerBeans is called, and getCount returns 0 until then.
	 */
	private ArrayList<ExperienceAnswerBean> answerBeans;
	/**
	 * The chosen answer, matched to rows by id rather than by object identity; null means nothing
	 * is selected.
	 */
	private ExperienceAnswerBean answerBean;

	@Override
	public int getCount() {
		return null != answerBeans ? answerBeans.size() : 0;
	}

	@Override
	public Object getItem(int i) {
		return null != answerBeans ? answerBeans.get(i) : false;
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(int i, View view, ViewGroup viewGroup) {
		ExperienceQuestionHolder holder;
		if (null == view) {
			view = LinearLayout.inflate(viewGroup.getContext(), R.layout.item_experience_question, null);
			holder = new ExperienceQuestionHolder();
			ViewUtils.inject(holder, view);
			view.setTag(holder);
		} else {
			holder = (ExperienceQuestionHolder) view.getTag();
		}
		ExperienceAnswerBean bean = answerBeans.get(i);

		holder.answerText.setText(bean.getContent());

		// Selection is set in both branches so a recycled row never keeps the previous row's
		// selected state.
		if (answerBean != null && answerBean.getId().equals(bean.getId())) {
			holder.answerText.setSelected(true);
		} else {
			holder.answerText.setSelected(false);
		}

		return view;
	}

	public class ExperienceQuestionHolder {
		@ViewInject(R.id.tv_answer)
		TextView answerText;
	}

	public ArrayList<ExperienceAnswerBean> getAnswerBeans() {
		return this.answerBeans;
	}

	public void setAnswerBeans(ArrayList<ExperienceAnswerBean> answerBeans) {
		this.answerBeans = answerBeans;
	}

	public ExperienceAnswerBean getAnswerBean() {
		return this.answerBean;
	}

	public void setAnswerBean(ExperienceAnswerBean answerBean) {
		this.answerBean = answerBean;
	}

}

package com.dravirel.app.slzx.common;

import com.dravirel.app.slzx.bean.CompanyBean;

import java.util.Comparator;

/**
 * Orders companies by sort letter, A to Z, with "#" (names not starting with a letter) last.
 */
public class CompanyBeanComparator implements Comparator<CompanyBean> {

	@Override
	public int compare(CompanyBean o1, CompanyBean o2) {
		if (o1.getSortLetters().equals(o2.getSortLetters())) {
			return 0;
		}
		if ("#".equals(o1.getSortLetters())) {
			return 1;
		}
		if ("#".equals(o2.getSortLetters())) {
			return -1;
		}
		return o1.getSortLetters().compareTo(o2.getSortLetters());
	}
}

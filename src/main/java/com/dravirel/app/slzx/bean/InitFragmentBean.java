/*
 * Pairs a Fragment with a flag saying whether it has been created. The fragment starts as a bare
 * new Fragment(), and setFragment does not touch the flag, so callers must set both themselves.
 */
package com.dravirel.app.slzx.bean;

import android.support.v4.app.Fragment;

import java.io.Serializable;

public class InitFragmentBean implements Serializable {
	private static final long	serialVersionUID	= 1L;
	private boolean				isNewInstance		= false;					// 是否创建过Fragment
	private Fragment			fragment			= new Fragment();			// 对应的Fragment
	
	public boolean isNewInstance() {
		return isNewInstance;
	}
	
	public void setNewInstance(boolean newInstance) {
		isNewInstance = newInstance;
	}
	
	public Fragment getFragment() {
		return fragment;
	}
	
	public void setFragment(Fragment fragment) {
		this.fragment = fragment;
	}
}

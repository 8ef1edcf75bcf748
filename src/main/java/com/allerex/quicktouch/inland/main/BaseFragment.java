/*
 * Base fragment that keeps the application context from onCreate, inflates the subclass's layout
 * in onCreateView and then calls initViews. view is assigned before initViews runs, so subclasses
 * can look up children there.
 */
package com.allerex.quicktouch.inland.main;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * 基本的Fragment
 */
public abstract class BaseFragment extends Fragment {
	/* 变量区域 */
	private Context mContext;
	protected View view;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = getActivity().getApplicationContext();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflatter, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated with no parent, so the root's XML layout parameters are not resolved against
		// container.
		view = inflatter.inflate(getLayoutId(), null);
		initViews();
		return view;
	}
	
	/** 获取上下文 */
	public final Context getAppContext(){
		// Null before onCreate; it holds the application context, not the activity.
		return mContext;
	}
	/** 复写此方法，设置页面布局Id */
	protected abstract int getLayoutId();
	/** 复写此方法，初始化界面布局 */
	protected abstract void initViews();
}

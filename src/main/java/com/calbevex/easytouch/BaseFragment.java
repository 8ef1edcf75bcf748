package com.calbevex.easytouch;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Subclasses supply only a layout id. Inflating with a null parent drops the root's XML layout_*
 * params.
 */
public abstract class BaseFragment extends Fragment {

	protected View rootView;
	private Context context;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.context = getActivity().getApplicationContext();
	}

	/**
	 * 取布局文件
	 */
	protected abstract int getLayoutId();

	/** Looks up the views of the inflated layout; rootView is set. */
	protected abstract void initViews();

	/** The application context, known from onCreate on. */
	protected final Context getHostContext() {
		return context;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		rootView = inflater.inflate(getLayoutId(), null);
		initViews();
		return rootView;
	}

}

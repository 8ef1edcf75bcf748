/*
 * Pairs AppExitMonitor.acquireUse in onStart with releaseUse in onStop, so each start of the
 * activity is balanced by one release when it stops.
 */
package com.calbevex.simpletools.common;

import com.calbevex.simpletools.common.util.AppExitMonitor;

/**
 * 引入AppExitMonitor机制的BaseActivity类。
 */
public class BaseActivity extends BaseServiceActivity {
	
	@Override
	protected void onStop() {
		super.onStop();
		AppExitMonitor.releaseUse();
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		AppExitMonitor.acquireUse();
	}
}

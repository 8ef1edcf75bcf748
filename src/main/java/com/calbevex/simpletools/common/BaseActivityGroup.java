/*
 * ActivityGroup base without a title bar. The feature is requested before super.onCreate, and each
 * pause and resume is reported to the Umeng analytics agent after the superclass call.
 */
package com.calbevex.simpletools.common;

import android.app.ActivityGroup;
import android.os.Bundle;
import android.view.Window;

import com.umeng.analytics.MobclickAgent;

/**
 * 无标题栏并在暂停、恢复时通知统计的ActivityGroup基类。
 */
public class BaseActivityGroup extends ActivityGroup {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
	}

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }
}

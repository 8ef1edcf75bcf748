/*
 * Wraps a NewsEmbedPortalView in an activity and forwards each lifecycle callback to it. The
 * window format is set to transparent before super.onCreate, and any exception from that call is
 * ignored. After that, the view is given focus and its create call. The portal handles back
 * presses first, and the activity handles them only when callOnBackPressed returns false.
 */
package com.calbevex.easytouch.ui350;

import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;

import com.allerex.quicktouch.inland.R;
import com.qihoo360.newssdk.exportui.NewsEmbedPortalView;
import com.calbevex.simpletools.common.BaseServiceActivity;

public class NewsViewActivity extends BaseServiceActivity {
	private NewsEmbedPortalView portalView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		try {
			getWindow().setFormat(PixelFormat.TRANSPARENT);
		} catch (Exception e) {
		}
		super.onCreate(savedInstanceState);
		setContentView(R.layout.news_embed_portal);
		portalView = (NewsEmbedPortalView) findViewById(R.id.portal_view);
		portalView.callOnFocus(true);
		portalView.callOnCreate();
	}
	@Override
	protected void onNewIntent(Intent intent) {
		portalView.callOnNewIntent();
		super.onNewIntent(intent);
	}
	@Override
	protected void onResume() {
		portalView.callOnResume();
		super.onResume();
	}
	@Override
	protected void onPause() {
		portalView.callOnPause();
		super.onPause();
	}
	@Override
	protected void onDestroy() {
		portalView.callOnDestroy();
		super.onDestroy();
	}
	@Override
	public void onBackPressed() {
		if (!portalView.callOnBackPressed()) {
			super.onBackPressed();
		}
	}
}

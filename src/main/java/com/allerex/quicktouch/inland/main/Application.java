/*
 * Application subclass that stores itself as a static instance on creation. It starts
 * EasyTouchService when the assistive touch setting is on. It requests the theme list from the
 * server when CoinUtil reports the app is not yet initialized.
 */
package com.allerex.quicktouch.inland.main;

import android.content.Intent;
import android.util.Log;

import com.allerex.quicktouch.inland.manager.ServerApi;
import com.allerex.quicktouch.inland.actions.DeviceSettings;
import com.allerex.quicktouch.inland.util.CoinUtil;
import com.calbevex.simpletools.common.BaseApplication;
import com.calbevex.easytouch.EasyTouchService;

/**
 * 应用程序环境设置
 */
public class Application extends BaseApplication {
	
	private static Application instance;
	
	public static Application getInstance() {
		// Returns null until onCreate has run.
		return instance;
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		
		instance = this;
		
		DeviceSettings.getInstance();

		// 启动后台服务
		if (DeviceSettings.isAssistantTouchEnabled()) {
			Log.i("EasyTouch", "Application onCreate");
			startService(new Intent(getApplicationContext(), EasyTouchService.class));
		}
		
		// 首次请求所有主题
		if (!CoinUtil.isInitialized(getApplicationContext())) {
			ServerApi helper = new ServerApi(getApplicationContext());
			helper.requestThemes(new ThemesRequestCallback(this));
		}
	}
}

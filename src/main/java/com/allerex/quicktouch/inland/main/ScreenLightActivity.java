/*
 * Forces this window to full brightness while it is shown. In onDestroy it puts back the window
 * brightness that was in effect before.
 */
package com.allerex.quicktouch.inland.main;

import android.os.Bundle;
import android.view.WindowManager;

import com.allerex.quicktouch.inland.R;
import com.calbevex.simpletools.common.BaseActivity;

public class ScreenLightActivity extends BaseActivity {
	/**
	 * Window brightness read in onCreate before the override. onDestroy writes it back.
	 */
	private float savedBrightness;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_screen_light);

		
		WindowManager.LayoutParams lp= getWindow().getAttributes();
		savedBrightness=lp.screenBrightness;
		lp.screenBrightness=1.0f;
		getWindow().setAttributes(lp);
	}
	
	@Override
	protected void onDestroy(){
		super.onDestroy();
		
		WindowManager.LayoutParams lp= getWindow().getAttributes();
		lp.screenBrightness=savedBrightness;
		getWindow().setAttributes(lp);
	}
	
	
}

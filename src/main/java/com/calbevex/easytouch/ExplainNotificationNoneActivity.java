/*
 * Explanation screen that only shows its layout and, on Honeycomb and later, closes when the user
 * touches outside it.
 */
package com.calbevex.easytouch;

import android.os.Bundle;

import com.allerex.quicktouch.inland.R;
import com.calbevex.simpletools.common.BaseActivity;

public class ExplainNotificationNoneActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
			setFinishOnTouchOutside(true);
		}
		setContentView(R.layout.activity_explain_notification_none);
	}
	
	@Override
	public void finish() {
		
		super.finish();
		
	}
}

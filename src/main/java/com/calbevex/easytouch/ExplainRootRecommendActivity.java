/*
 * Root-tool recommendation screen. The first button opens a download link in a viewer, closes the
 * screen and logs a "rootmaster" analytics event. The third button just closes. The checkbox
 * writes the same show_root_explain flag as ExplainRootActivity, inverted.
 */
package com.calbevex.easytouch;

import com.umeng.analytics.MobclickAgent;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.allerex.quicktouch.inland.R;
import com.calbevex.simpletools.common.BaseActivity;
import com.calbevex.simpletools.common.pref.PrefUtils;

public class ExplainRootRecommendActivity extends BaseActivity implements
		View.OnClickListener, CompoundButton.OnCheckedChangeListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_explain_root_recommend);
		findViewById(android.R.id.button1).setOnClickListener(this);
		findViewById(android.R.id.button3).setOnClickListener(this);
		((CheckBox) findViewById(R.id.cb_not_show))
				.setOnCheckedChangeListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case android.R.id.button1 :
				String url = "http://bcs.duapp.com/common-data/ad%2Fapk%2Frootdashi.apk";
				Uri uri = Uri.parse(url);
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(intent);
				finish();
				// finish() does not end this method, so the analytics event is still logged after
				// it.
				MobclickAgent.onEvent(getApplicationContext(),
						"rootmaster");
				break;
			case android.R.id.button3 :
				finish();
				break;
			default :
				break;
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		getApplicationContext();
		// Shares the key with ExplainRootActivity, so the checkbox on either screen sets the same
		// flag.
		PrefUtils.putBoolean("show_root_explain", !isChecked);
	}

}

/*
 * Presents a help entry and a feedback entry, plus a bottom bar whose back action closes the
 * screen. Help starts QAndAHelpAcitivity; feedback clears the "NEWMESSAGES" flag in the "HelpDesk"
 * preferences, hides the red dot and starts HelpDeskActivity. onResume rereads that flag each time
 * the screen returns, so the dot shows only while it is true. Opening, each entry and closing all
 * use a fade transition.
 */
package com.calbevex.easytouch.ui350;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cn.jj.helpdesk.HelpDeskActivity;

import com.allerex.quicktouch.inland.R;
import com.allerex.quicktouch.inland.main.ui.QAndAHelpAcitivity;
import com.allerex.quicktouch.inland.sui.SuiCustomBottomBar;
import com.calbevex.simpletools.common.BaseActivity;

public class FeedbackHelpAcitivity extends BaseActivity implements
		View.OnClickListener {
	private RelativeLayout feedbackItem;
	private LinearLayout helpItem;
	private SuiCustomBottomBar bottomBar;
	private ImageView redDot;

	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_setting_help:
			startActivity(new Intent(this, QAndAHelpAcitivity.class));
			overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
			break;
		// The flag is cleared and the dot hidden before the chat starts, so the dot is already
		// gone when the user returns, even before onResume rereads the flag.
		case R.id.tv_setting_feedback: {
			SharedPreferences.Editor tempSpEditor = getSharedPreferences("HelpDesk",
					MODE_PRIVATE).edit();
			tempSpEditor.putBoolean("NEWMESSAGES", false);
			tempSpEditor.commit();
			redDot.setVisibility(View.INVISIBLE);
			startActivity(new Intent(this, HelpDeskActivity.class));
			overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
			break;
		}
		// Both ids close the screen, covering either id the bottom bar's back action may report.
		case R.id.BTN_bottom_back:
		case R.id.Bottom_bar:
			finish();
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback_help);
		overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
		feedbackItem = (RelativeLayout) findViewById(R.id.tv_setting_feedback);
		helpItem = (LinearLayout) findViewById(R.id.tv_setting_help);
		bottomBar = (SuiCustomBottomBar) findViewById(R.id.bottom_bar);
		redDot = (ImageView) findViewById(R.id.helpdesk_red_dot);
		feedbackItem.setOnClickListener(this);
		helpItem.setOnClickListener(this);
		// The bar reports back presses to this activity's onClick.
		bottomBar.setBackListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		SharedPreferences tempSp = getSharedPreferences("HelpDesk",
				MODE_PRIVATE);
		boolean hasNewMessages = tempSp.getBoolean("NEWMESSAGES", false);
		redDot.setVisibility(hasNewMessages ? View.VISIBLE : View.INVISIBLE);
	}
}

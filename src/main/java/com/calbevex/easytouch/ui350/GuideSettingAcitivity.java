/*
 * Shows a settings menu whose four entries open gesture, general or advanced settings screens or a
 * notification settings dialog, while back and the bottom bar return to ClientMainActivity. When
 * started with "from_where" set to 1 it also runs a guided step. It sets
 * BootGuideView.settingsCompleted, listens for a close broadcast and, after the panel entry is
 * laid out, shows a hand animation pointing at it. When the animation ends it highlights the
 * entry, broadcasts an end action and closes a second later, and onDestroy then broadcasts
 * completion and clears the flag.
 */
package com.calbevex.easytouch.ui350;

import com.umeng.analytics.MobclickAgent;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.allerex.quicktouch.inland.R;
import com.allerex.quicktouch.inland.guide.HandGuideView;
import com.allerex.quicktouch.inland.messagenotification.ui.GuideNotificationSettingDialog;
import com.allerex.quicktouch.inland.sui.SuiCustomBottomBar;
import com.calbevex.simpletools.common.BaseActivity;
import com.calbevex.simpletools.common.util.Logger;

import java.util.HashMap;

public class GuideSettingAcitivity extends BaseActivity implements
		View.OnClickListener {

	LinearLayout panelLayout;
	private LinearLayout systemLayout;
	private RelativeLayout feedbackLayout;
	private LinearLayout helpLayout;
	private SuiCustomBottomBar bottomBar;

	/**
	 * Defaults to 0; only the value 1 turns on guide mode, checked again in onRestart, onStop and
	 * onDestroy.
	 */
	private int fromWhere = 0;

	Handler handler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_settting);
		overridePendingTransition(R.anim.fade_in, R.anim.fade_out);

		fromWhere = getIntent().getIntExtra("from_where", 0);

		panelLayout = (LinearLayout) findViewById(R.id.tv_setting_panel);
		systemLayout = (LinearLayout) findViewById(R.id.tv_setting_system);
		feedbackLayout = (RelativeLayout) findViewById(R.id.tv_setting_feedback);
		helpLayout = (LinearLayout) findViewById(R.id.tv_setting_help);

		bottomBar = (SuiCustomBottomBar) findViewById(R.id.bottom_bar);
		bottomBar.setTitleText(R.string.settings);
		panelLayout.setOnClickListener(this);
		systemLayout.setOnClickListener(this);
		feedbackLayout.setOnClickListener(this);
		helpLayout.setOnClickListener(this);
		bottomBar.setListener(this);

		if (fromWhere == 1) {
			BootGuideView.settingsCompleted = true;
			IntentFilter filter = new IntentFilter();
			filter.addAction("com.calbevex.easytouch.guide.activity.close");
			registerReceiver(closeReceiver, filter);
			// guideHelper is assigned only here, so the dismiss in onDestroy depends on the same
			// fromWhere check having run this branch.
			guideHelper = HandGuideView.getInstance();
			// Position and size of the panel are only known after a layout pass, so the guide
			// waits for it; the listener removes itself at the end so this runs once.
			panelLayout.getViewTreeObserver().addOnGlobalLayoutListener(
					new ViewTreeObserver.OnGlobalLayoutListener() {

						@Override
						public void onGlobalLayout() {
							if (!BootGuideView.running) {
								finish();
							}

							int[] point = new int[2];
							panelLayout.getLocationInWindow(point);
							int startX = point[0];
							int startY = point[1];
							int width = panelLayout.getWidth();
							int height = panelLayout.getHeight();
							// Target is the horizontal centre, one third down: a panel at (40,
							// 300) sized 600 by 150 gives (340, 350).
							startX += width / 2;
							startY += height / 3;
							HandGuideView.OnFinishListener listener = new HandGuideView.OnFinishListener() {

								@Override
								public void onFinish() {
									if (!BootGuideView.running) {
										finish();
									}
									panelLayout
											.setBackgroundResource(R.drawable.main_client_item_4round_corner_pressed);
									panelLayout.invalidate();
									sendBroadcast(new Intent(
											"com.calbevex.easytouch.guide.guesture.select.show.end"));

									// The 1000 ms delay leaves the pressed background visible
									// before the screen closes.
									handler.postDelayed(new Runnable() {

										@Override
										public void run() {
											finish();
											overridePendingTransition(
													R.anim.fade_in,
													R.anim.fade_out);
										}
									}, 1000);
								}
							};
							// Shows the hand over panelLayout at the computed point; the listener
							// above runs once the animation ends.
							guideHelper.show(GuideSettingAcitivity.this,
									panelLayout, startX, startY, true, 1500,
									listener);
							panelLayout.getViewTreeObserver()
									.removeGlobalOnLayoutListener(this);
						}
					});
		}
	}

	HandGuideView guideHelper;
	/**
	 * Lets another part of the guide close this screen; intents with any other action are ignored.
	 */
	BroadcastReceiver closeReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(final Context context, Intent intent) {
			if (intent != null) {
				String action = intent.getAction();
				if ("com.calbevex.easytouch.guide.activity.close".equals(action)) {
					finish();
				}
			}
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_setting_panel:
			Intent intent = new Intent(this, GestureSettingActivity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
			break;
		case R.id.tv_setting_feedback:
			intent = new Intent(this, GeneralSettingActivity.class);
			startActivity(intent);

			overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
			break;
		case R.id.tv_setting_help:
			intent = new Intent(this, AdvanceSettingActivity.class);
			startActivity(intent);

			overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
			break;
		case R.id.tv_setting_system:
			// Besides opening the dialog, records a "notice_setting" analytics event tagged with
			// type "main".
			GuideNotificationSettingDialog.launchSettings(this);
			HashMap<String, String> info = new HashMap<String, String>();
			info.put("type", "main");
			MobclickAgent.onEvent(getApplicationContext(), "notice_setting", info);
			break;
		// Both bottom bar ids, like a back press, start ClientMainActivity and finish this screen
		// instead of just popping it.
		case R.id.Bottom_bar:
		case R.id.BTN_bottom_back:
			Intent it = new Intent(this, ClientMainActivity.class);
			startActivity(it);
			finish();
			break;

		default:
			break;
		}

	}

	@Override
	public void onBackPressed() {
		Intent it = new Intent(this, ClientMainActivity.class);
		startActivity(it);
		finish();
	}

	/**
	 * Every finish, including those from the receiver and guide callbacks, gets the fade
	 * transition.
	 */
	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// onStop unregisters the receiver, so it is registered again on return to keep hearing the
		// close broadcast.
		if (fromWhere == 1) {
			IntentFilter filter = new IntentFilter();
			filter.addAction("com.calbevex.easytouch.guide.activity.close");
			registerReceiver(closeReceiver, filter);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	@Override
	protected void onStop() {
		// The receiver is registered only in guide mode, in onCreate and again in onRestart.
		// unregisterReceiver throws if it is not registered.
		if (fromWhere == 1) {
			// Any error is logged rather than rethrown so super.onStop still runs.
			try {
				unregisterReceiver(closeReceiver);
			} catch (Exception e) {
				e.printStackTrace();
				Logger.logException("GuideSettingAcitivity", e);

			}
		}
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (fromWhere == 1) {
			// Tells the guide flow the settings step is over; the flag set in onCreate is reset so
			// it only holds while this screen exists.
			sendBroadcast(new Intent("com.calbevex.easytouch.guide.setting.complete"));
			guideHelper.dismiss();
			BootGuideView.settingsCompleted = false;
		}
	}

}

/*
 * Shows a setup screen whose visible rows depend on the integer "type" extra, and uses each row to
 * open a device-specific system settings screen followed by a guide tip.
 * startInitialSettingActivity puts the extra, onCreate copies it into settingType and shows only
 * the matching rows, and onClick launches the row's settings intent and posts a delayed message to
 * messageHandler. The handler maps the message code to a tip code for ETGuildTipActivity, or shows
 * the shared ETGuildTipDialog for codes 27 and 29. onDestroy drops any pending messages and
 * dismisses the dialog.
 */
package com.calbevex.easytouch.ui350;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;

import com.allerex.quicktouch.inland.R;
import com.allerex.quicktouch.inland.actions.QuickActions;
import com.allerex.quicktouch.inland.cache.VendorSettingsHelper;
import com.calbevex.simpletools.common.BaseActivity;
import com.calbevex.simpletools.common.util.Logger;

/**
 * The activity is the click listener for every row it enables, and onClick tells the rows apart by
 * view id.
 */
public class InitialSettingActivity extends BaseActivity implements
		View.OnClickListener {

	/**
	 * Holds the "type" extra read in onCreate; onClick reads it again to choose between variants
	 * that share a row, such as 101 and 102, or 103 and 104.
	 */
	private int settingType;

	/**
	 * Built with the no-argument constructor, so it is bound to the looper of the thread that
	 * creates the activity, and tips launch on that thread after each delay.
	 */
	Handler messageHandler = new Handler() {

		public final void handleMessage(Message msg) {
			// The message code is the value onClick passed to sendEmptyMessageDelayed; a code with
			// no case here is ignored.
			int key = msg.what;
			switch (key) {
				case 19:
					// Codes 19 and 20 pick between two tip codes by the normalized version string,
					// the same check onClick uses when it picks which screen to open.
					if (VendorSettingsHelper.getEmuiVersionNormalized().contains("EMUI1.5"))
						ETGuildTipActivity.launchTip(getApplicationContext(), 26);
					else
						ETGuildTipActivity.launchTip(getApplicationContext(),
								19);
					break;

				case 20:
					if (VendorSettingsHelper.getEmuiVersionNormalized().contains("EMUI1.5"))
						ETGuildTipActivity.launchTip(getApplicationContext(), 25);
					else
						ETGuildTipActivity.launchTip(getApplicationContext(),
								15);
					break;

				// Codes 21 to 24 are renumbered before launch; for example, message 23, posted
				// after the autostart row of type 23, launches tip 21.
				case 21:
					ETGuildTipActivity.launchTip(getApplicationContext(), 17);
					break;

				case 22:
					ETGuildTipActivity.launchTip(getApplicationContext(), 18);
					break;

				case 23:
					ETGuildTipActivity.launchTip(getApplicationContext(), 21);
					break;

				case 24:
					ETGuildTipActivity.launchTip(getApplicationContext(), 24);
					break;

				case 30:
					ETGuildTipActivity.launchTip(getApplicationContext(), 30);
					break;
				case 32:
					ETGuildTipActivity.launchTip(getApplicationContext(), 32);
					break;
				// Types 101 and 102 post their own type as the message code, and it is forwarded
				// unchanged as the tip code.
				case 101:
				case 102:
					ETGuildTipActivity.launchTip(getApplicationContext(), key);
					break;

				case 103:
					ETGuildTipActivity.launchTip(getApplicationContext(), 103);
					break;

				// The dialog is created on first use and then reused; touches outside it do not
				// close it.
				case 27:
					if (tipDialog == null) {
						tipDialog = new ETGuildTipDialog(
								getApplicationContext(), 27);
					}

					tipDialog.setCanceledOnTouchOutside(false);
					tipDialog.show();
					break;
				case 104:
					ETGuildTipActivity.launchTip(getApplicationContext(), 104);
					break;

				// This is the same lazy create-and-show path as code 27, and it shares the single
				// tipDialog field.
				case 29:
					if (tipDialog == null) {
						tipDialog = new ETGuildTipDialog(
								getApplicationContext(), 29);
					}

					tipDialog.setCanceledOnTouchOutside(false);
					tipDialog.show();
					break;
			}
		}
	};


	/**
	 * Shared by codes 27 and 29, and set back to null in onDestroy after it is dismissed.
	 */
	private ETGuildTipDialog tipDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_initial_setting);

		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setDisplayUseLogoEnabled(false);

		// A missing extra reads as 0, and the switch below has no case for 0, so no row is shown
		// or made clickable.
		settingType = getIntent().getIntExtra("type", 0);
		if (settingType == 0) {
			finish();
		}

		// Each case sets the visibility of the rows and dividers it uses, then attaches listeners
		// only to the rows it wants to be clickable.
		switch (settingType) {
			// Type 20 shows both the protect row and the autostart row with their dividers, and
			// hides every other group.
			case 20:
				findViewById(R.id.lay_initial_setting_miui6).setVisibility(View.GONE);
				findViewById(R.id.lay_initial_setting_miui5).setVisibility(View.GONE);
				findViewById(R.id.lay_initial_setting_emui_protect).setVisibility(View.VISIBLE);
				findViewById(R.id.divider_emui).setVisibility(View.VISIBLE);
				findViewById(R.id.divider_emui_auto).setVisibility(View.VISIBLE);
				findViewById(R.id.divider_meizu3).setVisibility(View.GONE);
				findViewById(R.id.lay_initial_setting_emui_autostart).setVisibility(View.VISIBLE);
				findViewById(R.id.lay_initial_setting_meizu3_protect).setVisibility(View.GONE);
				findViewById(R.id.lay_initial_setting_meizu3_autostart).setVisibility(View.GONE);
				findViewById(R.id.lay_initial_setting_coloros2_protect).setVisibility(View.GONE);
				findViewById(R.id.lay_initial_setting_coloros2_autostart).setVisibility(View.GONE);

				findViewById(R.id.lay_initial_setting_emui_protect).setOnClickListener(this);
				findViewById(R.id.lay_initial_setting_emui_autostart).setOnClickListener(this);
				break;
			// Type 21 shows the single permissions row for the first permission layout; type 22
			// below does the same for the second layout.
			case 21:
				findViewById(R.id.lay_initial_setting_miui6).setVisibility(View.GONE);
				findViewById(R.id.lay_initial_setting_miui5).setVisibility(View.VISIBLE);
				findViewById(R.id.lay_initial_setting_emui_protect).setVisibility(View.GONE);
				findViewById(R.id.divider_emui).setVisibility(View.GONE);
				findViewById(R.id.divider_meizu3).setVisibility(View.GONE);
				findViewById(R.id.lay_initial_setting_emui_autostart).setVisibility(View.GONE);
				findViewById(R.id.lay_initial_setting_meizu3_protect).setVisibility(View.GONE);
				findViewById(R.id.lay_initial_setting_meizu3_autostart).setVisibility(View.GONE);
				findViewById(R.id.lay_initial_setting_coloros2_protect).setVisibility(View.GONE);
				findViewById(R.id.lay_initial_setting_coloros2_autostart).setVisibility(View.GONE);

				findViewById(R.id.divider_miui5).setVisibility(View.VISIBLE);
				findViewById(R.id.lay_initial_setting_miui5).setOnClickListener(this);
				break;
			case 22:
				findViewById(R.id.lay_initial_setting_miui6).setVisibility(View.VISIBLE);
				findViewById(R.id.lay_initial_setting_miui5).setVisibility(View.GONE);
				findViewById(R.id.lay_initial_setting_emui_protect).setVisibility(View.GONE);
				findViewById(R.id.divider_emui).setVisibility(View.GONE);
				findViewById(R.id.divider_meizu3).setVisibility(View.GONE);
				findViewById(R.id.lay_initial_setting_emui_autostart).setVisibility(View.GONE);
				findViewById(R.id.lay_initial_setting_meizu3_protect).setVisibility(View.GONE);
				findViewById(R.id.lay_initial_setting_meizu3_autostart).setVisibility(View.GONE);
				findViewById(R.id.lay_initial_setting_coloros2_protect).setVisibility(View.GONE);
				findViewById(R.id.lay_initial_setting_coloros2_autostart).setVisibility(View.GONE);

				findViewById(R.id.divider_miui6).setVisibility(View.VISIBLE);
				findViewById(R.id.lay_initial_setting_miui6).setOnClickListener(this);
				break;
			case 23:
				findViewById(R.id.lay_initial_setting_miui6).setVisibility(View.GONE);
				findViewById(R.id.lay_initial_setting_miui5).setVisibility(View.GONE);

				findViewById(R.id.lay_initial_setting_emui_autostart).setVisibility(View.GONE);
				findViewById(R.id.lay_initial_setting_emui_protect).setVisibility(View.GONE);
				findViewById(R.id.divider_emui).setVisibility(View.GONE);
				findViewById(R.id.lay_initial_setting_coloros2_protect).setVisibility(View.GONE);
				findViewById(R.id.lay_initial_setting_coloros2_autostart).setVisibility(View.GONE);

				// The display string picks one of three layouts: both rows with the protect
				// divider, the autostart row alone, or neither the protect row nor its divider.
				if (VendorSettingsHelper.getDisplayLower().contains("flymeos4") ||
						VendorSettingsHelper.getDisplayLower().contains("flyme5")) {
					findViewById(R.id.lay_initial_setting_meizu3_protect).setVisibility(View.VISIBLE);
					findViewById(R.id.lay_initial_setting_meizu3_protect).setOnClickListener(this);
					findViewById(R.id.lay_initial_setting_meizu3_autostart).setVisibility(View.VISIBLE);
					findViewById(R.id.divider_meizu3).setVisibility(View.VISIBLE);
				} else if (VendorSettingsHelper.getDisplayLower().contains("flymeos3")) {
					findViewById(R.id.lay_initial_setting_meizu3_autostart)
							.setVisibility(View.VISIBLE);
				} else {
					findViewById(R.id.lay_initial_setting_meizu3_protect).setVisibility(View.GONE);
					findViewById(R.id.divider_meizu3).setVisibility(View.GONE);
				}

				// Listeners are attached to both rows whichever branch ran, but a row set to GONE
				// cannot be clicked.
				findViewById(R.id.divider_meizu3_autostart).setVisibility(View.VISIBLE);
				findViewById(R.id.lay_initial_setting_meizu3_protect).setOnClickListener(this);
				findViewById(R.id.lay_initial_setting_meizu3_autostart).setOnClickListener(this);
				break;
			// Type 32 only turns on the battery row and its divider, and changes no other row's
			// visibility.
			case 32:
				findViewById(R.id.lay_initial_setting_htc_battery).setVisibility(View.VISIBLE);
				findViewById(R.id.divider_htc_battery).setVisibility(View.VISIBLE);

				findViewById(R.id.lay_initial_setting_htc_battery).setOnClickListener(this);
				break;
			// Types 101 and 102 reuse the protect row but hide its autostart divider and row;
			// onClick tells the two types apart by settingType.
			case 101:
			case 102:
				findViewById(R.id.lay_initial_setting_miui6).setVisibility(View.GONE);
				findViewById(R.id.lay_initial_setting_miui5).setVisibility(View.GONE);
				findViewById(R.id.lay_initial_setting_emui_protect).setVisibility(View.VISIBLE);
				findViewById(R.id.divider_emui).setVisibility(View.VISIBLE);
				findViewById(R.id.divider_emui_auto).setVisibility(View.GONE);
				findViewById(R.id.divider_meizu3).setVisibility(View.GONE);
				findViewById(R.id.lay_initial_setting_emui_autostart).setVisibility(View.GONE);
				findViewById(R.id.lay_initial_setting_meizu3_protect).setVisibility(View.GONE);
				findViewById(R.id.lay_initial_setting_meizu3_autostart).setVisibility(View.GONE);
				findViewById(R.id.lay_initial_setting_coloros2_protect).setVisibility(View.GONE);
				findViewById(R.id.lay_initial_setting_coloros2_autostart).setVisibility(View.GONE);

				findViewById(R.id.lay_initial_setting_emui_protect).setOnClickListener(this);
				break;
			// Only type 104 gets the battery row.
			case 104:
				findViewById(R.id.divider_coloros2_battery).setVisibility(View.VISIBLE);
				findViewById(R.id.lay_initial_setting_coloros2_battery).setVisibility(View.VISIBLE);

				findViewById(R.id.lay_initial_setting_coloros2_battery).setOnClickListener(this);
				// falls through to the common ColorOS setup
			case 103:
				// The two rows hidden a few lines below are shown again right after, so both end
				// up visible with their dividers.
				findViewById(R.id.lay_initial_setting_miui6).setVisibility(View.GONE);
				findViewById(R.id.lay_initial_setting_miui5).setVisibility(View.GONE);

				findViewById(R.id.lay_initial_setting_emui_autostart).setVisibility(View.GONE);
				findViewById(R.id.lay_initial_setting_emui_protect).setVisibility(View.GONE);
				findViewById(R.id.divider_emui).setVisibility(View.GONE);
				findViewById(R.id.divider_meizu3).setVisibility(View.GONE);

				findViewById(R.id.divider_coloros2).setVisibility(View.VISIBLE);
				findViewById(R.id.divider_coloros2_auto).setVisibility(View.VISIBLE);
				findViewById(R.id.lay_initial_setting_coloros2_protect).setVisibility(View.GONE);
				findViewById(R.id.lay_initial_setting_coloros2_autostart).setVisibility(View.GONE);
				findViewById(R.id.lay_initial_setting_meizu3_protect).setVisibility(View.GONE);
				findViewById(R.id.lay_initial_setting_meizu3_autostart).setVisibility(View.GONE);

				findViewById(R.id.lay_initial_setting_coloros2_protect).setVisibility(View.VISIBLE);
				findViewById(R.id.lay_initial_setting_coloros2_autostart).setVisibility(View.VISIBLE);

				findViewById(R.id.lay_initial_setting_coloros2_protect).setOnClickListener(this);
				findViewById(R.id.lay_initial_setting_coloros2_autostart).setOnClickListener(this);
				break;
		}
	}

	@Override
	public void finish() {
		super.finish();
	}

	/**
	 * FLAG_ACTIVITY_NEW_TASK lets callers pass a non-activity context, which Android requires when
	 * starting an activity from one.
	 */
	public static void startInitialSettingActivity(Context packageContext,
	                                               int type) {

		Intent intent = new Intent(packageContext, InitialSettingActivity.class);
		intent.putExtra("type", type);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		packageContext.startActivity(intent);
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
			case R.id.lay_initial_setting_emui_protect:
				// For types 101 and 102 the protect row opens a different VendorSettingsHelper
				// screen per type, then posts the type itself so the handler shows the tip with
				// that code.
				if (settingType == 101 || settingType == 102) {
					if (settingType == 101) {
						VendorSettingsHelper.openSamsungMemoryManager(getApplicationContext());
					} else {
						VendorSettingsHelper.openSamsungSmRam(getApplicationContext());
					}

					messageHandler.sendEmptyMessageDelayed(settingType, 300);
				} else { // huawei
					if (VendorSettingsHelper.getEmuiVersionNormalized().contains("EMUI1.5")) {
						VendorSettingsHelper.openHuaweiPowerSaving(getApplicationContext());
					} else {
						Context context = getApplicationContext();
						try {
							// A failed launch is logged and swallowed, and the tip message is
							// still posted afterward.
							Intent intent = new Intent("huawei.intent.action.HSM_PROTECTED_APPS");
							intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							context.startActivity(intent);
						} catch (Exception e) {
							e.printStackTrace();
							Logger.logException("GuildUtils", e);
						}
					}

					messageHandler.sendEmptyMessageDelayed(19, 300);
				}
				break;
			case R.id.lay_initial_setting_emui_autostart:
				if (VendorSettingsHelper.getEmuiVersionNormalized().contains("EMUI1.5")) {
					VendorSettingsHelper.openHuaweiPowerSaving(getApplicationContext());
				} else {
					VendorSettingsHelper.openHuaweiBootManager(getApplicationContext());
				}

				messageHandler.sendEmptyMessageDelayed(20, 300);
				break;
			case R.id.lay_initial_setting_miui5:
				VendorSettingsHelper.openMiuiAppPermissions(getApplicationContext());
				// The two permissions rows use a 100 ms delay, while the other rows use 300 ms;
				// either way the tip is posted after the settings intent has been started.
				messageHandler.sendEmptyMessageDelayed(21, 100);
				break;
			case R.id.lay_initial_setting_miui6:
				VendorSettingsHelper.openMiuiPermissionCenter(getApplicationContext());
				messageHandler.sendEmptyMessageDelayed(22, 100);
				break;
			case R.id.lay_initial_setting_meizu3_protect: {
				Context context = getApplicationContext();
				try {
					// The default target is replaced by a second activity name when the display
					// string contains "flyme5".
					Intent intent = new Intent("android.intent.action.MAIN");
					intent.setClassName("com.meizu.safe", "com.meizu.safe.SecurityCenterActivity");
					if (VendorSettingsHelper.getDisplayLower().contains("flyme5")) {
						intent.setClassName("com.meizu.safe", "com.meizu.safe.SecurityMainActivity");
					}
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(intent);
				} catch (Exception e) {
					// fall back to the system settings screen
					Intent settings = new Intent("android.settings.SETTINGS");
					settings.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(settings);
					e.printStackTrace();
					Logger.logException("GuildUtils", e);
				}
				// Code 24 is posted even after the fallback path, so the tip appears over the
				// general settings screen.
				messageHandler.sendEmptyMessageDelayed(24, 300);
				break;
			}

			case R.id.lay_initial_setting_meizu3_autostart:
				VendorSettingsHelper.openMeizuAppSecurity(getApplicationContext());
				messageHandler.sendEmptyMessageDelayed(23, 300);
				break;
			case R.id.lay_initial_setting_coloros2_protect:
				// Type 103 always tries to open recent apps; type 104 does so only on API levels
				// above 21 or a release string containing "5.0.2". Both then post their own dialog
				// code.
				if (settingType == 103) {
					try {
						QuickActions.getInstance();
						QuickActions.runRecents();
					} catch (Exception e) {
						e.printStackTrace();
						Logger.logException("InitialSettingActivity", e);
					}
					messageHandler.sendEmptyMessageDelayed(27, 300);
				} else if (settingType == 104) {
					// When neither condition holds, nothing is opened, but code 29 is still posted
					// and the dialog is shown.
					if (Build.VERSION.SDK_INT > 21
							|| Build.VERSION.RELEASE.contains("5.0.2")) {
						try {
							QuickActions.getInstance();
							getApplicationContext();
							QuickActions.runRecents();
						} catch (Exception e) {
							e.printStackTrace();
							Logger.logException("InitialSettingActivity", e);
						}
					}
					messageHandler.sendEmptyMessageDelayed(29, 300);
				}


				break;
			case R.id.lay_initial_setting_coloros2_autostart: {
				Context context = getApplicationContext();
				try {
					// A null ROM version, or one containing neither "v2" nor "v3" in lowercase,
					// opens nothing. The outer catch also covers a failure of the inner fallback
					// launch.
					if (VendorSettingsHelper.getOppoRomVersion() != null) {
						if (VendorSettingsHelper.getOppoRomVersion().toLowerCase().contains("v2")) {
							Intent intent = new Intent("android.intent.action.MAIN");
							intent.setClassName("com.oppo.safe", "com.oppo.safe.SecureSafeMainActivity");
							intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							context.startActivity(intent);
						} else if (VendorSettingsHelper.getOppoRomVersion().toLowerCase().contains("v3")) {
							try {
								Intent intent = new Intent("android.intent.action.MAIN");
								intent.setClassName("com.coloros.safecenter",
										"com.coloros.safecenter.SecureSafeMainActivity");
								intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								context.startActivity(intent);
							} catch (Exception e) {
								Intent intent = new Intent("android.intent.action.MAIN");
								intent.setClassName("com.coloros.safecenter", "com.coloros.safecenter.FakeActivity");
								intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								context.startActivity(intent);
								e.printStackTrace();
							}
						}
					}
				} catch (Exception e) {
					Logger.logException("GuildUtils", e);
				}
				// The tip follows settingType rather than the ROM version, so it is posted even
				// when no screen was opened.
				if (settingType == 103) {
					messageHandler.sendEmptyMessageDelayed(103, 300);
				} else if (settingType == 104) {
					messageHandler.sendEmptyMessageDelayed(104, 300);
				}
				break;
			}

			case R.id.lay_initial_setting_coloros2_battery:
				try {
					// Uses an action rather than a component name, and a failure to resolve it is
					// logged while code 30 is still posted.
					Intent batteryManager = new Intent("com.coloros.action.powermanager");
					batteryManager.setFlags(
							Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(batteryManager);
				} catch (Exception e) {
					e.printStackTrace();
					Logger.logException("InitialSettingActivity", e);
				}
				messageHandler.sendEmptyMessageDelayed(30, 300);
				break;
			// This row is launched through the activity with an explicit component and then posts
			// code 32.
			case R.id.lay_initial_setting_htc_battery: {
				Intent intent = new Intent();
				intent.setClassName("com.toolwiz.batterymaster.htc",
						"com.toolwiz.batterymaster.ui.activity.BatteryMainActivity");
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
				messageHandler.sendEmptyMessageDelayed(32, 300);
				break;
			}
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The home arrow enabled in onCreate closes the screen; other items go to the superclass.
		if (item.getItemId() == android.R.id.home) {
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onDestroy() {
		// Passing null removes every pending message, so no tip launches after the screen is gone.
		messageHandler.removeCallbacksAndMessages(null);
		if (tipDialog != null) {
			tipDialog.dismiss();
			tipDialog = null;
		}
		super.onDestroy();
	}
}

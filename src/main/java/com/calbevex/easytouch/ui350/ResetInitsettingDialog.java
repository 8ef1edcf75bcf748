/*
 * A single shared dialog, shown as a system alert window, that offers to open an initial-setting
 * page for the device's vendor ROM. showDialog creates the instance once and reuses it on later
 * calls. The cancel button logs an event and dismisses. The go-set button checks HTC, Samsung,
 * OPPO ROM versions, EMUI, Xiaomi and then Flyme, in that order, and starts InitialSettingActivity
 * with the page number of the first match. It then logs an impression and dismisses.
 */
package com.calbevex.easytouch.ui350;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import com.allerex.quicktouch.inland.R;
import com.allerex.quicktouch.inland.cache.EventReporter;
import com.allerex.quicktouch.inland.cache.ResourceUtils;
import com.allerex.quicktouch.inland.cache.VendorSettingsHelper;
import com.allerex.quicktouch.inland.ui.ListenHomeDialog;

public class ResetInitsettingDialog extends ListenHomeDialog 
		implements View.OnClickListener{
	
	private static ResetInitsettingDialog instance;
	
	private Context context;
	
	private ResetInitsettingDialog(Context context) {
		super(context, ResourceUtils.getResourceId(context, "style", "MyDialog"));
		this.context = context;
	}
	
	public static void showDialog(Context context){
		if(instance == null){
			// Only the first call creates the dialog, so the context passed on that call is kept
			// for every later showing.
			instance = new ResetInitsettingDialog(context);
		}
		instance.show();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// TYPE_SYSTEM_ALERT lets the dialog appear without an activity window, which requires the
		// overlay permission.
		getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
		setContentView(R.layout.dialog_initsetting_tip);
	    
	    findViewById(R.id.btn_cancel).setOnClickListener(this);
		findViewById(R.id.btn_goset).setOnClickListener(this);
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		dismiss();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_cancel:
				EventReporter.reportEvent(context, "init_setting", "repair_setting");

				dismiss();
				break;
			case R.id.btn_goset:
				int page = 0;

				String oppoVersion = VendorSettingsHelper.getOppoRomVersion().toLowerCase();
				if (VendorSettingsHelper.getBrandLower().contains("htc")) {
					page = 32;
					InitialSettingActivity.startInitialSettingActivity(context, page);
				} else if (VendorSettingsHelper.isSamsung()) {
					if (VendorSettingsHelper
							.canResolveMemoryManager(context)) {
						page = 101;
					} else if (VendorSettingsHelper.canResolveSamsungRam(context)) {
						page = 102;
					}
					// A Samsung device where neither manager resolves keeps page 0, so no activity
					// starts.
					if (page != 0) {
						InitialSettingActivity.startInitialSettingActivity(context, page);
					}
				} else if (oppoVersion != null && (oppoVersion.contains("v2") || oppoVersion.contains("v3"))) {
					// "v2" is tested before "v3", so a version string containing both gets page
					// 103.
					if (oppoVersion.contains("v2")) {
						page = 103;
						InitialSettingActivity.startInitialSettingActivity(context, page);
					} else if (oppoVersion.contains("v3")) {
						page = 104;
						InitialSettingActivity.startInitialSettingActivity(context, page);
					}
				} else if (VendorSettingsHelper.getEmuiVersionNormalized() != null) {
					page = 20;
					InitialSettingActivity.startInitialSettingActivity(context, page);
				} else if (VendorSettingsHelper.isXiaomi()) {
					// MIUI V6 or later gets page 22; earlier MIUI gets 21.
					if (VendorSettingsHelper.isMiuiV6OrLater()) {
						page = 22;
					} else {
						page = 21;
					}
					InitialSettingActivity.startInitialSettingActivity(context, page);
				} else if (VendorSettingsHelper.getDisplayLower().contains("flymeos3") || VendorSettingsHelper.getDisplayLower().contains("flymeos4")
						|| VendorSettingsHelper.getDisplayLower().contains("flyme5")) {
					page = 23;
					InitialSettingActivity.startInitialSettingActivity(context, page);
				}

				EventReporter.reportEvent(context, "init_setting", "Pop_up_impression");
				dismiss();
				break;
		}
	}

}

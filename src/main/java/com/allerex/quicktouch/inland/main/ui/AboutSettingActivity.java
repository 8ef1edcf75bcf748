/*
 * Shows the about page. onCreate appends the installed version name to the text already in
 * tv_current_version and wires four rows plus the bottom bar to onClick. onClick starts an
 * update-check thread only when a network is available, opens the about-us, rating or share
 * screens, and finishes on either bottom-bar id. finish is overridden so every exit uses the fade
 * animation.
 */
package com.allerex.quicktouch.inland.main.ui;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.allerex.quicktouch.inland.R;
import com.allerex.quicktouch.inland.sui.SuiCustomBottomBar;
import com.allerex.quicktouch.inland.thirdshare.ShopCommentActivity;
import com.allerex.quicktouch.inland.wxapi.WXEntryActivity;
import com.calbevex.easytouch.ui350.AboutUsActivity;
import com.calbevex.simpletools.common.BaseActivity;
import com.calbevex.simpletools.common.util.NetworkChecker;

public class AboutSettingActivity extends BaseActivity implements View.OnClickListener{
	
	private static final String TAG = AboutSettingActivity.class.getSimpleName();
	private TextView versionText;
	
	private SuiCustomBottomBar bottomBar;
	
	Handler handler=new Handler();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_about_setting);
		bottomBar = (SuiCustomBottomBar) this.findViewById(R.id.bottom_bar);
		bottomBar.setTitle(R.string.setting_system_about_35);
		bottomBar.setClickListener(this);
		
		versionText = (TextView) this.findViewById(R.id.tv_current_version);
		
		this.findViewById(R.id.lay_upgrade).setOnClickListener(this);
		this.findViewById(R.id.lay_share).setOnClickListener(this);
		this.findViewById(R.id.lay_comment).setOnClickListener(this);
		this.findViewById(R.id.lay_about).setOnClickListener(this);
		
		// The version name is appended directly to the layout's text with no separator, so any
		// spacing or label must already be in that text.
		String oldText = versionText.getText().toString();
		String version = this.getVersionName();
		
		versionText.setText(oldText + version);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.lay_upgrade:
			// 检查更新
			Thread thread = new AboutUpgradeThread(this); 
			if (NetworkChecker.isNetworkAvailable(getApplicationContext())) {
				Toast.makeText(this, getString(R.string.checking_update), Toast.LENGTH_SHORT).show();
				thread.start();
			} else {
				Toast.makeText(getApplicationContext(), getString(R.string.error_network_not_available), Toast.LENGTH_SHORT).show();
			}
			
			break;
		case R.id.lay_about:// 关于我们
			Intent intent_about = new Intent(getApplicationContext(), AboutUsActivity.class);
			startActivity(intent_about);
			this.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
			break;
		case R.id.lay_comment:// 给我评分
			ShopCommentActivity.start(this);
			break;
		case R.id.lay_share:
			WXEntryActivity.start2(this, 2);
			break;
		// A tap on either the bar itself or its back button closes the screen.
		case R.id.Bottom_bar:
		case R.id.BTN_bottom_back:
			this.finish();
			break;
		default:
			break;
		}
	}
	
	@Override
	public void finish() {
		// Calling overridePendingTransition right after super.finish makes the fade apply to every
		// exit, including the bottom-bar close.
		super.finish();
		overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();	
	}
	
	private String getVersionName()
	{
		// Returns an empty string when the package lookup fails, so the version label is then
		// shown without a version.
		String version = "";
		PackageManager packageManager = this.getPackageManager();
		try {
			PackageInfo packageInfo = packageManager.getPackageInfo(this.getPackageName(), 0);
			version = packageInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			// Ignore the error
		}
		return version;
	} 
	
}

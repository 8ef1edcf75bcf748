/*
 * Shows the panel settings pages in a ViewPager backed by PanelSettingAdapter, with a title and
 * three dot indicators that follow the selected page. The adapter is refreshed in onResume and
 * whenever EasyTouchService.ACTION_PANEL_CHANGED arrives. The receiver for that action is
 * registered in onCreate and unregistered in onDestroy. Both the back key and the bottom bar's
 * back controls start SettingAcitivity, finish this activity and apply a fade transition.
 */
package com.calbevex.easytouch.ui350;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.allerex.quicktouch.inland.R;
import com.allerex.quicktouch.inland.adapter350.PanelSettingAdapter;
import com.allerex.quicktouch.inland.sui.SuiCustomBottomBar;
import com.calbevex.easytouch.EasyTouchService;
import com.calbevex.simpletools.common.BaseActivity;

/**
 * 功能面板设置
 */
public class PanelSettingActivity extends BaseActivity implements View.OnClickListener {
	private static final String TAG = PanelSettingActivity.class.getSimpleName();	
	private ViewPager panelPager;
	/** @see 适配器 **/
	private PanelSettingAdapter panelAdapter;
	private SuiCustomBottomBar bottomBar;
	public TextView directionTitle;
	public ImageView firstDot;
	public ImageView secondDot;
	public ImageView thirdDot;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_panel_settting);
		overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
		panelPager = (ViewPager) findViewById(R.id.layout_main_custom);
		panelPager.setOnClickListener(this);
		panelAdapter = new PanelSettingAdapter(PanelSettingActivity.this, panelPager);
		panelPager.setAdapter(panelAdapter);
		panelPager
				.setOnPageChangeListener(new PanelOnPageChangeListener());
		panelPager.setCurrentItem(0);
		// Recorded as 0 because page 0 is shown, so a later onPageSelected(0) makes no changes.
		currentPanel = 0;
		bottomBar = (SuiCustomBottomBar) findViewById(R.id.layout_panel_bottom_bar);
		bottomBar.setListener(this);
		bottomBar.setSetVisibility(View.INVISIBLE);
		directionTitle = (TextView) findViewById(R.id.panel_direction_title);
		firstDot = (ImageView) findViewById(R.id.iv_panel_dot1);
		secondDot = (ImageView) findViewById(R.id.iv_panel_dot2);
		thirdDot = (ImageView) findViewById(R.id.iv_panel_dot3);
		IntentFilter filter = new IntentFilter();
		filter.addAction(EasyTouchService.ACTION_PANEL_CHANGED);
		// Registered on the activity context, which matches the unregister call in onDestroy.
		registerReceiver(panelReceiver, filter);
	}
	private BroadcastReceiver panelReceiver = new BroadcastReceiver() {
		@Override
		public final void onReceive(Context context,
				Intent intent) {
			String action = intent.getAction();
			if (EasyTouchService.ACTION_PANEL_CHANGED
					.equals(action)) {
				panelAdapter.notifyDataSetChanged();
			}
		}
	};
	/** @see 注销 **/
	@Override
	protected void onDestroy() {
		super.onDestroy();
		PanelSettingActivity.this.unregisterReceiver(panelReceiver);
	}
	/** @see 当前选中的面板页 **/
	private int currentPanel = -1;
	public class PanelOnPageChangeListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageScrollStateChanged(int state) {
		}
		@Override
		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {
		}
		@Override
		public void onPageSelected(int position) {
			// Selecting the page already recorded returns early, skipping the title and dot
			// updates.
			if (currentPanel == position) {
				return;
			}
			// Only positions 0 to 2 change the title and dots; any other position still updates
			// currentPanel at the end.
			switch (position) {
			// The dot for the selected page gets my_theme_point and the other two get
			// my_theme_point2; cases 1 and 2 follow the same pattern.
			case 0:
				directionTitle
						.setText(R.string.setting_first_panel);
				firstDot
						.setImageResource(R.drawable.my_theme_point);
				secondDot
						.setImageResource(R.drawable.my_theme_point2);
				thirdDot
						.setImageResource(R.drawable.my_theme_point2);
				break;
			case 1:
				directionTitle
						.setText(R.string.setting_second_panel);
				firstDot
						.setImageResource(R.drawable.my_theme_point2);
				secondDot
						.setImageResource(R.drawable.my_theme_point);
				thirdDot
						.setImageResource(R.drawable.my_theme_point2);
				break;
			case 2:
				directionTitle
						.setText(R.string.setting_third_panel);
				firstDot
						.setImageResource(R.drawable.my_theme_point2);
				secondDot
						.setImageResource(R.drawable.my_theme_point2);
				thirdDot
						.setImageResource(R.drawable.my_theme_point);
				break;
			}
			currentPanel = position;
		}
	}
	/** @see 重写返回键 **/
	@Override
	public void onBackPressed() {
		Intent intent = new Intent(PanelSettingActivity.this,
				SettingAcitivity.class);
		startActivity(intent);
		// overridePendingTransition runs after finish so the fade applies to this exit.
		PanelSettingActivity.this.finish();
		overridePendingTransition(R.anim.fade_in,
				R.anim.fade_out);
	}
	/**  @see 底栏返回  **/
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		// Only these two ids navigate back; a click on the pager, which is also registered in
		// onCreate, matches neither case and does nothing.
		case R.id.Bottom_bar:
		case R.id.BTN_bottom_back:
			Intent intent = new Intent(PanelSettingActivity.this, SettingAcitivity.class);
			startActivity(intent);
			finish();
			overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
			break;
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Refreshing here picks up panel changes made while this activity was not in the
		// foreground.
		panelAdapter.notifyDataSetChanged();
	}
}

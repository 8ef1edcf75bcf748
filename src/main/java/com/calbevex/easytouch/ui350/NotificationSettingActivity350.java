/*
 * Lets the user pick a foreground notification mode with three radio options, and shows six slots
 * for custom notification items. Each radio and its row share one onClick case, which unchecks the
 * other two options, checks its own and stores mode 1, 2 or 3 in ForegroundNotification. onCreate
 * sizes the custom preview strip from the screen width. onResume re-reads the stored mode and
 * reloads all six slot icons, so choices made in CustomNotificationItemSelectActivity350 appear on
 * return.
 */
package com.calbevex.easytouch.ui350;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.umeng.analytics.MobclickAgent;
import com.allerex.quicktouch.inland.R;
import com.allerex.quicktouch.inland.bean.NotificationItem;
import com.allerex.quicktouch.inland.cache.DensityUtils;
import com.allerex.quicktouch.inland.notification.ForegroundNotification;
import com.allerex.quicktouch.inland.notification2.QuickToggleNotification;
import com.allerex.quicktouch.inland.ui.ETRadioButton;
import com.calbevex.simpletools.common.BaseActivity;

public class NotificationSettingActivity350 extends BaseActivity implements View.OnClickListener {
	private ETRadioButton noneRadio;// 无选项
	private ETRadioButton mainAcRadio;// 主选项
	private ETRadioButton customRadio;// 自定义选项
	private View noneLayout;
	private View mainAcLayout;
	private View customLayout;
	private LinearLayout notificationLayout;
	private LinearLayout customSettingPreview;
	private WindowManager windowManager;
	/** @see 切换通知栏模式 **/
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cb_fn_none:// 无选项
		case R.id.ll_fn_none: {
			// The old mode is compared before setForegroundMode runs, so the change_advanced event
			// is logged only on a real change; tapping the option that is already selected logs
			// nothing.
			if (ForegroundNotification.getInstance(
					getApplicationContext()).getForegroundMode() != 1) {
				MobclickAgent.onEvent(getApplicationContext(),
						"change_advanced");
			}
			mainAcRadio.setCheck(false);
			customRadio.setCheck(false);
			noneRadio.setCheck(true);
			ForegroundNotification.getInstance(
					getApplicationContext()).setForegroundMode(1);
		}
			break;
		case R.id.cb_fn_main_ac:// 主选项
		case R.id.ll_fn_main_ac: {
			if (ForegroundNotification.getInstance(
					getApplicationContext()).getForegroundMode() != 2) {
				MobclickAgent.onEvent(getApplicationContext(),
						"change_advanced");
			}
			noneRadio.setCheck(false);
			customRadio.setCheck(false);
			mainAcRadio.setCheck(true);
			ForegroundNotification.getInstance(
					getApplicationContext()).setForegroundMode(2);
		}
			break;
		case R.id.cb_fn_custom:// 自定义选项
		case R.id.ll_fn_custom: {
			if (ForegroundNotification.getInstance(
					getApplicationContext()).getForegroundMode() != 3) {
				MobclickAgent.onEvent(getApplicationContext(),
						"change_advanced");
			}
			noneRadio.setCheck(false);
			mainAcRadio.setCheck(false);
			customRadio.setCheck(true);
			ForegroundNotification.getInstance(
					getApplicationContext()).setForegroundMode(3);
		}
			break;
		}
	}
	@Override
	/** @see 创建 **/
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_notification_setting_3_5);
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		windowManager = (WindowManager) this
				.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics dm = new DisplayMetrics();
		// These metrics give the full display width in pixels, which the size calculation below
		// reduces by the layout margins.
		windowManager.getDefaultDisplay().getMetrics(dm);
		noneRadio = (ETRadioButton) findViewById(R.id.cb_fn_none);
		mainAcRadio = (ETRadioButton) findViewById(R.id.cb_fn_main_ac);
		customRadio = (ETRadioButton) findViewById(R.id.cb_fn_custom);
		notificationLayout = (LinearLayout) findViewById(R.id.ll_notification);
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) notificationLayout
				.getLayoutParams();
		customSettingPreview = (LinearLayout) findViewById(R.id.ll_custom_setting_preview);
		LinearLayout.LayoutParams ps = (LinearLayout.LayoutParams) customSettingPreview
				.getLayoutParams();
		// 可用宽度换算为dp并四舍五入
		int itemWidth = (int) ((dm.widthPixels - params.leftMargin - params.rightMargin
				- ps.leftMargin - ps.rightMargin) / getResources().getDisplayMetrics().density + 0.5f);
		// The preview height is one eighth of its width in dp. For example, 1080 px width minus 60
		// px of margins at density 3 gives 340.5, truncated to 340 dp wide, and 340/8 gives 42 dp
		// high.
		int itemHeight = itemWidth / 8;
		ps.width = DensityUtils.dpToPx(this, itemWidth);
		ps.height = DensityUtils.dpToPx(this, itemHeight);
		customSettingPreview.setLayoutParams(ps);
		noneRadio.setOnClickListener(this);
		mainAcRadio.setOnClickListener(this);
		customRadio.setOnClickListener(this);
		noneLayout = findViewById(R.id.ll_fn_none);
		mainAcLayout = findViewById(R.id.ll_fn_main_ac);
		customLayout = findViewById(R.id.ll_fn_custom);
		noneLayout.setOnClickListener(this);
		mainAcLayout.setOnClickListener(this);
		customLayout.setOnClickListener(this);
		// On API level 10 and below, the custom row and its preview are hidden, leaving only modes
		// 1 and 2 to choose.
		if (android.os.Build.VERSION.SDK_INT <= 10) {
			customLayout.setVisibility(View.GONE);
			customSettingPreview.setVisibility(View.GONE);
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
		// All three radios are cleared first, and then the one matching the stored mode is
		// checked; a mode other than 1, 2 or 3 leaves none checked.
		noneRadio.setCheck(false);
		mainAcRadio.setCheck(false);
		customRadio.setCheck(false);
		int mode = ForegroundNotification.getInstance(
				getApplicationContext()).getForegroundMode();
		if (mode == 1) {
			noneRadio.setCheck(true);
		} else if (mode == 2) {
			mainAcRadio.setCheck(true);
		} else if (mode == 3) {
			customRadio.setCheck(true);
		}
		// Slot views and icons are found by the resource names item_0 to item_5 and icon_0 to
		// icon_5, so the layout must define all twelve ids.
		for (int i = 0; i < 6; i++) {
			final View view = findViewById(getResources().getIdentifier(
					"item_" + i, "id", getPackageName()));
			NotificationItem item = QuickToggleNotification
					.loadItem(getApplicationContext(), i);
			ImageView iconView = (ImageView) view.findViewById(getResources()
					.getIdentifier("icon_" + i, "id", getPackageName()));
			// A slot with no saved item (loadItem returned null) shows the add icon instead.
			if (item != null) {
				iconView.setImageDrawable(item
						.getIcon(getApplicationContext()));
			} else {
				iconView.setImageDrawable(getResources().getDrawable(
						R.drawable.ic_add_round));
			}
			// The slot index is stored as the view's tag and read back on click as the "position"
			// extra; the listener is set again on every onResume.
			view.setTag(i);
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					int pos = (Integer) v.getTag();
					Intent intent = new Intent(getApplicationContext(),
							CustomNotificationItemSelectActivity350.class);
					intent.putExtra("position", pos);
					startActivity(intent);
				}
			});
		}
	}
	@Override
	public void finish() {
		super.finish();
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		if (id == android.R.id.home) {
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}

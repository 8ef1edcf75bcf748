/*
 * Builds the settings screen inside a host activity. initViews reads the current values from
 * DeviceSettings into four check boxes and a lock-screen radio group, then attaches a listener
 * object to each, and every listener is given this fragment. The plain rows send their taps to
 * onClick, which either starts an update-check thread after a toast, launches a plain-text share,
 * or opens a sub-settings activity with a slide transition. initViews finds every view through
 * rootView, so it depends on the layout from getLayoutId having been inflated first.
 */
package com.allerex.quicktouch.inland.main;

import com.calbevex.easytouch.BaseFragment;
import com.calbevex.easytouch.DisplaySettingActivity;
import com.calbevex.easytouch.ExplainRootActivity;
import com.calbevex.easytouch.ui350.GestureSettingActivity;
import com.allerex.quicktouch.inland.main.ui.AboutSettingActivity;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.allerex.quicktouch.inland.R;
import com.allerex.quicktouch.inland.actions.DeviceSettings;

/**
 * 设置界面的Fragment
 */
public class SettingFragment extends BaseFragment implements View.OnClickListener {

	@Override
	protected final int getLayoutId() {
		return R.layout.fragment_setting;
	}

	/**
	 * Snapshot of the floating-dot setting taken in initViews; it is only as current as the last
	 * initViews call.
	 */
	private boolean assistantTouchEnabled;// 小圆点开启/关闭状态

	@Override
	protected final void initViews() {
		CheckBox tb = (CheckBox) rootView
				.findViewById(R.id.cb_assistant_touch_enable);// 小圆点
		// getInstance() is called before each static DeviceSettings read in this method and its
		// result is discarded; the same pattern repeats for every setting below.
		DeviceSettings.getInstance();
		assistantTouchEnabled = DeviceSettings.isAssistantTouchEnabled();
		// setChecked runs before the listener is attached, so restoring the saved state does not
		// fire a change back into the settings; the boxes below follow the same order.
		tb.setChecked(assistantTouchEnabled);
		tb.setOnCheckedChangeListener(new AssistantTouchListener(this));

		CheckBox cb_auto_open = (CheckBox) rootView.findViewById(R.id.cb_auto_open);
		DeviceSettings.getInstance();
		cb_auto_open.setChecked(DeviceSettings.isAutoOpen(getHostContext()));
		cb_auto_open.setOnCheckedChangeListener(new AutoOpenListener(this));

		CheckBox cb_hide_when_screen_off = (CheckBox) rootView.findViewById(R.id.cb_hide_when_screen_off);
		DeviceSettings.getInstance();
		// The box shows the inverse of the stored flag, so checked means hide. When
		// isShowWhenScreenOff() returns true, the box starts unchecked.
		cb_hide_when_screen_off.setChecked(!DeviceSettings.isShowWhenScreenOff());
		cb_hide_when_screen_off.setOnCheckedChangeListener(new HideOnScreenOffListener(this));

		CheckBox cb_smart_displacement = (CheckBox) rootView.findViewById(R.id.cb_smart_displacement);
		DeviceSettings.getInstance();
		cb_smart_displacement.setChecked(DeviceSettings.isSmartDisplacement());
		cb_smart_displacement.setOnCheckedChangeListener(new SmartDisplacementListener(this));

		rootView.findViewById(R.id.lay_share).setOnClickListener(this);

		// lock screen type
		DeviceSettings.getInstance();
		int lockType = DeviceSettings.getLockScreenType();
		RadioGroup lockScreenType = (RadioGroup) rootView
				.findViewById(R.id.rg_lockscreen_type);
		// Only type 1 selects the normal button; any other stored value, such as 2 or an
		// unexpected number, shows root as checked.
		if (lockType == 1) {
			// ordinary
			lockScreenType.check(R.id.rb_normal);
		} else {
			lockScreenType.check(R.id.rb_root);
		}

		// The listener is attached after check(), so the initial selection does not raise a change
		// event.
		lockScreenType
				.setOnCheckedChangeListener(new LockTypeListener(this));
		rootView.findViewById(R.id.lay_upgrade).setOnClickListener(this);
		rootView.findViewById(R.id.lay_about).setOnClickListener(this);
		rootView.findViewById(R.id.lay_screenshot_setting)
				.setOnClickListener(this);
		rootView.findViewById(R.id.lay_about_root).setOnClickListener(this);
		rootView.findViewById(R.id.lay_custom_action).setOnClickListener(this);
		rootView.findViewById(R.id.lay_display_setting).setOnClickListener(this);

		rootView.findViewById(R.id.lay_notification).setOnClickListener(this);
		// Below API 18 the notification row and its divider are both hidden, so the click listener
		// set just above cannot be reached there.
		if(android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN_MR2) {
			rootView.findViewById(R.id.lay_notification).setVisibility(View.GONE);
			rootView.findViewById(R.id.divider_lay_notification).setVisibility(View.GONE);
		}
	}

	Handler handler=new Handler();

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.lay_upgrade:// 点击了检查更新的按钮
			// The toast appears at once and the check runs on its own thread; no network test is
			// made here before starting it.
			Toast.makeText(getHostContext(), getString(R.string.checking_update),
					Toast.LENGTH_SHORT).show();
			UpgradeCheckThread thread = new UpgradeCheckThread(this);
			thread.start();

			break;
		case R.id.lay_about:
			Intent intent_about = new Intent(getHostContext(), AboutSettingActivity.class);
			startActivity(intent_about);
			// Each screen opened from here uses the same slide-in-right, slide-out-left
			// transition, applied on the host activity right after startActivity.
			this.getActivity().overridePendingTransition(R.anim.slide_right_in,
					R.anim.slide_left_out);
			break;
		case R.id.lay_share:// 分享
			// The shared text joins info_share, info_share_url and this app's package name with no
			// separator between them; the subject comes from title_share and the type is plain
			// text.
			Intent sharingIntent = new Intent(Intent.ACTION_SEND);
			sharingIntent
					.putExtra(
							Intent.EXTRA_TEXT,
							getString(R.string.info_share) + getString(R.string.info_share_url)
									+ getActivity().getPackageName());
			sharingIntent
					.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.title_share));
			sharingIntent.setType("text/plain");
			startActivity(sharingIntent);
			break;
		case R.id.lay_custom_action:// 自定义手势
			Intent intent = new Intent(getHostContext(), GestureSettingActivity.class);
			startActivity(intent);
			this.getActivity().overridePendingTransition(R.anim.slide_right_in,
					R.anim.slide_left_out);
			break;
		case R.id.lay_screenshot_setting:
			Intent screenshotintent = new Intent(getHostContext(),
					ScreentshotSettingActivity.class);
			startActivity(screenshotintent);
			this.getActivity().overridePendingTransition(R.anim.slide_right_in,
					R.anim.slide_left_out);
			break;
			case R.id.lay_notification:// 查看通知
				Intent nintent = new Intent(getHostContext(), NotificationSettingActivity.class);
				startActivity(nintent);
				this.getActivity().overridePendingTransition(R.anim.slide_right_in,
						R.anim.slide_left_out);
				break;
		case R.id.lay_display_setting:// 视图设置
			Intent vintent = new Intent(getHostContext(), DisplaySettingActivity.class);
			startActivity(vintent);
			this.getActivity().overridePendingTransition(R.anim.slide_right_in,
					R.anim.slide_left_out);
			break;
		case R.id.lay_about_root:
			Intent intent1 = new Intent(getHostContext(), ExplainRootActivity.class);
			startActivity(intent1);
			this.getActivity().overridePendingTransition(R.anim.slide_right_in,
					R.anim.slide_left_out);
			break;
		}

	}
}

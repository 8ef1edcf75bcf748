/*
 * Shows a dialog that guides the user either to grant notification access or, once access is in
 * place, to open the per-app notification settings. On API 18 and above access means
 * notification-listener permission plus a running listener service; below that it means the
 * accessibility service is on. The static entry points check access, pick MODE_REQUEST or
 * MODE_RESPONSE, set resultCode, keep the new dialog in the static instance, size it to the screen
 * and show it. onCreate fills the texts for the mode, shows app icons and registers a receiver.
 * Every close path ends in dismissGuide, which saves resultCode and unregisters that receiver.
 */
package com.allerex.quicktouch.inland.messagenotification.ui;

import android.app.ActivityManager;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.allerex.quicktouch.inland.R;
import com.allerex.quicktouch.inland.actions.DeviceSettings;
import com.allerex.quicktouch.inland.actions2.BackKeyLogic;
import com.allerex.quicktouch.inland.cache.ResourceUtils;
import com.allerex.quicktouch.inland.messagenotification.config.NotificationHelper;
import com.allerex.quicktouch.inland.messagenotification.util.NotificationFilter;
import com.allerex.quicktouch.inland.ui.GuideBlankActivity;
import com.allerex.quicktouch.inland.ui.ListenHomeDialog;
import com.calbevex.easytouch.AddAppNotificationActivity;
import com.calbevex.easytouch.EasyTouchAccessibilityService;
import com.calbevex.easytouch.EasyTouchService;
import com.calbevex.simpletools.common.util.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * The constructor is private, so dialogs are only built by the static entry points, and only the
 * most recent one is tracked.
 */
public class GuideNotificationSettingDialog extends ListenHomeDialog implements View.OnClickListener {
	// MODE_REQUEST:要求修改通知读取权限
	public static int MODE_REQUEST = 0;

	// MODE_RESPONSE:收到通知权限
	public static int MODE_RESPONSE = 1;

	/**
	 * Holds the last dialog built and is not cleared on dismiss, so a non-null value alone does
	 * not mean a dialog is on screen.
	 */
	static GuideNotificationSettingDialog instance;

	private Button leftButton;

	public int mode;

	private Button rightButton;

	private Context context;

	private NotificationHelper accessStore;

	private TextView messageView;

	private TextView title;
	/**
	 * 引导dialog的结果，关闭时保存
	 */
	public static int resultCode = 0;
	private Handler handler = new Handler();

	/* 自定义receiver,用于监听home键和关闭广播 */
	private CloseReceiver closeReceiver;

	/**
	 * Checks isShowing as well as null, because instance still points at a dialog after it has
	 * been dismissed.
	 */
	public static boolean isGuideShowing() {
		return instance != null && instance.isShowing();
	}

	// 显示设置引导dialog
	public static void showGuide(Context context) {
		// An open guide's CloseReceiver dismisses it on this action, so the old dialog closes
		// before instance is replaced.
		context.sendBroadcast(new Intent("CLOSE_GUIDE_NOTIFICATION_DIALOG"));
		// 判断是否有通知读取权限,4.3以上需要判断通知权限和服务是否运行
		if (Build.VERSION.SDK_INT >= 18) {
			boolean readNotification = NotificationHelper.isNotificationAccessEnabled(context);
			// Access counts only when both checks pass: permission granted but the listener
			// service not running still leads to the request dialog.
			Boolean serverStarted = isServiceRunning(context, "com.allerex.quicktouch.inland.messagenotification.service.NotifyAccessibilityForJBMR2");
			if (readNotification && serverStarted) {
				instance = new GuideNotificationSettingDialog(context, GuideNotificationSettingDialog.MODE_RESPONSE);
				// resultCode 0 means access was already in place; 1 marks a request made from this
				// method, and launchSettings uses 2 instead.
				resultCode = 0;
			} else {
				// Status 1 records that access was requested; showResponseDialog builds a new
				// dialog on API 18+ only when the status later reads 2.
				NotificationHelper.setPermissionStatus(context, 1);
				instance = new GuideNotificationSettingDialog(context, GuideNotificationSettingDialog.MODE_REQUEST);
				resultCode = 1;
			}
		} else {// 4.2及以下判断无障碍权限
			if (BackKeyLogic.isAccessibilityServiceOn(context, context.getPackageName(), EasyTouchAccessibilityService.class.getName())) {
				NotificationHelper.clearPermissionStatus(context);
				instance = new GuideNotificationSettingDialog(context, GuideNotificationSettingDialog.MODE_RESPONSE);
				resultCode = 0;
			} else {
				NotificationHelper.setPermissionStatus(context, 1);
				instance = new GuideNotificationSettingDialog(context, GuideNotificationSettingDialog.MODE_REQUEST);
				resultCode = 1;
			}
		}
		// Sizes the window attributes before show, so the size is in place when the window is
		// added.
		fitDialogToScreen(context, instance.getWindow().getAttributes(), instance);
		instance.show();
	}

	public static void showResponseDialog(Context context) {
		if (Build.VERSION.SDK_INT >= 18) {
			// On API 18+ a new response dialog is built only for status 2; below 18 the status is
			// cleared and one is always built.
			int permissionStatus = NotificationHelper.getPermissionStatus(context);
			if (permissionStatus == 2) {
				instance = new GuideNotificationSettingDialog(context, GuideNotificationSettingDialog.MODE_RESPONSE);
			}
		} else {
			NotificationHelper.clearPermissionStatus(context);
			instance = new GuideNotificationSettingDialog(context, GuideNotificationSettingDialog.MODE_RESPONSE);
		}

		// Returns quietly when no dialog has been built by any entry point yet.
		if (instance == null) {
			return;
		}
		resultCode = 0;
		fitDialogToScreen(context, instance.getWindow().getAttributes(), instance);
		instance.show();
	}

	/**
	 * Scans up to 200 running services and compares full class names exactly, returning false for
	 * an empty list or when none match.
	 */
	public static boolean isServiceRunning(Context context, String serviceName) {
		boolean isWork = false;
		ActivityManager myAM = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningServiceInfo> myList = myAM.getRunningServices(200);
		// 获取所有Services
		if (myList.size() <= 0) {
			return false;
		}
		for (int i = 0; i < myList.size(); i++) {
			String ServiceName = myList.get(i).service.getClassName().toString();
			if (ServiceName.equals(serviceName)) {
				isWork = true;
				break;
			}
		}
		return isWork;
	}

	// 有权限时启动通知应用设置，否则显示权限请求dialog
	public static void launchSettings(Context context) {

		// With access in place this opens the settings screen directly and shows no dialog;
		// otherwise it shows the request dialog.
		if (Build.VERSION.SDK_INT >= 18) {
			Boolean serverStarted = isServiceRunning(context, "com.allerex.quicktouch.inland.messagenotification.service.NotifyAccessibilityForJBMR2");

			// 通知访问权限判断
			if (NotificationHelper.isNotificationAccessEnabled(context) && serverStarted) {
				Intent settingIntent = new Intent(context, AddAppNotificationActivity.class);
				settingIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(settingIntent);
			} else {
				NotificationHelper.setPermissionStatus(context, 1);
				instance = new GuideNotificationSettingDialog(context, GuideNotificationSettingDialog.MODE_REQUEST);
				fitDialogToScreen(context, instance.getWindow().getAttributes(), instance);
				instance.show();
				// Set after show; the value is only read when the dialog closes, in dismissGuide.
				resultCode = 2;
			}
		} else {
			// 通知访问权限判断
			if (BackKeyLogic.isAccessibilityServiceOn(context, context.getPackageName(), EasyTouchAccessibilityService.class.getName())) {
				Intent settingIntent = new Intent(context, AddAppNotificationActivity.class);
				settingIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(settingIntent);
			} else {
				NotificationHelper.setPermissionStatus(context, 1);
				instance = new GuideNotificationSettingDialog(context, GuideNotificationSettingDialog.MODE_REQUEST);
				fitDialogToScreen(context, instance.getWindow().getAttributes(), instance);
				instance.show();
				resultCode = 2;
			}

		}
	}

	private GuideNotificationSettingDialog(Context context, int mode) {
		// The MyDialog style is looked up by name at runtime rather than through R.
		super(context, ResourceUtils.getResourceId(context, "style", "MyDialog"));
		this.mode = mode;
		this.context = context;
		// The helper is built on the same context that the static calls use.
		accessStore = new NotificationHelper(this.context);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setBackgroundDrawableResource(R.drawable.transparent);

		Window window = getWindow();
		DeviceSettings.getInstance();
		// Uses a system overlay window type so the dialog can appear from a non-activity context,
		// with the error type when the screen-off setting is on.
		if (DeviceSettings.isShowWhenScreenOff()) {
			window.setType(WindowManager.LayoutParams.TYPE_SYSTEM_ERROR);
		} else {
			window.setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
		}
		setContentView(R.layout.dialog_guide_nofication_setting_layout);
		title = (TextView) findViewById(R.id.tv_guide_title);
		messageView = (TextView) findViewById(R.id.tv_guide_message_content);
		leftButton = (Button) findViewById(R.id.btn_guide_left);
		leftButton.setOnClickListener(this);
		rightButton = (Button) findViewById(R.id.btn_guide_right);
		rightButton.setOnClickListener(this);

		// The two buttons swap meaning by mode: in request mode left declines and right goes to
		// settings; in response mode left opens the app settings and right keeps things as they
		// are.
		if (mode == GuideNotificationSettingDialog.MODE_REQUEST) {
			title.setText(R.string.str_guide_notification_request_title);
			String messageText = context.getString(R.string.str_guide_notification_request_content1);
			messageView.setText(messageText);

			leftButton.setText(R.string.updatedialog_no);
			rightButton.setText(R.string.text_autostart_dialog_btn_goset);
		} else {
			title.setText(R.string.str_guide_notification_response_title);
			messageView.setText(R.string.str_guide_notification_response_content);
			leftButton.setText(R.string.str_guide_notification_goto_modify);
			rightButton.setText(R.string.str_guide_notification_not_modify);
		}

		// 装有短信应用时不显示电话和联系人应用的图标
		ArrayList<String> installedSupportedPackages = NotificationFilter.getInstalledSupportedPackages(context);
		// The phone and contacts packages are removed only when the supported list is non-empty
		// and the SMS app is installed.
		if (installedSupportedPackages.size() > 0 && NotificationFilter.isPackageInstalled(context.getApplicationContext(), "com.android.mms")) {
			// A package name missing from the list is a no-op for remove.
			String[] phones = "com.android.contacts,com.android.dialer,com.lewa.PIM".split("\\,");
			for (String pn : phones) {
				if (!TextUtils.isEmpty(pn)) {
					installedSupportedPackages.remove(pn);
				}
			}

		}
		PackageManager pm = context.getPackageManager();
		String packageName = context.getPackageName();
		ImageView iv = null;
		Drawable drawable = null;
		Resources resources = context.getResources();
		// The layout has slots named iv_app_icon_1 upward; at most four app icons are shown and a
		// fifth slot holds the "more" image. Example: 7 packages give size 4, icons in slots 1 to
		// 4 and "more" in slot 5; exactly 4 packages give four icons and no "more".
		int maxIcon = 5;
		if (installedSupportedPackages.size() > 0) {
			int size = installedSupportedPackages.size();
			if (size > maxIcon - 1) {
				size = maxIcon - 1;
			}
			for (int i = 0; i < size; i++) {
				// The slot id is resolved from its name, so list index i maps to slot i + 1.
				iv = (ImageView) findViewById(resources.getIdentifier("iv_app_icon_" + (i + 1), "id", packageName));
				String pkg = installedSupportedPackages.get(i);
				try {
					drawable = pm.getApplicationIcon(pkg);
				} catch (Exception ex) {
					drawable = null;
					Logger.logException("StaggeredGridLayoutManager", ex);
				}
				// When an icon cannot be loaded, that slot is left as the layout defines it and
				// the next package goes into the next slot.
				if (drawable != null) {
					iv.setImageDrawable(drawable);
					iv.setVisibility(View.VISIBLE);
				}
			}
			if (installedSupportedPackages.size() >= maxIcon) {
				iv = (ImageView) findViewById(resources.getIdentifier("iv_app_icon_" + (size + 1), "id", packageName));
				iv.setImageResource(R.drawable.notification_more);
				iv.setVisibility(View.VISIBLE);
			}
		} else {
			// With no supported apps installed, only the "more" image is shown, in the first slot.
			iv = (ImageView) findViewById(R.id.iv_app_icon_1);
			iv.setVisibility(View.VISIBLE);
			iv.setImageResource(R.drawable.notification_more);
		}

		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
		filter.addAction("CLOSE_GUIDE_NOTIFICATION_DIALOG");
		closeReceiver = new CloseReceiver();
		// Registered on the caller's context; dismissGuide unregisters it, so the receiver lives
		// exactly as long as the dialog.
		context.registerReceiver(closeReceiver, filter);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Request mode: declining clears the stored permission status. Response mode: the touch
		// overlay is closed by broadcast before the settings activity opens.
		case R.id.btn_guide_left:
			if (mode == GuideNotificationSettingDialog.MODE_REQUEST) {
				NotificationHelper.clearPermissionStatus(context);
			} else {
				Intent intent = new Intent();
				intent.setAction(EasyTouchService.ACTION_CLOSE_TOUCH);
				context.sendBroadcast(intent);
				Intent settingIntent = new Intent(context, AddAppNotificationActivity.class);
				settingIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(settingIntent);

			}
			dismissGuide();
			break;
		case R.id.btn_guide_right:
			if (mode == GuideNotificationSettingDialog.MODE_REQUEST) {
				// Hands off to GuideBlankActivity with the value 20 and closes this dialog.
				GuideBlankActivity.launch(context, 20);
				dismissGuide();
			} else {
				// Reopens the touch overlay that the left button would have closed, and clears the
				// stored status.
				Intent intent = new Intent(EasyTouchService.ACTION_OPEN_TOUCH);
				context.sendBroadcast(intent);
				NotificationHelper.clearPermissionStatus(context);
				dismissGuide();
			}
			break;

		default:
			break;
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 按返回键或HOME键时关闭引导框
		if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME) {
			dismissGuide();
		}
		// The event is still passed on, so default key handling runs after the guide is closed.
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Closes the guide on a home-key close-system-dialogs broadcast or on this class's own close
	 * action; other close reasons are ignored.
	 */
	private final class CloseReceiver extends BroadcastReceiver {
		final String reasonKey = "reason";
		final String homeKeyValue = "homekey";

		@Override
		public final void onReceive(Context context, Intent intent) {
			if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(intent.getAction())) {
				String reason = intent.getStringExtra(reasonKey);
				if (homeKeyValue.equals(reason)) {
					dismissGuide();
				}
			} else if ("CLOSE_GUIDE_NOTIFICATION_DIALOG".equals(intent.getAction())) {
				dismissGuide();
			}
		}
	}

	/**
	 * 将dialog大小适配屏幕大小
	 * 
	 * @param context
	 * @param params
	 * @param dialog
	 */
	private static void fitDialogToScreen(Context context, WindowManager.LayoutParams params, final Dialog dialog) {
		// 获取屏幕宽度和高度
		WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		// Uses the full display metrics; no other attribute besides width and height is changed.
		DisplayMetrics dm = new DisplayMetrics();
		windowManager.getDefaultDisplay().getMetrics(dm);

		Rect rectangle = new Rect();
		// 获取Window对象
		Window window = dialog.getWindow();
		// 获取DecorView对象，是你设置的View的直接父View，他是FrameLayout
		View decorView = window.getDecorView();
		decorView.getWindowVisibleDisplayFrame(rectangle);
		// The visible frame's top is taken as the status bar height, or the system status bar
		// dimension while the window is not yet attached. Example: a 1920 px tall
		// screen with top 72 gives a height of 1848, and the width is the full screen width.
		int statusBarHeight = rectangle.top;
		if (statusBarHeight == 0) {
			int resId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
			if (resId > 0) {
				statusBarHeight = context.getResources().getDimensionPixelSize(resId);
			}
		}

		// Writes straight into the attribute object the caller passed, which is the dialog
		// window's own, so no setAttributes call is needed before show.
		params.height = dm.heightPixels - statusBarHeight;
		params.width = dm.widthPixels;
	}

	/**
	 * The result is saved before dismissing. The unregister is wrapped because this can run twice
	 * (key press plus broadcast), and a second unregister throws.
	 */
	private void dismissGuide() {
		NotificationHelper.saveGuideResult(context, resultCode);
		dismiss();
		try {
			context.unregisterReceiver(closeReceiver);
		} catch (Exception ex) {
			ex.printStackTrace();
			Logger.logException("StaggeredGridLayoutManager", ex);
		}
	}
}

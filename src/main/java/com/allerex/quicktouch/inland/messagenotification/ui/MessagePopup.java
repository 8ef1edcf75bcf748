/*
 * Shows one notification message as a floating bubble inside a full-screen overlay window owned by
 * the touch service. The constructor adds that window once, hidden. show fills the icon, title,
 * text and time, places the bubble beside an anchor point, and then, after layout, moves it above
 * the anchor if it would pass the screen bottom and picks a direction background. Tapping the
 * bubble fires its content intent and removes the notification, while tapping outside or pressing
 * back only hides it. It shares messageList and currentMessage with the service, and removeView
 * detaches the window.
 */
package com.allerex.quicktouch.inland.messagenotification.ui;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.allerex.quicktouch.inland.R;
import com.allerex.quicktouch.inland.actions.DeviceSettings;
import com.allerex.quicktouch.inland.actions2.ThemeManager;
import com.allerex.quicktouch.inland.bean.EasyTouchMessage;
import com.allerex.quicktouch.inland.cache.DensityUtils;
import com.allerex.quicktouch.inland.cache.DisplayUtils;
import com.allerex.quicktouch.inland.ui.WindowView;
import com.calbevex.easytouch.EasyTouchService;
import com.calbevex.simpletools.common.util.Logger;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * One instance per service; the window it adds in the constructor stays attached until removeView
 * is called.
 */
public final class MessagePopup {

	/**
	 * 显示消息弹框
	 * 
	 * @param left
	 *            是否从左侧弹出
	 */
	public void show(boolean left, int anchorX, int anchorY, final int offset,
			EasyTouchMessage newMessage) {
		// A null message hides the bubble and clears the current message instead of showing
		// anything.
		if (newMessage == null) {
			dismiss(true);
			return;
		} else {
			// The replaced message is dropped from the shared list only; its notification is not
			// cancelled.
			if (this.message != null) {
				EasyTouchService.messageList.remove(message);
			}
			this.message = newMessage;
			try {
				PackageManager pm = service.getPackageManager();
				// If the package is not installed, the views keep their earlier content and
				// positioning still goes ahead.
				ApplicationInfo appInfo = pm.getApplicationInfo(message.pkgName,
						0);

				// A bitmap carried by the message wins; otherwise the app icon is used, bounded to
				// 36 dp square.
				if (message.icon != null) {
					iconView.setBackgroundDrawable(new BitmapDrawable(service
							.getResources(), message.icon));
				} else {
					Drawable iconDrawable = appInfo.loadIcon(pm);
					iconDrawable.setBounds(
							0,
							0,
							DensityUtils.dpToPx(
									service.getApplicationContext(), 36.0F),
							DensityUtils.dpToPx(
									service.getApplicationContext(), 36.0F));
					iconView.setBackgroundDrawable(iconDrawable);
				}

				if (TextUtils.isEmpty(message.title)) {
					String name = appInfo.loadLabel(pm).toString();
					titleView.setText(name);
				} else {
					titleView.setText(message.title);
				}

				messageView.setText(message.message);

				// A non-positive time shows no time at all; otherwise HH:mm in the default time
				// zone.
				if (message.when <= 0) {
					timeView.setText("");
				} else {
					SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
					String timeText = sdf.format(new Date(message.when));
					timeView.setText(timeText);
				}
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
				Logger.logException("StaggeredGridLayoutManager", e);
			}
		}
		int[] dm = DisplayUtils.getScreenSize(service);
		// Uses the shorter screen side, so the width is the same in either orientation. Example:
		// 1080x1920 with an 18 px margin and offset 100 gives width 1080 - 2*118 = 844.
		int screenWidth = dm[0] > dm[1] ? dm[1] : dm[0];

		this.offsetY = anchorY;
		int width = screenWidth - 2 * (horizontalMargin + offset);

		int x;
		// Left places the bubble to the right of the anchor, past offset and margin (anchorX 0
		// gives x 118). Right ends it a margin short of the anchor (anchorX 1080 gives x 1080 - 18
		// - 844 = 218).
		if (left) {
			popDirection = "pop_leftup";
			x = anchorX + offset + horizontalMargin;
		} else {
			popDirection = "pop_rightup";
			x = anchorX - horizontalMargin - width;
		}
		// The bubble starts just below anchorY; offsetY keeps the anchor for the later flip.
		int y = offsetY + topMargin;
		AbsoluteLayout.LayoutParams layoutParams = (AbsoluteLayout.LayoutParams) contentView
				.getLayoutParams();
		layoutParams.x = x;
		layoutParams.y = y;
		layoutParams.width = width;
		layoutParams.height = AbsoluteLayout.LayoutParams.WRAP_CONTENT;
		contentView.setLayoutParams(layoutParams);
		final boolean isLeft = left;
		final int[] screenSize = dm;
		// 因为下面要用到contentView的高度，但是他的高度现在还没有（异步），所以要用以下的方式，
		// 这样可以在他的高度完成后再做进一步动作
		contentView.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {
					@Override
					public void onGlobalLayout() {
						int maxY;
						// When the overlay is as tall as the screen there is no status bar, so
						// only the offset is subtracted.
						if (screenSize[1] == popupView.getHeight()) {
							// 全屏模式为0
							maxY = screenSize[1] - offset;
						} else {
							maxY = screenSize[1] - statusBarHeight - offset;
						}

						if (offsetY > maxY) {
							offsetY = maxY;
						}

						// 已经知道高度了，这个时候实现镜像
						AbsoluteLayout.LayoutParams layoutParams = (AbsoluteLayout.LayoutParams) contentView
								.getLayoutParams();
						// Flips the bubble above the anchor if its bottom would pass the screen
						// bottom minus the status bar and margin. Example: screen 1920, status 72,
						// margin 6, offsetY 1700, offset 100, height 300: 1706 + 300 > 1842, so y
						// = 1700 + 100 - 300 - 6 = 1494 and the direction becomes a down variant.
						if (layoutParams.y + contentView.getHeight() > screenSize[1]
								- statusBarHeight - bottomMargin) {

							layoutParams.y = offsetY + offset
									- contentView.getHeight() - bottomMargin;
							if (isLeft) {
								popDirection = "pop_leftdown";
							} else {
								popDirection = "pop_rightdown";
							}
						}

						// 设置背景，主题包取不到时使用自带资源
						ThemeManager themeManager = ThemeManager
								.getInstance();
						View view = contentView;
						Context c = service
								.getApplicationContext();
						// The drawable name is the final direction, one of pop_leftup,
						// pop_rightup, pop_leftdown or pop_rightdown, taken from the drawable-hdpi
						// folder.
						String direction = popDirection;
						try {
							if (c.getPackageName().equals(
									ThemeManager.getCurrentThemePackage(c))) {
								themeManager.postViewDrawable(view, themeManager
										.getThemeDrawable(c, "drawable-hdpi", direction));
							} else if ("drawable-hdpi".equals("drawable-hdpi")) {
								themeManager.postViewDrawable(view, themeManager
										.getThemeDrawable(c, "drawable-hdpi", direction));
							} else {
								themeManager.postViewDrawable(view, themeManager
										.getThemeDrawable(c, "drawable-hdpi", direction));
							}
						} catch (Exception e) {
							Logger.logException(ThemeManager.TAG, e);
							try {
								themeManager.postViewDrawable(view, themeManager
										.getThemeDrawable(c, "drawable-hdpi", direction));
							} catch (Exception e2) {
								Logger.logException(ThemeManager.TAG, e2);
							}
						}
						// The listener removes itself, so it runs once per show; each show adds a
						// fresh one.
						contentView.setLayoutParams(layoutParams);
						contentView.getViewTreeObserver()
								.removeGlobalOnLayoutListener(this);
					}
				});

		// Making the window visible triggers the layout pass that runs the listener above.
		popupView.setVisibility(View.VISIBLE);
	}

	private ImageView iconView;
	private TextView timeView;
	private TextView titleView;
	private TextView messageView;
	private int horizontalMargin;
	private int topMargin;
	int bottomMargin;
	WindowView popupView;
	EasyTouchService service;
	View contentView;
	EasyTouchMessage message;
	String popDirection;
	/**
	 * The anchor y, clamped in the layout callback to keep the bubble on screen.
	 */
	int offsetY;
	/**
	 * Read from framework resources once, in the constructor.
	 */
	int statusBarHeight;

	public MessagePopup(EasyTouchService service) {
		this.service = service;
		// Margins are 6 dp horizontally and 2 dp above and below.
		horizontalMargin = DensityUtils.dpToPx(this.service, 6.0F);
		topMargin = bottomMargin = DensityUtils.dpToPx(this.service, 2.0F);

		Resources res = Resources.getSystem();

		statusBarHeight = res
				.getDimensionPixelSize(res.getIdentifier("status_bar_height",
						"dimen", "android"));

		popupView = (WindowView) View.inflate(service,
				R.layout.easytouch_message, null);
		// The window is full-screen and translucent, so taps outside the bubble land on popupView
		// and close it.
		WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
		DeviceSettings.getInstance();
		if (DeviceSettings.isShowWhenScreenOff()) {
			layoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ERROR;
		} else {
			layoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
		}
		layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
		layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
		layoutParams.windowAnimations = 0;
		layoutParams.dimAmount = 1.f;
		layoutParams.format = PixelFormat.TRANSLUCENT;
		popupView.setLayoutParams(layoutParams);
		popupView.setOnWindowKeyListener(new View.OnKeyListener() {
			@Override
			public final boolean onKey(View v, int keyCode, KeyEvent event) {
				boolean ret = false;
				// Back hides the bubble and keeps the notification; other keys are not consumed.
				if (KeyEvent.KEYCODE_BACK == keyCode) {
					dismiss(true);
					ret = true;
				}
				return ret;
			}
		});
		contentView = popupView.findViewById(R.id.lay_dialog_window);
		contentView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 如果点击内容，那么就用 pendingIntent 实现调转
				if (message != null) {
					try {
						if (message.contentIntent != null) {
							message.contentIntent.send();
						}
					} catch (PendingIntent.CanceledException e) {
						e.printStackTrace();
						Logger.logException("StaggeredGridLayoutManager", e);
					}
				}
				dismiss(false);
			}
		});
		popupView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss(true);
			}
		});
		iconView = (ImageView) popupView.findViewById(R.id.iv_icon);
		timeView = (TextView) popupView.findViewById(R.id.tv_time);
		titleView = (TextView) popupView.findViewById(R.id.tv_title);
		messageView = (TextView) popupView.findViewById(R.id.tv_message);
		// Added once and then kept hidden; show and dismiss only toggle its visibility.
		service.windowManager.addView(popupView, layoutParams);
		popupView.setVisibility(View.GONE);

	}

	/**
	 * 弹框是否显示中
	 * 
	 * @return
	 */
	public boolean isShowing() {
		return popupView == null ? false : popupView.isShown();
	}

	/**
	 * 关闭弹框
	 * 
	 * @param remove
	 *            是否只关闭而不移除通知
	 */
	public void dismiss(boolean remove) {
		if (popupView != null) {
			try {
				popupView.setVisibility(View.GONE);
			} catch (Exception e) {
				Logger.logException("StaggeredGridLayoutManager", e);
			}
		}

		// Only clears the current message; the shared list and the notification are left
		// unchanged.
		if (remove) {
			EasyTouchService.currentMessage = null;
			message = null;
		} else if (message != null) {
			// Messages tagged go_pushtheme are cancelled directly by id; all others are removed
			// through a broadcast carrying package, id, tag and key.
			if ("go_pushtheme".equals(message.tag)) {
				// 主题的通信notification
				NotificationManager notificationManager = (NotificationManager) service
						.getSystemService(Context.NOTIFICATION_SERVICE);
				notificationManager.cancel(message.id);
			} else {
				Intent intent = new Intent(
						"com.allerex.quicktouch.inland.command_remove_notification");
				intent.putExtra("pkgName", message.pkgName);
				intent.putExtra("id", message.id);
				intent.putExtra("tag", message.tag);
				intent.putExtra("key", message.key);
				service.sendBroadcast(intent);
			}
			EasyTouchService.messageList.remove(message);
			EasyTouchService.currentMessage = null;
			message = null;
		}
	}

	/**
	 * 移除View
	 */
	public void removeView() {
		// Errors are caught, for example when the window is no longer attached.
		if (service.windowManager != null) {
			try {
				service.windowManager.removeView(popupView);
			} catch (Exception e) {
				e.printStackTrace();
				Logger.logException("StaggeredGridLayoutManager", e);
			}
		}
	}
}

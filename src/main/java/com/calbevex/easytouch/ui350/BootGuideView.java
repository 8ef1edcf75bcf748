/*
 * Runs a multi-step first-launch tutorial in a system-alert dialog that covers the screen. A
 * static `show` builds the dialog. `onCreate` binds the views, registers a receiver for guide
 * broadcasts and posts message 1; from then on each step is a `handler` message or the end
 * callback of an animation. The `slideIn`, `slideOut`, `fadeIn` and `fadeOut` helpers take a step
 * number, and their end listeners use it to pick the next message or action. Broadcasts from the
 * guide activities this dialog starts resume the sequence. The static `running` flag gates every
 * handler message and animation-end hook, so once `close` clears it, pending callbacks stop
 * chaining further steps.
 */
package com.calbevex.easytouch.ui350;

import com.umeng.analytics.MobclickAgent;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.allerex.quicktouch.inland.R;
import com.allerex.quicktouch.inland.actions.DeviceSettings;
import com.allerex.quicktouch.inland.actions2.ThemeManager;
import com.allerex.quicktouch.inland.adapter.GuidePanelAdapter;
import com.allerex.quicktouch.inland.bean.IconHolder;
import com.allerex.quicktouch.inland.bean.ItemInfo;
import com.allerex.quicktouch.inland.cache.DensityUtils;
import com.allerex.quicktouch.inland.cache.DisplayUtils;
import com.allerex.quicktouch.inland.cache.HapticFeedbackHelper;
import com.allerex.quicktouch.inland.cache.ResourceUtils;
import com.allerex.quicktouch.inland.guide.GuideOverlayManager;
import com.allerex.quicktouch.inland.guide.GuidePanelController;
import com.allerex.quicktouch.inland.guide.HandGuideSetListener;
import com.allerex.quicktouch.inland.guide.HandGuideView;
import com.allerex.quicktouch.inland.guide.OverlayDoubleTapListener;
import com.allerex.quicktouch.inland.guide.OverlayLongPressListener;
import com.allerex.quicktouch.inland.guide.OverlaySingleTapListener;
import com.allerex.quicktouch.inland.guide.OverlayTouchListener;
import com.allerex.quicktouch.inland.ui.FloatImageButton;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.ValueAnimator;
import com.calbevex.simpletools.common.pref.PrefUtils;
import com.calbevex.simpletools.common.util.AppExitMonitor;
import com.calbevex.simpletools.common.util.Logger;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Being a `Dialog` rather than an activity lets the guide sit above other apps as a system-alert
 * window. It handles clicks for the skip, start, restart and enter buttons itself.
 */
public class BootGuideView extends Dialog implements View.OnClickListener {

	private static final String TAG = BootGuideView.class.getSimpleName();

	/**
	 * True from the end of `onCreate` until `close`. It is static, so callbacks still queued from
	 * this dialog read the same flag.
	 */
	public static boolean running = false;
	/**
	 * Static so the "animation over" analytics event is sent at most once per process, even when
	 * the guide is replayed with the restart button.
	 */
	public static boolean watchAnimationOverShown = false;
	private OnCloseListener closeListener;

	Context context;
	RelativeLayout rootLayout;
    private ImageView backgroundImage;
    TextView skipButton;
    ImageView notifyHint;
    ImageView notifyArrow;
    ImageView gestureSelectView;

	private TextView titleText;
	ImageView logoView;
    TextView guideContent;
	ImageView startButton;
    private LinearLayout restartLayout;
	ImageView restartButton;
	ImageView enterButton;

	GuidePanelController guideController;
	GuideOverlayManager floatButtonManager;
    /**
     * Once true, a home-key press closes the guide. This class sets it to true at step 4 and on
     * the setting-complete and gesture-select-complete broadcasts, and never resets it to false.
     */
    public static boolean settingsCompleted = false;
    private static int statusBarHeight;

	HandGuideView guideAnimator;

    /**
     * Records whether `onCreate` turned auto-rotation off, so `close` turns it back on only when
     * it was on before.
     */
    private boolean rotationWasAuto = false;

	/**
	 * Runs the guide's step messages on the thread that built the dialog. The delays between steps
	 * come from `sendEmptyMessageDelayed` at each caller, not from this switch.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {

            // Drops every message that arrives after `close`, so delayed messages still queued do
            // nothing.
            if (!running) return;

			switch (msg.what) {
			case 1:

				// Step 1 is posted 100 ms after `onCreate`: the start button fades in, and the
				// intro text slides in with step 1, which starts no follow-up step.
				fadeIn(startButton, -1);
				guideContent.setText(context.getResources().getString(
						R.string.str_click_boot_animation));
                slideIn(guideContent, 1);

				break;

			case 2:

                // Step 2 comes 500 ms after the start button is tapped, or from step 14. The
                // screen is kept on while the animated demo plays, and step 13 clears the flag
                // again.
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                fadeOut(startButton, -1, 500);
                fadeOut(logoView, -1, 500);
                slideOut(guideContent, 2);

				break;

			case 3:

				slideOut(guideContent, 3);

				break;

			case 4:

				// Step 4 is sent 500 ms after the panel has faded in at step 3. The hand demo
				// starts over the panel's centre area, 30 dp to the right of its left edge in
				// window coordinates.
				View draceView = guideController.adapter.centerPanel;
				int[] loc = new int[2];
                draceView.getLocationInWindow(loc);
				// When this first hand animation ends, the panel enters edit mode, and the nested
				// listener then moves the hand onto the main panel. The final listener fades the
				// panel out with step 4, which opens the main-panel select activity.
				guideAnimator.show(context, draceView,
						loc[0] + DensityUtils.dpToPx(context, 30), loc[1],
                        false, 1000, new HandGuideView.OnFinishListener() {
							@Override
							public void onFinish() {
                                HapticFeedbackHelper.vibrate(context);
                                guideController.adapter.enterEditMode(0);
                                HandGuideView.OnFinishListener moveListener = new HandGuideView.OnFinishListener() {
                                    @Override
                                    public void onFinish() {
                                        guideAnimator.dismiss();
                                        fadeOut(guideController.panelView, 4, 500);
                                    }
                                };

                                // move the hand from its current position onto the main panel
                                View mainPanel = guideController.adapter.mainPanel;
                                // The location is taken after `enterEditMode(0)` has run, so it
                                // reflects the layout in edit mode.
                                int[] panelLoc = new int[2];
                                mainPanel.getLocationInWindow(panelLoc);
                                HandGuideView handGuide = guideAnimator;
                                int targetX = panelLoc[0];
                                int targetY = panelLoc[1];
                                handGuide.handView.measure(0, 0);
                                // The offset is split into fifths and multiplied back, so integer
                                // truncation can drop up to 4 px. For example, a 203 px gap gives
                                // a step of 40 and a move of 200 px. Both axes start a third of
                                // the panel's size past the hand's current window position.
                                int stepX = (targetX - HandGuideView.layoutParams.x) / 5;
                                int stepY = (targetY - HandGuideView.layoutParams.y) / 5;
                                ObjectAnimator moveX = ObjectAnimator.ofFloat(handGuide.floatLayout, "x",
                                        HandGuideView.layoutParams.x + mainPanel.getWidth() / 3,
                                        stepX * 5 + (HandGuideView.layoutParams.x + mainPanel.getWidth() / 3));
                                ObjectAnimator moveY = ObjectAnimator.ofFloat(handGuide.floatLayout, "y",
                                        HandGuideView.layoutParams.y + mainPanel.getHeight() / 3,
                                        mainPanel.getHeight() / 3 + HandGuideView.layoutParams.y + stepY * 5);
                                AnimatorSet set = new AnimatorSet();
                                set.playTogether(moveX, moveY);
                                set.setDuration(800);
                                set.setInterpolator(new AccelerateDecelerateInterpolator());
                                set.start();
                                // The listener is attached after `start()`. It still receives the
                                // end event because the set runs for 800 ms after this callback
                                // returns.
                                set.addListener(new HandGuideSetListener(handGuide, targetX, targetY, moveListener));
							}
						});

				break;

			case 6:

				// Step 6 comes 50 ms after the notify-edit-complete broadcast. Item type 3 and
				// edit mode off redraw the panel before it fades in with step 6, which makes the
				// main panel blink and then sends step 7.
				guideController.adapter.defaultItemType = 3;
				guideController.adapter.setEditMode(false);
				guideController.show();
				fadeIn(guideController.panelView, 6);

				break;

			case 7:

				// Step 7 fades the overlay and the panel out in 100 ms. The panel's step 7
				// callback hides it and, 500 ms later, brings back the light overlay with the
				// gesture-customise text.
				fadeOut(rootLayout, -1, 100);
				fadeOut(guideController.panelView, 7, 100);

				break;

			case 8:

				// Step 8 comes 1200 ms after the gesture text finishes sliding in. Its slide-out
				// callback fades the overlay and posts step 9.
				slideOut(guideContent, 8);

				break;
			case 9:

				Intent intent = new Intent(context,
						GuideGestureSettingActivity.class);
				// Step 9 opens the gesture setting screen. `from_where` 1 is passed on as is.
				// `FLAG_ACTIVITY_NEW_TASK` is required because the context is not necessarily an
				// activity.
				intent.putExtra("from_where", 1);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);

				break;

			case 11:

				// Step 11 follows the gesture-edit-complete broadcast. The floating button is
				// built and added only when the overlay manager has none; otherwise the existing
				// one is re-themed and shown again.
				if (floatButtonManager.floatButton == null) {
					WindowManager windowManager = (WindowManager) floatButtonManager.context
							.getSystemService(Context.WINDOW_SERVICE);
					DeviceSettings.getInstance();
					floatButtonManager.layoutParams = new WindowManager.LayoutParams();
					floatButtonManager.layoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
					// The button window never takes focus and lets touches outside it reach the
					// windows below, so the app underneath stays usable.
					floatButtonManager.layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
							| WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
					floatButtonManager.floatButton = new FloatImageButton(floatButtonManager.context, windowManager);
					floatButtonManager.floatButton.setOnTouchEventListener(new OverlayTouchListener(floatButtonManager));
					// The window is the button's half-size plus a configured offset, with room for
					// the red-point edge on both sides. For example, a 120 px dimension, a 10 px
					// offset and a 6 px edge give 60 + 10 + 12 = 82 px square.
					int buttonSize = floatButtonManager.context.getResources()
							.getDimensionPixelSize(R.dimen.size_float_button) / 2
							+ DeviceSettings.getFloatButtonOffset(floatButtonManager.context);
					floatButtonManager.layoutParams.width = floatButtonManager.floatButton.getRedPointOutEdgeSize() * 2 + buttonSize;
					floatButtonManager.layoutParams.height = floatButtonManager.floatButton.getRedPointOutEdgeSize() * 2 + buttonSize;
					floatButtonManager.layoutParams.format = PixelFormat.TRANSLUCENT;
					floatButtonManager.layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
					floatButtonManager.layoutParams.windowAnimations = android.R.style.Animation_Toast;
					int savedX = PrefUtils.getInt("float_button_x", -1);
					int savedY = PrefUtils.getInt("float_button_y", -1);
					DisplayMetrics displayMetrics = new DisplayMetrics();
					windowManager.getDefaultDisplay().getMetrics(displayMetrics);
					if (savedX == -1 && savedY == -1) {
						int widthPixels = displayMetrics.widthPixels;
						int heightPixels = displayMetrics.heightPixels;
					}

					// keep the button inside the screen
					int left = floatButtonManager.floatButton.getPadding();
					// `maxX` and `maxY` are the largest positions that keep the button, its
					// padding and, vertically, the status bar inside the display.
					int maxX = displayMetrics.widthPixels - buttonSize - floatButtonManager.floatButton.getPadding();
					int maxY = displayMetrics.heightPixels - buttonSize - floatButtonManager.floatButton.getPadding()
							- floatButtonManager.floatButton.getStatusBarHeight();
					int posX;
					if (left < floatButtonManager.floatButton.getPadding()) {
						posX = floatButtonManager.floatButton.getPadding();
					} else if (left <= maxX) {
						posX = left;
					} else {
						posX = maxX;
					}
					int posY;
					// The y position starts from a fixed 250 px and is kept between the padding
					// and `maxY`. For example, with a 1920 px display, a 70 px button, 10 px
					// padding and a 50 px status bar, `maxY` is 1790 and y stays at 250.
					if (250 < floatButtonManager.floatButton.getPadding()) {
						posY = floatButtonManager.floatButton.getPadding();
					} else if (250 > maxY) {
						posY = maxY;
					} else {
						posY = 250;
					}
					// A second clamp keeps room for the red point above and below. With an edge of
					// 6 and `maxY` of 1790, y must lie between 6 and 1778.
					if (posY < floatButtonManager.floatButton.getRedPointOutEdgeSize()) {
						posY = floatButtonManager.floatButton.getRedPointOutEdgeSize();
					} else if (posY > maxY - floatButtonManager.floatButton.getRedPointOutEdgeSize() * 2) {
						posY = maxY - floatButtonManager.floatButton.getRedPointOutEdgeSize() * 2;
					}
					floatButtonManager.layoutParams.x = posX;
					floatButtonManager.layoutParams.y = posY;
					ThemeManager.getInstance().setImageViewDrawableMode(floatButtonManager.floatButton.getFloatButton(),
							floatButtonManager.context, "drawable", "selector_btn_assistive", 0);
					floatButtonManager.floatButton.setOnSingleTapConfirmedListener(new OverlaySingleTapListener(floatButtonManager));
					floatButtonManager.floatButton.setOnLongPressedListener(new OverlayLongPressListener(floatButtonManager));
					floatButtonManager.floatButton.setOnDoubleTapListener(new OverlayDoubleTapListener(floatButtonManager));
					windowManager.addView(floatButtonManager.floatButton, floatButtonManager.layoutParams);
				} else {
					ThemeManager.getInstance().setImageViewDrawableMode(floatButtonManager.floatButton.getFloatButton(),
							floatButtonManager.context, "drawable", "selector_btn_assistive", 0);
					floatButtonManager.floatButton.setVisibility(View.VISIBLE);
				}
				// The message badge is hidden and touches are ignored, so the demo tap cannot
				// trigger real button actions.
				floatButtonManager.floatButton.setMessageImageVisible(false);
				floatButtonManager.floatButton.setValidtouch(false);
				floatButtonManager.updateView();

				// The hand is placed at the button's left edge, a third of the way down. When the
				// tap animation ends the button is hidden, and step 12 follows 2 s later.
				guideAnimator.show(context,
						floatButtonManager.floatButton,
						floatButtonManager.layoutParams.x,
						floatButtonManager.layoutParams.y
								+ floatButtonManager.layoutParams.height
								/ 3, true, 1200,
						new HandGuideView.OnFinishListener() {
							@Override
							public void onFinish() {
								guideAnimator.dismiss();
								HapticFeedbackHelper
										.vibrate(context);
								floatButtonManager.hide();
								handler.sendEmptyMessageDelayed(12, 2000);
							}
						});

				break;
			case 12:

				// Step 12 shows the button's notification with an arrow for one second, cancels
				// it, and sends step 13 half a second later.
				floatButtonManager.showNotification();
				notifyArrow.setVisibility(View.VISIBLE);
				notifyHint.setVisibility(View.INVISIBLE);

				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						notifyArrow.setVisibility(View.INVISIBLE);
						notifyHint.setVisibility(View.INVISIBLE);
						floatButtonManager.cancelNotification();
						handler.sendEmptyMessageDelayed(13, 500);
					}
				}, 1000);

				break;

			case 13:

                // Step 13 ends the demo: keep-screen-on is cleared and a pending app exit is
                // cancelled. The overlay's step 13 fade then switches to the light theme and shows
                // the restart and enter buttons.
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                AppExitMonitor.cancelExit();
                fadeOut(rootLayout, 13, 500);
				break;

			case 14:
                // Step 14 replays the guide from the long-press text. Both buttons fade out with
                // step 14, which sets them to `GONE`, and `slideOut` with step 2 restarts the
                // chain from step 2's callback.
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                fadeOut(restartButton, 14, 500);

				fadeOut(enterButton, 14, 500);
				fadeOut(logoView, -1, 500);

                skipButton.setVisibility(View.VISIBLE);
                // Item type 0 with a data refresh is needed because step 6 left the adapter at
                // type 3.
                guideController.adapter.defaultItemType = 0;
                guideController.adapter.notifyDataSetChanged();
                slideOut(guideContent, 2);

				break;

			case 19:

				Intent gestureIntent = new Intent(context,
						GestureSelectActivity350.class);
				// Step 19 opens the gesture select screen with type 3. It is sent 300 ms after the
				// gesture-select-complete broadcast.
				gestureIntent.putExtra("type", 3);
				gestureIntent.putExtra("from_where", 1);
				gestureIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(gestureIntent);

				break;

			default:
				break;
			}
		}
	};

	/**
	 * Receives the guide broadcasts from the activities this dialog starts and turns each one into
	 * the next handler step. It is registered in `onCreate` and unregistered in `close`.
	 */
	BroadcastReceiver receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {

			// A null intent, or an action that matches no branch, is ignored.
			if (intent != null) {

				String action = intent.getAction();

				if (TextUtils.equals(
						"com.calbevex.easytouch.guide.edit.notify.complete",
						action)) {
					/*
					 * 通知栏编辑完成 提示下一步：手势自定义
					 */
					AppExitMonitor.cancelExit();
					// Each completion broadcast first cancels any exit that `AppExitMonitor` has
					// scheduled, so the app is not torn down between guide steps.
					handler.sendEmptyMessageDelayed(6, 50);

				} else if (TextUtils
						.equals("com.calbevex.easytouch.guide.edit.guesture.complete",
								action)) {
					/*
					 * 手势功能编辑完成
					 */
					AppExitMonitor.cancelExit();
					handler.sendEmptyMessageDelayed(11, 500);

				} else if (TextUtils.equals(
						"com.calbevex.easytouch.guide.notification.button.show",
						action)) {

					// This broadcast only cancels the floating button's notification; it does not
					// change the step.
					floatButtonManager.cancelNotification();

				} else if (TextUtils.equals(
						"com.calbevex.easytouch.guide.guesture.select.item.height",
						action)) {

					// Missing extras default to 0, which gives a zero-size highlight at the
					// top-left corner.
					final int itemX = intent.getIntExtra("item_x", 0);
					final int itemY = intent.getIntExtra("item_y", 0);
					final int itemWidth = intent.getIntExtra("item_width", 0);
					final int itemHeight = intent.getIntExtra("item_height", 0);

					handler.postDelayed(new Runnable() {

						@Override
						public void run() {

							RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
									itemWidth, itemHeight);
							params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
							params.leftMargin = itemX;
							// On Meizu devices the window starts below the status bar, so the
							// item's screen y is shifted up by the system status-bar height. If
							// the dimen is not found, the shift is 0.
							if (isMeizu()) {

								int resourceId = BootGuideView.this.context
										.getResources()
										.getIdentifier(
												"status_bar_height",
												"dimen",
												"android");
								int barHeight = 0;
								if (resourceId > 0) {
									barHeight = BootGuideView.this.context.getResources().getDimensionPixelSize(resourceId);
								}
								params.topMargin = itemY - barHeight;
							} else {
								params.topMargin = itemY;
							}

							gestureSelectView.setLayoutParams(params);
							gestureSelectView.invalidate();
							gestureSelectView.setVisibility(View.VISIBLE);

							// The hand aims at the item's horizontal centre, a third of the way
							// down. For example, an item at (100, 400) with a size of 200×90 gives
							// (200, 430).
							int x = itemX + itemWidth / 2;
							int y = itemY + itemHeight / 3;

							guideAnimator
									.show(BootGuideView.this.context,
											gestureSelectView,
											x,
											y,
											true,
											1000,
                                            new HandGuideView.OnFinishListener() {
                                                @Override
                                                public void onFinish() {
                                                    guideAnimator.dismiss();
                                                }
                                            }
									);
						}
					}, 500);

				} else if (TextUtils.equals(
						"com.calbevex.easytouch.guide.setting.complete", action)) {

					// Marks the guide as far enough along that the home key may close it, then
					// opens the gesture setting screen 1.2 s later.
					settingsCompleted = true;
					AppExitMonitor.cancelExit();
					handler.sendEmptyMessageDelayed(9, 1200);
				} else if (TextUtils
						.equals("com.calbevex.easytouch.guide.guesture.select.complete",
								action)) {

					settingsCompleted = true;
					AppExitMonitor.cancelExit();
					handler.sendEmptyMessageDelayed(19, 300);

				} else if (TextUtils
						.equals("com.calbevex.easytouch.guide.guesture.select.show.end",
								action)) {

					// Hides the "settings > custom action" title and the item highlight once the
					// select screen has finished its part.
					titleText.setVisibility(View.INVISIBLE);
					gestureSelectView.setVisibility(View.INVISIBLE);

				} else if (TextUtils.equals(
						Intent.ACTION_CLOSE_SYSTEM_DIALOGS, action)) {

					// `CLOSE_SYSTEM_DIALOGS` also fires for recent-apps and other reasons; only
					// the "homekey" reason is acted on, and only after `settingsCompleted` is set.
					String reason = intent.getStringExtra("reason");
					if ("homekey".equals(reason)) {

						// 点击了 home 键;
						if (settingsCompleted) {
							close();
						}

					}

				}

			}

		}
	};

	/**
	 * Creates and shows the guide. `closeListener` must not be null, because `close` calls it
	 * without a check.
	 */
	public static void show(Context context, OnCloseListener closeListener) {


		AppExitMonitor.cancelExit();

		BootGuideView guideView = new BootGuideView(context, closeListener);
		WindowManager.LayoutParams params = guideView.getWindow()
				.getAttributes();
		// The status bar height is read from the system's own resources by the `status_bar_height`
		// dimen name.
		statusBarHeight = Resources.getSystem()
				.getDimensionPixelSize(
						Resources.getSystem().getIdentifier("status_bar_height",
								"dimen", "android"));

		WindowManager mWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics metrics = new DisplayMetrics();
		mWindowManager.getDefaultDisplay().getMetrics(metrics);
		Rect rectangle= new Rect();
		Window window= guideView.getWindow();
		window.getDecorView().getWindowVisibleDisplayFrame(rectangle);
		// The window height is the display height minus the top of the decor view's visible frame.
		// For example, a 1920 px display with a frame top of 63 gives 1857. The width is the full
		// display width.
		int contentViewTop=  metrics.heightPixels - rectangle.top;
		int heightPixels = contentViewTop;
		params.height = heightPixels;
		params.width = metrics.widthPixels;
		guideView.show();
	}

	/**
	 * A brand comparison that ignores case; an empty or null `Build.BRAND` gives false.
	 */
	public static boolean isMeizu() {
		String brand = Build.BRAND;
		if (!TextUtils.isEmpty(brand) && brand.equalsIgnoreCase("Meizu")) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Private so that callers go through `show`. Meizu devices get a different dialog theme,
	 * looked up by name through `ResourceUtils`.
	 */
	private BootGuideView(Context context, OnCloseListener closeListener) {
		super(context, isMeizu() ? ResourceUtils.getResourceId(context, "style",
				"AccessSetting.Theme") : ResourceUtils.getResourceId(context,
				"style", "FullBootGuideTheme"));
		this.context = context;
		this.closeListener = closeListener;
	}

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window type must be set before `setContentView` so the dialog can appear over other
        // apps.
        getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);

        setContentView(R.layout.activity_boot_guide_layout);

		// On Meizu the window is forced to fill the screen, and several views below get
		// Meizu-specific layout params.
		if (isMeizu()) {
			getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
		}

        rootLayout = (RelativeLayout) findViewById(R.id.rl_guide_layout);
        skipButton = (TextView) findViewById(R.id.tv_skip_guide);
        skipButton.setOnClickListener(this);

		if (isMeizu()) {
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			params.setMargins(0, 0, 0, 0);
			params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			skipButton.setLayoutParams(params);
		}

        notifyHint = (ImageView) findViewById(R.id.iv_notify_hint);
		notifyHint.setVisibility(View.INVISIBLE);
        notifyArrow = (ImageView) findViewById(R.id.iv_notify_arrow);
		notifyArrow.setVisibility(View.INVISIBLE);

		if (isMeizu()) {
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			params.setMargins(DensityUtils.dpToPx(context, 50), 0, 0, 0);
			notifyArrow.setLayoutParams(params);
		}

        gestureSelectView = (ImageView) findViewById(R.id.iv_guesture_select);
		gestureSelectView.setVisibility(View.INVISIBLE);
        titleText = (TextView) findViewById(R.id.tv_guesture_title);
		String title = context.getResources().getString(R.string.setting)
                + " > " + context.getResources().getString(R.string.custom_action);
		titleText.setText(title);
		titleText.setVisibility(View.INVISIBLE);

        logoView = (ImageView) findViewById(R.id.iv_et_logo);
        guideContent = (TextView) findViewById(R.id.tv_guide_content);
        startButton = (ImageView) findViewById(R.id.iv_bt_start);
        startButton.setOnClickListener(this);
        restartLayout = (LinearLayout) findViewById(R.id.ll_bt_restart);
        restartButton = (ImageView) findViewById(R.id.iv_bt_restart);
        restartButton.setOnClickListener(this);
        enterButton = (ImageView) findViewById(R.id.iv_bt_enter);
        enterButton.setOnClickListener(this);
        backgroundImage = (ImageView) findViewById(R.id.iv_bt_bg);

		restartLayout.setVisibility(View.GONE);

		applyLightTheme();
		guideController = new GuidePanelController(context);

        // The filter has to list every action that `receiver` branches on; an action left out here
        // never reaches it.
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.calbevex.easytouch.guide.edit.notify.complete");
        filter.addAction("com.calbevex.easytouch.guide.edit.guesture.complete");
        filter.addAction("com.calbevex.easytouch.guide.setting.complete");
        filter.addAction("com.calbevex.easytouch.guide.guesture.select.complete");
        filter.addAction("com.calbevex.easytouch.guide.notification.button.show");
        filter.addAction("com.calbevex.easytouch.guide.guesture.select.item.height");
        filter.addAction("com.calbevex.easytouch.guide.guesture.select.show.end");
        filter.addAction("android.intent.action.CLOSE_SYSTEM_DIALOGS");
        context.registerReceiver(receiver, filter);

        // Both the overlay manager and the hand animator are shared singletons. `close` and
        // `onStop` tear down what they show but do not release the instances.
        floatButtonManager = GuideOverlayManager.getInstance(context);
        guideAnimator = HandGuideView.getInstance();

		AppExitMonitor.cancelExit();
        running = true;

        // Auto-rotation is switched off for the duration of the guide so the screen-position maths
        // stays valid. If the setting is missing, the exception is logged and rotation is left
        // alone.
        rotationWasAuto = false;
        try {
            int isAutoRotation = android.provider.Settings.System.getInt(
                    context.getContentResolver(),
                    android.provider.Settings.System.ACCELEROMETER_ROTATION);
            if (isAutoRotation == 1) {
                rotationWasAuto = true;
                // 关闭自动旋转
                android.provider.Settings.System.putInt(
                        context.getContentResolver(),
                        android.provider.Settings.System.ACCELEROMETER_ROTATION, 0);
            }
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
            Logger.logException(TAG, e);
        }

        // `running` is set to true before the first step is posted, so message 1 is not dropped by
        // the guard in `handleMessage`.
        handler.sendEmptyMessageDelayed(1, 100);
    }

	/**
	 * Slides a view in from the right screen edge to the horizontal centre over 500 ms. The end
	 * listener chains step 2 to message 3 and step 7 to message 8; other steps stop there.
	 */
	public void slideIn(final View view, final int step) {

		view.measure(0, 0);
		int startPos = view.getLeft();
		int width = view.getMeasuredWidth();
		// Text wider than 350 dp is capped at that width and centred. The width cap affects only
		// the target x; the view's own size is not changed.
		int maxWidth = DensityUtils.dpToPx(context, 350);
		if (width >= maxWidth) {
			width = maxWidth;
			guideContent.setGravity(Gravity.CENTER);
		}

		int imageWidth = DisplayUtils.getScreenSize(context)[0];
		// Goes from screen-width x to a centred x. For example, a 1080 px screen and a 600 px view
		// end at x = 240.
		ObjectAnimator animator = ObjectAnimator.ofFloat(view, "x", imageWidth,
				(imageWidth - width) / 2);
		animator.setDuration(500);
		animator.setInterpolator(new AccelerateDecelerateInterpolator());
		animator.addListener(new Animator.AnimatorListener() {

			@Override
			public void onAnimationStart(Animator animation) {
				view.setVisibility(View.VISIBLE);
			}

			@Override
			public void onAnimationRepeat(Animator animation) {
			}

			@Override
			public void onAnimationEnd(Animator animation) {

                // Checked on every animation end so that a closed guide does not post further
                // steps.
                if (!running) return;

				switch (step) {
				case 2:
					handler.sendEmptyMessageDelayed(3, 1200);
					break;
				case 7:
					handler.sendEmptyMessageDelayed(8, 1200);
					break;
				default:
					break;
				}
			}

			@Override
			public void onAnimationCancel(Animator animation) {
			}
		});
		animator.start();

	}

	/**
	 * Mirror of `slideIn`: moves the view from centred to 100 px past the left edge over 500 ms.
	 * It assumes the view is centred at the start.
	 */
	public void slideOut(final View view, final int step) {

		view.measure(0, 0);
		int startPos = view.getLeft();
		int width = view.getMeasuredWidth();
		int imageWidth = DisplayUtils.getScreenSize(context)[0];
		ObjectAnimator animator = ObjectAnimator.ofFloat(view, "x",
				(imageWidth - width) / 2, -width - 100);
		animator.setInterpolator(new AccelerateDecelerateInterpolator());
		animator.setDuration(500);
		animator.addListener(new Animator.AnimatorListener() {

			@Override
			public void onAnimationStart(Animator animation) {
				view.setVisibility(View.VISIBLE);
			}

			@Override
			public void onAnimationRepeat(Animator animation) {
			}

			@Override
			public void onAnimationEnd(Animator animation) {

                if (!running) return;

				// Step 2 swaps in the long-press text while the view is off screen, hides it, and
				// slides it back in after 300 ms as step 2.
				switch (step) {
				case 2:
					guideContent.setText(context.getResources().getString(
							R.string.str_guide_long_press));
					guideContent.invalidate();
					guideContent.setVisibility(View.INVISIBLE);
					handler.postDelayed(new Runnable() {

						@Override
						public void run() {
                            if (running) {
                                slideIn(guideContent, 2);
                            }
						}
					}, 300);
					break;
				// Step 3 fades the white overlay out and shows the panel window. The overlay's
				// step 3 callback makes the overlay translucent and fades it back in.
				case 3:
                    fadeOut(rootLayout, 3, 500);
					guideController.show();
					fadeIn(guideController.panelView, 3);
					break;

				// Step 8 fades the overlay out with step 8 and posts message 9 at the same time,
				// so the setting screen opens while the translucent overlay returns.
				case 8:
					fadeOut(rootLayout, 8, 500);
					handler.sendEmptyMessageDelayed(9, 100);
					break;
				default:
					break;
				}
			}

			@Override
			public void onAnimationCancel(Animator animation) {
			}
		});
		animator.start();

	}

	/**
	 * White overlay with dark skip text and the background image; `close` applies the same look.
	 */
	public void applyLightTheme() {

		rootLayout.setBackgroundColor(context.getResources().getColor(
				R.color.white));
		skipButton.setTextColor(context.getResources().getColor(
				R.color.color_guide_content));
		backgroundImage.setVisibility(View.VISIBLE);

	}

	/**
	 * Translucent overlay with white skip text and no background image, used while the panel or
	 * another screen is shown underneath.
	 */
	public void applyTranslucentTheme() {

		rootLayout.setBackgroundColor(context.getResources().getColor(
				R.color.white_translucent));
		skipButton.setTextColor(context.getResources().getColor(R.color.white));
		backgroundImage.setVisibility(View.INVISIBLE);

	}

	/**
	 * Fades the alpha from 0 to 1 over 500 ms. The view is made visible only when the animation
	 * starts, so a hidden view appears already transparent.
	 */
	public void fadeIn(final View view, final int step) {

		ObjectAnimator animator = ObjectAnimator.ofFloat(view, "alpha", 0, 1f);
		animator.setDuration(500);
		animator.addListener(new Animator.AnimatorListener() {

			@Override
			public void onAnimationStart(Animator animation) {
				view.setVisibility(View.VISIBLE);
			}

			@Override
			public void onAnimationRepeat(Animator animation) {

			}

			@Override
			public void onAnimationEnd(Animator animation) {

                if (!running) return;

				// Step 3 leads to the hand demo (message 4), step 6 to the blink and then step 7,
				// and step 13 to the final screen. Other steps stop here.
				switch (step) {
				case 3:
					handler.sendEmptyMessageDelayed(4, 500);
					break;
				case 6: {
					// let the main panel blink before moving on
					final LinearLayout mainPanel = guideController.adapter.mainPanel;
					ObjectAnimator blinkAnimator = ObjectAnimator.ofFloat(mainPanel, "alpha", 0, 1f);
					blinkAnimator.setDuration(500);
					// With a repeat count of 2 in reverse mode, the panel plays 0→1, 1→0 and 0→1,
					// taking 1.5 s in all before step 7 is sent.
					blinkAnimator.setRepeatCount(2);
					blinkAnimator.setRepeatMode(ValueAnimator.REVERSE);
					blinkAnimator.addListener(new Animator.AnimatorListener() {

						@Override
						public void onAnimationStart(Animator animation) {
							mainPanel.setVisibility(View.VISIBLE);
						}

						@Override
						public void onAnimationRepeat(Animator animation) {
						}

						@Override
						public void onAnimationEnd(Animator animation) {
							if (running) {
								handler.sendEmptyMessageDelayed(7, 50);
							}
						}

						@Override
						public void onAnimationCancel(Animator animation) {
						}
					});
					blinkAnimator.start();
					break;
				}
				case 13:

					// Step 13 brings in the final screen: logo, restart and enter buttons, and the
					// "more functions" text. Skip is hidden because the guide is complete.
					logoView.setVisibility(View.VISIBLE);

					restartLayout.setVisibility(View.VISIBLE);
					fadeIn(restartButton, -1);
					fadeIn(enterButton, -1);
                    fadeIn(logoView, -1);

                    skipButton.setVisibility(View.INVISIBLE);

					// Both buttons are re-enabled because the click handlers disable them, and the
					// guide can reach this point again after a restart.
					restartButton.setEnabled(true);
					enterButton.setEnabled(true);
					guideContent.setText(context.getResources().getString(
							R.string.str_guide_more_function));
                    slideIn(guideContent, -1);

					if (!watchAnimationOverShown){
						MobclickAgent.onEvent(context, "watch_guide_animation_over");
						watchAnimationOverShown = true;
					}

					break;
				}
			}

			@Override
			public void onAnimationCancel(Animator animation) {
			}
		});
		animator.start();

	}

	/**
	 * Fades the alpha from 1 to 0 over the given time. The view is set visible at the start and
	 * left visible at alpha 0 at the end, except for step 14, which sets it to `GONE`.
	 */
	public void fadeOut(final View view, final int step, int durition) {

		ObjectAnimator animator = ObjectAnimator.ofFloat(view, "alpha", 1f, 0);
		animator.setDuration(durition);
		animator.addListener(new Animator.AnimatorListener() {

			@Override
			public void onAnimationStart(Animator animation) {
				view.setVisibility(View.VISIBLE);
			}

			@Override
			public void onAnimationRepeat(Animator animation) {

			}

			@Override
			public void onAnimationEnd(Animator animation) {

                if (!running) return;

				// Step 3 and step 8 switch the just-faded overlay to translucent and fade it back
				// in. Step 13 switches it to light and chains `fadeIn` step 13.
				switch (step) {
				case 3:

					applyTranslucentTheme();

					fadeIn(rootLayout, -1);

					break;
				case 4:

                    guideController.hide();

					// Reaching step 4 counts as having completed the settings, which enables
					// home-key closing.
					settingsCompleted = true;

                    View btnView = null;
                    // Searches the items of the `lay_guidepager` page for the first one whose tag
                    // is an item of type 2. If none is found, or the page has no list, nothing is
                    // launched.
                    ArrayList<IconHolder> mainPanel = guideController.adapter.pageItems.get(R.id.lay_guidepager);
					if (mainPanel != null) {
                        Iterator<IconHolder> iterator = mainPanel.iterator();
                        while (true){
                            if (!iterator.hasNext()){
                                break;
                            }
                            IconHolder holder = iterator.next();
                            if (((ItemInfo) holder.view.getTag()).type == 2) {
                                btnView = holder.view;
                                break;
                            }
                        }

					}

                    if (btnView != null){
						GuidePanelController controller = guideController;
						// The select screen opens only in edit or select mode and only for an
						// empty slot (action code 0).
						if (controller.adapter.editMode || controller.adapter.hasDeletableItem()) {
							GuidePanelAdapter adapter = controller.adapter;
							int currentItem = controller.pager.getCurrentItem();
							ItemInfo info = (ItemInfo) btnView.getTag();
							// `CLEAR_TOP` together with `NEW_TASK` opens the select screen from
							// outside an activity and drops any copy of it already on top of the
							// stack.
							if (info.order == 0) {
								Intent intent = new Intent();
								intent.setComponent(new ComponentName(adapter.context.getPackageName(),
										GuideMainPanelSelectActivity.class.getName()));
								intent.putExtra("main_panel_bean", info);
								intent.putExtra("panel", currentItem);
								intent.putExtra("from_where", 2);
								intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
								adapter.context.startActivity(intent);
							}
						}
					}

					break;
				case 7:
					// Step 7 hides the panel, then after 500 ms restores the light overlay and
					// slides in the gesture-customise text as step 7, which leads on to step 8.
					guideController.hide();
					handler.postDelayed(new Runnable() {

						@Override
						public void run() {

                            if (!running) return;

							applyLightTheme();

							fadeIn(rootLayout, -1);

							guideContent.setText(context.getResources()
									.getString(
											R.string.str_guide_gesture_cunstom));
							slideIn(guideContent, 7);

						}
					}, 500);
					break;
				case 8:

					applyTranslucentTheme();

					fadeIn(rootLayout, -1);
					break;
				case 13:

					applyLightTheme();

					fadeIn(rootLayout, 13);
					break;
				case 14:
					view.setVisibility(View.GONE);
					break;
				}
			}

			@Override
			public void onAnimationCancel(Animator animation) {
			}
		});
		animator.start();

	}

	/**
	 * The back key ends the whole guide rather than stepping back.
	 */
	@Override
	public void onBackPressed() {
		close();
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {

		case R.id.tv_skip_guide:

			close();
			break;

		// The start button is disabled at once, so repeated taps within the 500 ms delay do not
		// queue step 2 twice.
		case R.id.iv_bt_start:

			handler.sendEmptyMessageDelayed(2, 500);
			startButton.setEnabled(false);

			break;

		case R.id.iv_bt_restart:

			restartButton.setEnabled(false);
			handler.sendEmptyMessageDelayed(14, 500);
			break;

		// The overlay fades out over 500 ms and the dialog closes 500 ms later, so the close
		// happens after the fade.
		case R.id.iv_bt_enter:

			enterButton.setEnabled(false);
			fadeOut(rootLayout, -1, 500);
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					close();
				}
			}, 500);

			break;

		}

	}

    /**
     * Back closes the guide here, then the event is still passed to `Dialog`. This means `close`
     * can run again, and the receiver catch in `close` absorbs the second unregister.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            close();
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Tears the guide down in a fixed order. `running` is cleared first so that animation
     * callbacks in flight stop, then the receiver, panel window, queued messages, notification and
     * rotation are undone before the dialog is dismissed.
     */
    private void close() {

        // This must come first, because the cleanup below can end animations whose listeners would
        // otherwise post new steps.
        running = false;

        // `unregisterReceiver` throws `IllegalArgumentException` when the receiver is not
        // registered, for example when `close` runs a second time.
        try {
            context.unregisterReceiver(receiver);
        } catch (IllegalArgumentException e) {
            Logger.logException(TAG, e);
        }

        rootLayout.setBackgroundColor(context.getResources().getColor(
                R.color.white));
        skipButton.setTextColor(context.getResources().getColor(
                R.color.color_guide_content));
        backgroundImage.setVisibility(View.VISIBLE);

        // Tells other guide components, and any guide activity still open, to close as well.
        Intent intent = new Intent("com.calbevex.easytouch.guide.close");
        context.sendBroadcast(intent);

        Intent activityCloseIntent = new Intent("com.calbevex.easytouch.guide.activity.close");
        context.sendBroadcast(activityCloseIntent);

        // The panel window may already be removed or may never have been added, so any exception
        // is logged and ignored.
        if (guideController != null) {
            GuidePanelController controller = guideController;
            if (controller.windowManager != null) {
                try {
                    controller.windowManager.removeView(controller.guideWindow);
                } catch (Exception e) {
                    e.printStackTrace();
                    Logger.logException(GuidePanelController.TAG, e);
                }
            }
        }

        // Only `what`-coded messages are removed. Runnables posted with `postDelayed` stay queued
        // and rely on their own checks or on `running`.
        handler.removeMessages(1);
        handler.removeMessages(2);
        handler.removeMessages(3);
        handler.removeMessages(4);
        handler.removeMessages(5);
        handler.removeMessages(6);
        handler.removeMessages(7);
        handler.removeMessages(8);
        handler.removeMessages(9);

        handler.removeMessages(19);
        handler.removeMessages(11);
        handler.removeMessages(12);
        handler.removeMessages(13);
        handler.removeMessages(14);

        // Re-arms the app exit that each guide step had cancelled, then notifies the caller and
        // marks the guide as shown.
        floatButtonManager.cancelNotification();
        AppExitMonitor.scheduleExit();
        closeListener.onClose();

        DeviceSettings.getInstance().markGuideShown(context);

        // Turns auto-rotation back on only when `onCreate` found it on and switched it off.
        if (rotationWasAuto)
            android.provider.Settings.System.putInt(context.getContentResolver(),
                    android.provider.Settings.System.ACCELEROMETER_ROTATION, 1);

        dismiss();
    }


    /**
     * Removes the floating button and the hand overlay whenever the dialog stops. `onStop` does
     * not call `super.onStop()`.
     */
    @Override
	protected void onStop() {
		floatButtonManager.removeFloatView();
		guideAnimator.dismiss();
    }

	/**
	 * Callback run once `close` has done its cleanup, just before the dialog is dismissed.
	 */
	public interface OnCloseListener {
		void onClose();
	}

}

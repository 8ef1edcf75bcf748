/*
 * Main launcher screen. It turns the logo into an animated ring drawable and sends the four panels
 * to the theme, my-theme, settings and help screens. At creation it runs startup checks, each
 * gated by an elapsed-time interval, broadcasts a settings change and starts the floating-touch
 * service. The handler gets two delayed messages: the intro animation at 50 ms and a second step
 * at 3000 ms. The playAnimation and showedSplash flags round-trip through the instance state, so a
 * recreated activity shows its views at once instead of replaying the intro. The static helpers
 * take the activity as an argument and reach its package-visible fields.
 */
package com.allerex.quicktouch.inland.main.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.CycleInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.stats.agent.Analytics;
import com.allerex.quicktouch.inland.R;
import com.allerex.quicktouch.inland.actions.DeviceSettings;
import com.allerex.quicktouch.inland.util.IntervalGate;
import com.calbevex.easytouch.EasyTouchService;
import com.allerex.quicktouch.inland.sui.CircularProgressDrawable;
import com.allerex.quicktouch.inland.sui.XiaoMiHelpDialog;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.calbevex.simpletools.common.BaseActivity;
import com.calbevex.simpletools.common.util.CommonInit;
import com.calbevex.simpletools.common.util.NetworkChecker;
import com.wbtech.ums.UmsAgent;

public class ClientMainActivity extends BaseActivity implements
		View.OnClickListener {
	private static final String logTag = ClientMainActivity.class
			.getSimpleName();

	/**
	 * Ring drawable used as the logo image. ObjectAnimator drives its "progress" and "circleScale"
	 * properties by name, so the drawable must keep setters (and a getter for circleScale) with
	 * those names.
	 */
	CircularProgressDrawable progressDrawable;
	/**
	 * Holds the running logo-tap animation so that a new tap can cancel it before starting the
	 * next pulse.
	 */
	Animator logoAnimator;
	ImageView logoIcon;
	private TextView logoLabel;
	LinearLayout actionLayoutOne;
	LinearLayout actionLayoutTwo;

	private LinearLayout themePanel;
	private LinearLayout myThemePanel;
	private LinearLayout settingPanel;
	private LinearLayout helpPanel;
	private View welcomeView;
	private View verticalLineUp;
	private View verticalLineDown;
	private LinearLayout logoLayout;
	View horizontalLine;

	/**
	 * Preferences file holding the one-time "count" value, read only on devices whose manufacturer
	 * matches the check in onCreate.
	 */
	private SharedPreferences countPrefs;
	private boolean started;

	private GestureDetector gestureDetector;

	// Builds the logo ring intro animation.
	static Animator createIntroAnimator(ClientMainActivity activity) {
		// Only the scale animation is added to the set. The progress animation (0 to 1000 over
		// 1000 ms) is handed to IntroScaleListener instead of being played here, so when it runs
		// depends on that listener.
		AnimatorSet set = new AnimatorSet();
		Animator progressAnim = ObjectAnimator.ofFloat(
				activity.progressDrawable, "progress", 0.0F, 1000.0F);
		progressAnim.setDuration(1000);
		Animator scaleAnim = ObjectAnimator.ofFloat(
				activity.progressDrawable, "circleScale", 0.0F, 1.0F);
		scaleAnim.setDuration(1000);
		scaleAnim.addListener(new IntroScaleListener(activity, progressAnim));
		set.playTogether(scaleAnim);
		return set;
	}

	/**
	 * Opens the system app-info screen for pkg. API 9 and later use the details-settings action
	 * with a "package:" URI. Older releases target the settings app's component directly, and the
	 * extra's key depends on the release. For example, on API 8 the package goes under "pkg"; on
	 * API 7 it goes under the long ApplicationPkgName key.
	 */
	public static void openAppDetails(Context context, String pkg) {
		Intent intent = new Intent();
		int sdk = Build.VERSION.SDK_INT;
		String param = "";

		if (sdk >= Build.VERSION_CODES.GINGERBREAD) {
			intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
			Uri uri = Uri.fromParts("package", pkg, null);
			intent.setData(uri);
		} else {
			if (sdk == 8)
				param = "pkg";
			else
				param = "com.android.settings.ApplicationPkgName";
			intent.setAction(Intent.ACTION_VIEW);
			intent.setClassName("com.android.settings",
					"com.android.settings.InstalledAppDetails");
			intent.putExtra(param, pkg);
		}
		context.startActivity(intent);
	}

	/**
	 * Sets the flag that onSaveInstanceState stores, so a recreated activity skips the intro.
	 * Always returns true.
	 */
	static boolean markAnimationPlayed(ClientMainActivity activity) {
		activity.playAnimation = true;
		return true;
	}

	/**
	 * One AlphaAnimation instance (0 to 1 over 500 ms) drives all three views, so they fade
	 * together, and FadeInListener gets its callbacks once for the shared animation.
	 */
	static void fadeInActions(ClientMainActivity activity) {
		AlphaAnimation animation = new AlphaAnimation(0.0F, 1.0F);
		animation.setDuration(500);
		animation.setAnimationListener(new FadeInListener(activity));
		activity.actionLayoutOne.startAnimation(animation);
		activity.actionLayoutTwo.startAnimation(animation);
		activity.horizontalLine.startAnimation(animation);
	}

	/**
	 * Records that the rate dialog appeared. Always returns true.
	 */
	static boolean markRateDialogShown(ClientMainActivity activity) {
		activity.rateDialogShown = true;
		return true;
	}

	/**
	 * Message codes handled by MainHandler; both are posted with delays from onCreate.
	 */
	private static final int MSG_START_ANIMATION = 1;
	private static final int MSG_START_GUIDE_SEPARATOR = 2;

	private final int stateOne = 1;
	private final int stateTwo = 2;

	/**
	 * False means the intro has not played, and onCreate then posts MSG_START_ANIMATION. True
	 * makes onCreate show the logo, both action rows and the line directly.
	 */
	boolean playAnimation = false;
	private boolean showedSplash = false;
	/**
	 * Guards the first-run checks in onCreate. While it is false, those checks run on each
	 * creation.
	 */
	private boolean startupDone = false;
	/**
	 * Set when the help dialog is shown, which makes the same onCreate skip the version check.
	 */
	private boolean helpDialogShown = false;
	boolean rateDialogShown = false;
	private int pendingAction = 0;

	/**
	 * Handler bound to this activity; it receives the delayed intro and guide messages posted at
	 * the end of onCreate.
	 */
	Handler handler = new MainHandler(this);

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		// Gestures are checked only while the welcome view is visible. The event still goes to
		// super after it is rewritten, so child views see a cancel and drop any pressed state.
		if (welcomeView != null && welcomeView.isShown()) {
			if (gestureDetector.onTouchEvent(event)) {
				// Cancel the touch when the gesture detector consumes it.
				event.setAction(MotionEvent.ACTION_CANCEL);
			}
		}
		return super.dispatchTouchEvent(event);

	}

	@Override
	public void onClick(View v) {
		// 主页图标点击效果
		switch (v.getId()) {
		// Each pulse uses CycleInterpolator(1), which runs one sine cycle. For example, 1.0 to
		// 1.13 goes 1.0, 1.13, 1.0, 0.87, 1.0 in 300 ms. The first pulse starts from the current
		// scale so that a tap in mid-animation does not jump. The three pulses shrink in amplitude
		// and last 900 ms in total.
		case R.id.logo_icon:
			if (logoAnimator != null) {
				logoAnimator.cancel();
			}

			AnimatorSet set = new AnimatorSet();
			Animator anim1 = ObjectAnimator.ofFloat(progressDrawable,
					"circleScale", progressDrawable.getCircleScale(), 1.13f);
			anim1.setDuration(300);
			anim1.setInterpolator(new CycleInterpolator(1));

			Animator anim2 = ObjectAnimator.ofFloat(progressDrawable,
					"circleScale", 1.0f, 1.08f);
			anim2.setDuration(300);
			anim2.setInterpolator(new CycleInterpolator(1));

			Animator anim3 = ObjectAnimator.ofFloat(progressDrawable,
					"circleScale", 1.0f, 1.05f);
			anim3.setDuration(300);
			anim3.setInterpolator(new CycleInterpolator(1));

			set.playSequentially(anim1, anim2, anim3);
			logoAnimator = set;
			logoAnimator.start();
			break;
		case R.id.layout_main_panel_theme:
			startActivity(new Intent(this, ThemeShopActivity.class));
			break;

		case R.id.layout_main_panel_mytheme:
			startActivity(new Intent(this, MyThemeActivity.class));
			break;
		case R.id.layout_main_panel_setting:
			Intent intent = new Intent(this, SettingAcitivity.class);
			startActivity(intent);
			break;
		case R.id.layout_main_panel_help:
			Intent intent1 = new Intent(this, FeedbackHelpAcitivity.class);
			startActivity(intent1);
			break;
		default:
			break;
		}
	}

	/**
	 * Reads the saved flags before the playAnimation test further down. onRestoreInstanceState
	 * reads them again, but it runs only after onCreate, too late for that test.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main_client);

		Analytics.init(this);
		UmsAgent.a();
		UmsAgent.b();
		UmsAgent.a("http://stats.example/analysis/index.php?");
		UmsAgent.f(this);

		String channel = com.wbtech.ums.a.b.g(this);

		UmsAgent.a(this, channel);

		UmsAgent.g(this);

		if (savedInstanceState != null) {
			showedSplash = savedInstanceState.getBoolean("showedSplashscreen",
					false);
			playAnimation = savedInstanceState
					.getBoolean("bPlayAnimation", false);
		}

		CommonInit.init(getApplicationContext());
		started = true;
		if (!started && NetworkChecker.isNetworkAvailable(getApplicationContext())) {
			UpdateTask update = new UpdateTask(this);
			update.start();
			CommonInit.init(getApplicationContext());
			started = true;
		}

		logoLayout = (LinearLayout) findViewById(R.id.layout_main_logo);
		logoIcon = (ImageView) findViewById(R.id.logo_icon);
		logoIcon.setOnClickListener(this);
		logoLabel = (TextView) findViewById(R.id.logo_label);
		actionLayoutOne = (LinearLayout) findViewById(R.id.layout_main_action_1);
		actionLayoutTwo = (LinearLayout) findViewById(R.id.layout_main_action_2);
		themePanel = (LinearLayout) findViewById(R.id.layout_main_panel_theme);
		myThemePanel = (LinearLayout) findViewById(R.id.layout_main_panel_mytheme);
		settingPanel = (LinearLayout) findViewById(R.id.layout_main_panel_setting);
		helpPanel = (LinearLayout) findViewById(R.id.layout_main_panel_help);

		themePanel.setOnClickListener(this);

		myThemePanel.setOnClickListener(this);
		settingPanel.setOnClickListener(this);
		helpPanel.setOnClickListener(this);

		verticalLineUp = findViewById(R.id.vertical_line_up);
		verticalLineDown = findViewById(R.id.vertical_line_down);
		horizontalLine = findViewById(R.id.horizontal_line);

		// Ring sized from the drawable_ring_size dimension, with the fill colour used for two of
		// the colour slots and white for one.
		progressDrawable = new CircularProgressDrawable(getResources()
				.getDimensionPixelSize(R.dimen.drawable_ring_size),
				getResources().getColor(R.color.circle_fillColor), Color.WHITE,
				getResources().getColor(R.color.circle_centerColor), getResources()
						.getColor(R.color.circle_fillColor));
		logoIcon.setImageDrawable(progressDrawable);

		welcomeView = findViewById(R.id.welcome_view);
		// Starts hidden, which keeps the gesture path in dispatchTouchEvent inactive until the
		// view is shown.
		welcomeView.setVisibility(View.GONE);



		if (!startupDone) {
			// 小米机型第一次进入提示用户手机配置
			if ("Xiaomi".equalsIgnoreCase(Build.MANUFACTURER)) {
				// "count" acts as a seen flag. While it reads 0 the help dialog is shown, and 1 is
				// then written on each pass, so later launches skip the dialog until the
				// preferences are cleared.
				countPrefs = getSharedPreferences("count", 1);
				int count = countPrefs.getInt("count", 0);
				if (count == 0) {
					XiaoMiHelpDialog dialog = new XiaoMiHelpDialog(this);
					dialog.show();
					helpDialogShown = true;
				}
				SharedPreferences.Editor editor = countPrefs.edit();
				editor.putInt("count", 1);
				editor.commit();
			}
			if (!helpDialogShown) {
				// 24小时更新一次
				boolean checkupdate = IntervalGate.isDue(
						getApplicationContext(), "check_version_update",
						24 * 3600 * 1000, System.currentTimeMillis());
				if (checkupdate) {
					VersionCheckTask updateCheckTask = new VersionCheckTask(this);
					updateCheckTask.start();
				}
			}
		}

		// A fresh start posts the intro 50 ms later. A restored start instead makes the intro's
		// views visible immediately.
		if (!playAnimation) {
			handler.sendEmptyMessageDelayed(MSG_START_ANIMATION, 50);
		} else {
			logoIcon.setVisibility(View.VISIBLE);
			actionLayoutOne.setVisibility(View.VISIBLE);
			actionLayoutTwo.setVisibility(View.VISIBLE);
			horizontalLine.setVisibility(View.VISIBLE);
		}

		DeviceSettings.getInstance();
		// Broadcasts the settings-changed action, then starts the service. If the service already
		// runs, startService only delivers a new start request to it.
		getApplicationContext().sendBroadcast(new Intent(EasyTouchService.ACTION_SETTING_CHANGED));

		startService(new Intent(getApplicationContext(), EasyTouchService.class));

		boolean rated = getApplicationContext()
				.getSharedPreferences("config", MODE_PRIVATE).getBoolean(
						"rated", false);

		if (!rated) {
			IntervalGate.isDue(getApplicationContext(),
					"show_rate_dialog", 3 * 24 * 3600 * 1000,
					System.currentTimeMillis());
		}

		// The message task runs at most once per 24-hour window of the "show_message" gate.
		boolean isShown = IntervalGate.isDue(getApplicationContext(),
				"show_message", 24 * 3600 * 1000,
				System.currentTimeMillis());
		if (isShown) {
			new MessageTask(this).start();
		}

		// Posted on every creation, whether or not the intro plays.
		handler.sendEmptyMessageDelayed(MSG_START_GUIDE_SEPARATOR, 3000);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes the activity with a fade, and the key is still passed to super.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);

		if (savedInstanceState != null) {
			showedSplash = savedInstanceState.getBoolean("showedSplashscreen",
					false);
			playAnimation = savedInstanceState
					.getBoolean("bPlayAnimation", false);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);

		// These keys must match those read in onCreate and onRestoreInstanceState, or the flags
		// reset to false.
		savedInstanceState.putBoolean("showedSplashscreen", showedSplash);
		savedInstanceState.putBoolean("bPlayAnimation", playAnimation);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
	}

	/**
	 * Spins the view around its X axis. A repeat count of 2 plays the 500 ms rotation three times,
	 * 1500 ms in all.
	 */
	public void rotateyAnimRun(View v) {
		ObjectAnimator animator = ObjectAnimator.ofFloat(v, "rotationX", 0.0F, 360.0F)
				.setDuration(500);
		animator.setRepeatCount(2);
		animator.start();
	}

}

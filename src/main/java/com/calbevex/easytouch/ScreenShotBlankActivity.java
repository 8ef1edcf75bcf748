/*
 * Serves as a blank host for the system screen-capture consent dialog and, once consent is given,
 * prepares the shared ScreenCapture2 instance for one capture. launch starts it from any context,
 * and onCreate asks for the capture intent. On success, onActivityResult stores the grant in
 * ScreenCapture2's static fields, sizes an ImageReader to the full screen and creates a
 * MediaProjection whose virtual display feeds that reader. It then schedules a CaptureRunnable on
 * the capturer's handler. A refusal or a foreign request code is reported through an
 * ACTION_SCREEN_SHOT_NO_ROOT broadcast.
 */
package com.calbevex.easytouch;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.media.ImageReader;
import android.media.projection.MediaProjectionManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.allerex.quicktouch.inland.R;
import com.allerex.quicktouch.inland.actions.CaptureRunnable;
import com.allerex.quicktouch.inland.actions.ScreenCapture2;
import com.allerex.quicktouch.inland.actions.DeviceSettings;

public class ScreenShotBlankActivity extends Activity {

	/**
	 * Request code used to recognise the consent result in onActivityResult.
	 */
	private int requestCode = 1;
	private static final String logTag = ScreenShotBlankActivity.class.getSimpleName();

	/**
	 * Starting an activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK, so it is
	 * added in that case; a failure to start is only printed.
	 */
	public static void launch(Context c) {

		Intent intent = new Intent(c, ScreenShotBlankActivity.class);
		intent.putExtra("extra.FINISH", false);

		try {
			if (!(c instanceof Activity)) {

				if ((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) == 0) {
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				}
			}
			c.startActivity(intent);
		} catch (Throwable e) {
			e.printStackTrace();
		}

	}

	@Override
	public void finish() {

		super.finish();
	}

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		new StringBuilder("onActivityResult resultCode=").append(resultCode).append(" ,requestCode=").append(requestCode);
		super.onActivityResult(requestCode, resultCode, data);
		// Only the consent request started in onCreate is handled. A cancelled dialog and a
		// foreign request code both broadcast a failure and finish.
		if (requestCode == this.requestCode) {
			if (resultCode == Activity.RESULT_OK) {
				if (data != null && resultCode != 0) {

					ScreenCapture2.resultData = data;
					ScreenCapture2.resultCode = resultCode;
					ScreenCapture2 screenCapturer = ScreenCapture2.getInstance(getApplicationContext());
					screenCapturer.windowManager = (WindowManager) screenCapturer.context.getApplicationContext()
							.getSystemService(Context.WINDOW_SERVICE);
					screenCapturer.displayMetrics = new DisplayMetrics();
					Configuration configuration = screenCapturer.context.getResources().getConfiguration();
					screenCapturer.windowManager.getDefaultDisplay().getMetrics(screenCapturer.displayMetrics);
					// the navigation bar is not part of the reported metrics
					if (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
						// The bar height goes to the width in landscape and to the height
						// otherwise. For example, portrait metrics of 1080×2280 with a 120-pixel
						// bar give a 1080×2400 capture area.
						screenCapturer.windowWidth = screenCapturer.displayMetrics.widthPixels
								+ ScreenCapture2.getNavigationBarHeight(screenCapturer.context);
						screenCapturer.windowHeight = screenCapturer.displayMetrics.heightPixels;
					} else {
						screenCapturer.windowWidth = screenCapturer.displayMetrics.widthPixels;
						screenCapturer.windowHeight = screenCapturer.displayMetrics.heightPixels
								+ ScreenCapture2.getNavigationBarHeight(screenCapturer.context);
					}
					screenCapturer.screenDensity = screenCapturer.displayMetrics.densityDpi;
					// A reader left over from an earlier capture is closed before it is replaced,
					// which releases its buffers.
					if (screenCapturer.imageReader != null) {
						screenCapturer.imageReader.close();
					}
					try {
						// The reader matches the computed screen size and holds at most two
						// images.
						screenCapturer.imageReader = ImageReader.newInstance(screenCapturer.windowWidth, screenCapturer.windowHeight, 1, 2);
					} catch (Exception e) {
						// fall back to YUV_420_888 when RGBA_8888 is not supported
						try {
							screenCapturer.imageReader = ImageReader.newInstance(screenCapturer.windowWidth, screenCapturer.windowHeight, 35, 2);
						} catch (Exception e2) {
						}
					}
					// Normally already set by onCreate; it is fetched again only if the static
					// field is still null.
					if (ScreenCapture2.projectionManager == null) {
						ScreenCapture2.projectionManager = (MediaProjectionManager) screenCapturer.context
								.getApplicationContext().getSystemService(Context.MEDIA_PROJECTION_SERVICE);
					}
					screenCapturer.mediaProjection = ScreenCapture2.projectionManager.getMediaProjection(
							ScreenCapture2.resultCode, ScreenCapture2.resultData);
					// from API 34 a projection needs a callback before it may capture
					screenCapturer.mediaProjection.registerCallback(new android.media.projection.MediaProjection.Callback() {
					}, screenCapturer.handler);
					// The virtual display renders the screen at the computed size and density into
					// the reader's surface.
					screenCapturer.virtualDisplay = screenCapturer.mediaProjection.createVirtualDisplay("screen-mirror",
							screenCapturer.windowWidth, screenCapturer.windowHeight, screenCapturer.screenDensity, 16,
							screenCapturer.imageReader.getSurface(), null, null);
					Handler handler = screenCapturer.handler;
					CaptureRunnable captureRunnable = new CaptureRunnable(screenCapturer);
					DeviceSettings.getInstance();
					// Waits for the configured screenshot delay plus 300 ms, so a 1000 ms setting
					// runs the capture after 1300 ms. finish() is called at once, so the activity
					// is already closing when the capture runs.
					handler.postDelayed(captureRunnable, DeviceSettings.getScreenshotDelay() + 300);
					finish();
				}
			} else {
				// A failure is reported with code false and an empty path.
				Intent intent = new Intent(EasyTouchService.ACTION_SCREEN_SHOT_NO_ROOT);
				intent.putExtra("code", false);
				intent.putExtra("path", "");
				sendBroadcast(intent);
				finish();
			}
		} else {
			Intent intent = new Intent(EasyTouchService.ACTION_SCREEN_SHOT_NO_ROOT);
			intent.putExtra("code", false);
			intent.putExtra("path", "");
			sendBroadcast(intent);
			finish();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		Window window = this.getWindow();
		window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

		// The MediaProjectionManager is kept in a static ScreenCapture2 field and shared with
		// onActivityResult.
		if (ScreenCapture2.projectionManager == null) {
			ScreenCapture2.projectionManager = (MediaProjectionManager) getApplicationContext()
					.getSystemService(Context.MEDIA_PROJECTION_SERVICE);
		}

		try {
			// The consent dialog's answer arrives in onActivityResult with this request code; if
			// the intent cannot be started, only a toast is shown.
			startActivityForResult(ScreenCapture2.projectionManager.createScreenCaptureIntent(), requestCode);
		} catch (Exception e) {
			Toast.makeText(this, this.getString(R.string.toast_error_screenshot), Toast.LENGTH_SHORT).show();
		}

	}

	@Override
	protected void onDestroy() {

		super.onDestroy();
	}

	@Override
	protected void onNewIntent(Intent intent) {

		super.onNewIntent(intent);
		// Replacing the stored intent lets onResume read the extra of the newest launch rather
		// than the first one.
		setIntent(intent);
	}

	@Override
	protected void onResume() {

		super.onResume();
		// launch always passes false, so this closes the activity only for a delivered intent that
		// sets extra.FINISH to true.
		if (getIntent().getBooleanExtra("extra.FINISH", false)) {
			finish();
		}
	}
}

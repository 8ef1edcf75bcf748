/*
 * Drives an android.hardware.Camera for a still-capture screen: it opens and configures the
 * device, runs the preview, handles touch focus and capture, saves pictures and keeps the gallery
 * thumbnail current. Configuration happens in configureAndStartPreview, called either directly
 * through tryStartPreview or on a worker thread through ConfigureTask. restartPreview and onPause
 * bracket each visible session. A press on a preview layout starts autofocus through handleFocus;
 * onCapturePressed then captures at once or marks the press pending. Capture waits for one preview
 * frame to set the JPEG rotation, calls takePicture, and SavePictureCallback stores the file and
 * schedules the preview restart. UI changes and delayed restarts go through the shared handler as
 * posted runnables and messages 100 to 103.
 */
package com.allerex.quicktouch.inland.camera.main;

import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.Display;
import android.view.OrientationEventListener;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.allerex.quicktouch.inland.R;
import com.allerex.quicktouch.inland.camera.device.CameraConfig;
import com.allerex.quicktouch.inland.camera.gallery.ImageItem;
import com.allerex.quicktouch.inland.camera.gallery.ImageList;
import com.allerex.quicktouch.inland.camera.utils.CameraException;
import com.allerex.quicktouch.inland.camera.utils.CameraUtils;
import com.allerex.quicktouch.inland.camera.utils.ExposureRange;
import com.allerex.quicktouch.inland.camera.utils.FocusRectangle;
import com.allerex.quicktouch.inland.camera.utils.FullScreenPreviewFrameLayout;
import com.allerex.quicktouch.inland.camera.utils.ImageManager;
import com.allerex.quicktouch.inland.camera.utils.ParameterTuner;
import com.allerex.quicktouch.inland.camera.utils.PreviewFrameLayout;
import com.allerex.quicktouch.inland.camera.utils.RotateImageView;
import com.allerex.quicktouch.inland.camera.utils.StorageStatus;
import com.allerex.quicktouch.inland.camera.utils.ThumbnailUpdater;
import com.calbevex.easytouch.Application;
import com.calbevex.simpletools.common.util.Logger;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * Receives press and release events from both the framed and the full-screen preview layouts, and
 * routes both to handleFocus.
 */
public class CameraController implements
		FullScreenPreviewFrameLayout.FocusListener,
		PreviewFrameLayout.FocusListener {
	private static final String TAG = CameraController.class.getSimpleName();
	private Application application;
	public Camera camera;
	private Camera.Parameters initialParameters;
	public SurfaceHolder surfaceHolder = null;
	/**
	 * True from a successful startPreview until the next stopPreview, release or takePicture.
	 * restartPreview skips starting a preview while it is set.
	 */
	public boolean previewing;
	private Camera.Parameters cameraParameters;
	private String sceneMode;
	private String focusMode;
	/**
	 * Set by onPause and cleared by restartPreview. While it is set, configuration stops right
	 * after opening the camera, and the capture, focus and save paths return early.
	 */
	public boolean paused = false;
	/**
	 * Set when ConfigureTask's background start fails, so that restartPreview does not retry the
	 * start on the UI thread.
	 */
	private boolean startFailed = false;
	private AudioManager audioManager;
	/**
	 * Timing results in milliseconds. captureDelay runs from the last pre-JPEG picture stage to
	 * JPEG arrival. shutterLag runs from JPEG arrival to the point where it is measured.
	 * shutterCallbackDelay runs from capture start to the shutter callback. focusDuration is one
	 * autofocus run.
	 */
	public long captureDelay;
	public long shutterLag;
	public long shutterCallbackDelay;
	public long focusDuration;
	private Context context;
	private Handler handler;
	private ContentResolver contentResolver;
	private ThumbnailUpdater thumbnailUpdater;
	/**
	 * Result of the last StorageStatus.check. A value at or below zero blocks focus-triggered
	 * capture and raises a storage toast.
	 */
	private int storageStatus;
	/**
	 * BUSY while autofocus runs. PENDING when capture was pressed during autofocus. SUCCESS or
	 * FAIL after the focus callback. IDLE after a reset.
	 */
	private static final int FOCUS_STATE_IDLE = 0;
	private static final int FOCUS_STATE_BUSY = 1;
	private static final int FOCUS_STATE_PENDING = 2;
	private static final int FOCUS_STATE_SUCCESS = 3;
	private static final int FOCUS_STATE_FAIL = 4;
	private int focusState = FOCUS_STATE_IDLE;
	/**
	 * Process-wide flag set only when the camera service dies; nothing in this class clears it.
	 */
	public static boolean cameraErrorOccurred = false;
	private final CameraErrorListener errorListener = new CameraErrorListener();
	/**
	 * Becomes BUSY when a capture starts and returns to IDLE only when configureAndStartPreview
	 * completes.
	 */
	private static final int CAMERA_STATE_IDLE = 1;
	private static final int CAMERA_STATE_BUSY = 2;
	private int cameraState = CAMERA_STATE_IDLE;
	private Uri saveUri;
	/**
	 * When true, the JPEG is kept in memory and passed to doAttach instead of being saved to the
	 * gallery, and thumbnail refreshes are skipped.
	 */
	private boolean cropRequested = false;
	private String cropType;
	private int cameraId;
	FocusRectangle focusRectangle;
	RotateImageView rotateView;
	TextView labelView;
	ImageView zoomView;
	ImageView settingsView;
	PreviewFrameLayout previewLayout;
	FullScreenPreviewFrameLayout fullScreenLayout;
	/**
	 * Preview view size in pixels, used to pick the picture and preview sizes.
	 */
	int viewWidth;
	int viewHeight;
	View overlayView;
	private ToneGenerator toneGenerator;
	private CaptureHelper captureHelper = null;
	private long captureStart;
	private long captureEnd;
	private long focusStart;
	private long focusEnd;
	private long jpegPictureTime;
	private long rawPictureTime;
	private long shutterTime;
	private boolean oneShotRequested = false;
	/**
	 * When set, the thumbnail is refreshed with no delay after each save.
	 */
	private boolean deferThumbnail = false;
	private final JpegTimeCallback jpegPictureCallback = new JpegTimeCallback();
	private final RawTimeCallback rawPictureCallback = new RawTimeCallback();
	private final ShutterTimeCallback shutterCallback = new ShutterTimeCallback();
	private final FocusCallback autoFocusCallback = new FocusCallback();
	private final OneShotPreviewCallback previewCallback = new OneShotPreviewCallback();
	/**
	 * Device orientation rounded to 0, 90, 180 or 270, or -1 until the first known reading. It
	 * feeds the JPEG rotation.
	 */
	private int rotation = -1;
	/**
	 * Degrees last applied to rotateView: the rounded device orientation plus the display
	 * rotation.
	 */
	private int displayRotation = 0;
	private boolean initialized = false;
	private boolean receiverRegistered = false;
	/**
	 * Chooses where the aspect comes from. When true, the picture and preview sizes follow the
	 * view's shape, and the full-screen layout takes CameraConfig's ratio. Otherwise
	 * ParameterTuner picks the picture size and the preview follows it.
	 */
	boolean fixedAspect = false;
	/**
	 * Refreshes the storage state on mount, unmount and checking broadcasts. After a media scan it
	 * also reloads the thumbnail unless a crop is in progress.
	 */
	private BroadcastReceiver mediaReceiver = new BroadcastReceiver() {
		public final void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals("android.intent.action.MEDIA_MOUNTED")|| action.equals("android.intent.action.MEDIA_UNMOUNTED")
					|| action.equals("android.intent.action.MEDIA_CHECKING")) {
				updateStorage();
			} else if (action.equals("android.intent.action.MEDIA_SCANNER_FINISHED")) {
				updateStorage();
				if (!cropRequested) updateThumbnail();
			}
		}
	};
	private Application.OrientationCallback orientationCallback = new Application.OrientationCallback() {
		@Override
		public final void onOrientationChanged2(int orientation) {
			// ORIENTATION_UNKNOWN readings are ignored, so the last rotation stays in effect.
			if (orientation != OrientationEventListener.ORIENTATION_UNKNOWN) {
				rotation = roundRotation(orientation);
				int orientation1 = rotation + CameraUtils.getDisplayRotation(context);
				if (displayRotation != orientation1) {
					displayRotation = orientation1;
					// Only a changed value is pushed to the view, which animates it. init uses
					// setDegreeInstant for the first value instead.
					rotateView.setDegree(displayRotation);
				}
				// The preview display orientation is reapplied on every known reading, not only on
				// a change.
				CameraUtils.setCameraDisplayOrientation(context, cameraId, camera);
			}
		}
	};

	/**
	 * The camera id is fixed here from CameraConfig. The view fields and surfaceHolder are
	 * assigned separately, and init and showControls dereference the views without null checks.
	 */
	public CameraController(Context context, Handler handler, Application application) {
		this.context = context;
		this.handler = handler;
		this.application = application;
		cameraId = CameraConfig.getInstance().getCameraId();
		audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
	}

	/**
	 * Opens the camera on the first call. Unless paused, it then binds the surface and applies
	 * frame rate, picture size, preview size, scene, exposure, flash, white balance and focus
	 * before starting the preview. It may run on a worker thread. When binding or starting fails,
	 * it releases the camera and throws a RuntimeException.
	 */
	public final void configureAndStartPreview() throws CameraException {
	
		if (camera == null) {
			camera = CameraConfig.getInstance().open(cameraId);
			// Snapshot of the device defaults, taken once per open.
			initialParameters = camera.getParameters();
		}
		// The camera stays open while paused; only configuration and preview are skipped.
		if (paused) {
			return;
		}

		showControls();

		// An active preview is stopped before the surface is rebound and sizes change; this also
		// resets the focus state.
		if (previewing) stopPreview();
		setPreviewDisplay(surfaceHolder);
		CameraUtils.setCameraDisplayOrientation(context, cameraId, camera);
		this.cameraParameters = camera.getParameters();
		
		List<Integer> selectableFPS = cameraParameters.getSupportedPreviewFrameRates();
		if (selectableFPS != null) {
			// Uses the highest supported frame rate; for example, [15, 24, 30] gives 30.
			int maxFPS = Collections.max(selectableFPS);
			cameraParameters.setPreviewFrameRate(maxFPS);
		}

		if (fixedAspect) {
			List<Camera.Size> sizes = cameraParameters.getSupportedPictureSizes();
			if (sizes != null) {
				Camera.Size optimalSize = null;
				// Keeps sizes whose height is within 10% of the width of the view-shaped height,
				// preferring the tallest. Example: for a 1080x1920 view, size 1920x1080 gives
				// 1920/1920*1080 = 1080, an exact match.
				for (Camera.Size size : sizes) {
					float ratio = (float) (size.width) / viewHeight * viewWidth;
					if (Math.abs(ratio - size.height) < 0.1f * size.width
							&& (optimalSize == null || size.height > optimalSize.height)) {
						optimalSize = size;
					}
				}
				// With no match, the first listed size is used.
				if (optimalSize == null) optimalSize = sizes.get(0);
				if (optimalSize != null)
					cameraParameters.setPictureSize(optimalSize.width, optimalSize.height);
			}
		} else {
			ParameterTuner.tune(cameraParameters);
		}

		try {
			camera.setParameters(cameraParameters);
		} catch (Exception ex) {
			Camera.Size size = cameraParameters.getPictureSize();
			if (size.width < size.height) {
				size.width = cameraParameters.getPictureSize().height;
				size.height = cameraParameters.getPictureSize().width;
			}
			cameraParameters.setPictureSize(size.width, size.height);
			camera.setParameters(cameraParameters);

			Logger.logException(TAG, ex);
		}

		// The aspect or layout update is posted to the handler's thread because this method can
		// run on a worker thread.
		if (fixedAspect) handler.post(new ClearDialogOnDismiss(this)); else
			handler.post(new RequestLayoutTask(this));
		List<Camera.Size> sizes = cameraParameters.getSupportedPreviewSizes();
		// The target preview aspect puts the picture size's longer side first, so 3000x4000 and
		// 4000x3000 both give 4000/3000.
		int PICTURE_WIDTH;
		final Camera.Size sizess = cameraParameters.getPictureSize();
		if (sizess.width > sizess.height) PICTURE_WIDTH = sizess.width; else
			PICTURE_WIDTH = sizess.height;
		int PICTURE_HEIGHT;
		if (sizess.width < sizess.height) PICTURE_HEIGHT = sizess.width; else
			PICTURE_HEIGHT = sizess.height;
		Camera.Size optimalSize;
		// In fixed-aspect mode the target ratio is the view's height over its width.
		if (fixedAspect)
			optimalSize = chooseOptimalPreviewSize(sizes, (double) (viewHeight) / viewWidth);
		else
			optimalSize = chooseOptimalPreviewSize(sizes, (double) PICTURE_WIDTH / PICTURE_HEIGHT);
		if (optimalSize != null) {
			Camera.Size original = cameraParameters.getPreviewSize();
			// Net effect: the chosen preview size is set in every case except fixed-aspect mode
			// when it already matches.
			if (!original.equals(optimalSize)) {
				if (!fixedAspect)
					cameraParameters.setPreviewSize(optimalSize.width, optimalSize.height);
				else 
					cameraParameters.setPreviewSize(optimalSize.width, optimalSize.height);
			} else{
				if (!fixedAspect)
					cameraParameters.setPreviewSize(optimalSize.width, optimalSize.height);
				}
			// A rejected preview size is only logged. The parameters are then re-read, so later
			// steps start from what the device accepted.
			try {
				camera.setParameters(cameraParameters);
			} catch(Exception e) {
				Logger.logException(TAG, e);
			}
			cameraParameters = camera.getParameters();
		}
		sceneMode = context.getString(R.string.pref_camera_scenemode_default);
		// The default scene mode is applied and read back at once, only if the device lists it and
		// it differs from the current mode.
		if (containsValue(sceneMode, cameraParameters.getSupportedSceneModes())) {
			if (!cameraParameters.getSceneMode().equals(sceneMode)) {
				cameraParameters.setSceneMode(sceneMode);
				camera.setParameters(cameraParameters);
				cameraParameters = camera.getParameters();
			}
		} else {
			sceneMode = cameraParameters.getSceneMode();
			// A device without scene mode support reports null. That is treated as auto, so the
			// defaults below are still applied.
			if (sceneMode == null) sceneMode = "auto";
		}
		String exposureString = context.getString(R.string.pref_exposure_default);
		// The resource default is applied only if it parses and lies within the device's range.
		// Otherwise the compensation is left unchanged and a warning is logged.
		try {
			int exposure = Integer.parseInt(exposureString);
			int maxExposure = ExposureRange.getMax(cameraParameters);
			if (exposure >= ExposureRange.getMin(cameraParameters)
					&& exposure <= maxExposure) {
				cameraParameters.set("exposure-compensation", exposure);
			} else {
				Log.w(TAG, "invalid exposure range: " + exposureString);
			}
		} catch(NumberFormatException e) {
			Log.w(TAG, "invalid exposure: " + exposureString);
			Logger.logException(TAG, e);
		}
		// Flash, white balance and focus defaults are applied only in auto scene mode. In any
		// other mode the current focus mode is only read back.
		if (Camera.Parameters.SCENE_MODE_AUTO.equals(sceneMode)) {
			String flashMode = context.getString(R.string.pref_camera_flashmode_default);
			if (containsValue(flashMode, cameraParameters.getSupportedFlashModes())) {
				cameraParameters.setFlashMode(flashMode);
			} else {
				flashMode = cameraParameters.getFlashMode();
				if (flashMode == null) {
					flashMode = context.getString(R.string.pref_camera_flashmode_no_flash);
				}
			}
			String whiteBalance = context.getString(R.string.pref_camera_whitebalance_default);
			if (containsValue(whiteBalance, cameraParameters.getSupportedWhiteBalance())) {
				cameraParameters.setWhiteBalance(whiteBalance);
			} else {
				whiteBalance = cameraParameters.getWhiteBalance();
				if (whiteBalance == null) {
					whiteBalance = Camera.Parameters.WHITE_BALANCE_AUTO;
				}
			}
			// focusMode is kept in a field because onCapturePressed uses it to decide whether to
			// wait for autofocus.
			focusMode = context.getString(R.string.pref_camera_focusmode_default);
			if (containsValue(focusMode, cameraParameters.getSupportedFocusModes())) {
				cameraParameters.setFocusMode(focusMode);
			} else {
				focusMode = cameraParameters.getFocusMode();
				if (focusMode == null) focusMode = Camera.Parameters.FOCUS_MODE_AUTO;
			}
		} else {
			focusMode = cameraParameters.getFocusMode();
		}
		// The current parameters are read before the combined set. If the device rejects the
		// batch, they are restored and adopted as cameraParameters.
		Camera.Parameters newParameters = camera.getParameters();
		try {
			camera.setParameters(cameraParameters);
		} catch(IllegalArgumentException ex) {
			camera.setParameters(newParameters);
			cameraParameters = newParameters;
			Logger.logException(TAG, ex);
		}

		camera.setErrorCallback(errorListener);

		// A start failure releases the camera, so the next attempt reopens it.
		try {
			camera.startPreview();
		} catch (Throwable ex) {
			releaseCamera();
			throw new RuntimeException("startPreview failed", ex);
		}
		previewing = true;
		// This is the only place cameraState returns to IDLE, so a capture counts as finished once
		// the preview runs again.
		cameraState = CAMERA_STATE_IDLE;
	}

	/**
	 * Runs configureAndStartPreview off the UI thread. On success, onPostExecute calls
	 * restartPreview on the UI thread, which then finds previewing set and only initializes.
	 */
	private final class ConfigureTask extends AsyncTask {

		protected final Object doInBackground(Object[] params) {
			return runConfigure();
		}

		protected final void onPostExecute(Object result) {
			super.onPostExecute((Boolean) result);
			if (((Boolean) result).equals(true)) restartPreview();
		}

		private Boolean runConfigure() {
			try {
				startFailed = false;
				configureAndStartPreview();
			} catch(CameraException exception) {
				// On engineering builds a CameraException crashes the task instead of being
				// reported.
				if ("eng".equals(Build.TYPE)) throw new RuntimeException(exception);
				startFailed = true;
				// The error display is posted because it shows a toast and this code runs on the
				// worker thread.
				handler.post(new Runnable() {
					public final void run() {
						showCameraError(context, handler);
					}
				});
				Logger.logException(TAG, exception);
				return false;
			} catch(Exception exception) {
				startFailed = true;
				handler.post(new Runnable() {
					public final void run() {
						showCameraError(context, handler);
					}
				});
				Logger.logException(TAG, exception);
				return false;
			}
			return true;
		}

	}

	/**
	 * Configures on the calling thread and returns true when no exception escaped, including the
	 * early return while paused. Failures are logged and reported through showCameraError.
	 */
	public final boolean tryStartPreview() {

		boolean ok = false;
		try {
			showControls();
			configureAndStartPreview();
			ok = true;
		} catch(CameraException ex) {
			showCameraError(context, handler);
			Logger.logException(TAG, ex);
		} catch(Exception e) {
			showCameraError(context, handler);
			Logger.logException(TAG, e);
		}
		return ok;
	}

	public final void onResume() {
		tryStartPreview();
		// A capture whose lag was not measured in SavePictureCallback still has captureEnd set.
		// The time from JPEG arrival to now is recorded as shutterLag.
		if (captureEnd != 0) {
			shutterLag = System.currentTimeMillis() - captureEnd;
			captureEnd = 0;
		}
	}

	private void stopPreview() {
		if (camera != null && previewing) camera.stopPreview();
		previewing = false;
		// Stopping the preview also returns focus to IDLE and clears the indicator.
		resetFocus();
	}

	/**
	 * Gives the device back through CameraConfig and clears the field, so the next configuration
	 * reopens it.
	 */
	private void releaseCamera() {
		if (camera != null) {
			CameraConfig.getInstance().close();
			if (Build.VERSION.SDK_INT >= 8) camera.setZoomChangeListener(null);
			camera = null;
			previewing = false;
		}
	}

	public final void restartPreview() {
		paused = false;
		captureEnd = 0L;
		// A fresh CaptureHelper replaces the one dropped in onPause; capture paths read it without
		// null checks.
		captureHelper = new CaptureHelper();
		// Short-circuit: tryStartPreview runs only when no preview is active and the background
		// start did not fail. The first session requests init through message 101; later ones call
		// reinitialize.
		if (previewing || startFailed || tryStartPreview()) {
			if (surfaceHolder != null) {
				if (!initialized) handler.sendEmptyMessage(101); else
					reinitialize();
			}
			if (overlayView != null) {
				// The overlay that onPause made visible is hidden 500 ms after the restart.
				handler.postDelayed(new Runnable() {
					public final void run() {
						overlayView.setVisibility(View.INVISIBLE);
					}
				}, 500);
			}
		}
	}

	public final void onPause() {
		if (overlayView != null) overlayView.setVisibility(View.VISIBLE);
		paused = true;
		// Unmutes the system stream in case a capture muted it and its JPEG callback never ran.
		audioManager.setStreamMute(AudioManager.STREAM_SYSTEM, false);
		stopPreview();
		releaseCamera();
		// The folder watch is removed only if init ran, because thumbnailUpdater is created there.
		if (initialized && !cropRequested) {
			String folder = ImageManager.getFolder();
			if (folder != null) thumbnailUpdater.removeFolder(folder);
		}
		if (receiverRegistered) {
			try {
				context.unregisterReceiver(mediaReceiver);
			} catch(Exception e) {
				Logger.logException(TAG, e);
			}
			// receiverRegistered is cleared, so later unregister calls here do nothing.
			receiverRegistered = false;
		}
		if (toneGenerator != null) {
			toneGenerator.release();
			toneGenerator = null;
		}
		if (captureHelper != null) {
			captureHelper.jpegData = null;
			captureHelper = null;
		}
		// Pending delayed messages are dropped so that no preview restart or init fires after the
		// pause.
		handler.removeMessages(102);
		handler.removeMessages(101);
		handler.removeMessages(103);
		application.orientationCallbacks.remove(orientationCallback);
	}

	/**
	 * Unlike onPause, this also drops the receiver reference after unregistering it.
	 */
	public final void unregisterMediaReceiver() {
		if (mediaReceiver != null && receiverRegistered) {
			try {
				context.unregisterReceiver(mediaReceiver);
			} catch(Exception e) {
				Logger.logException(TAG, e);
			}
			receiverRegistered = false;
			mediaReceiver = null;
		}
	}

	public final void openGallery() {
		// Opens the latest picture only when neither capture nor focus is in progress and a
		// thumbnail exists.
		if (isIdle() && thumbnailUpdater.hasThumbnail()) {
			String packageName;
			// A gallery package is chosen by device brand; every brand not listed gets the same
			// default package.
			if (android.os.Build.BRAND.equalsIgnoreCase("TCT")
					|| android.os.Build.BRAND.equalsIgnoreCase("MOTO")
					|| android.os.Build.BRAND.equalsIgnoreCase("samsung")
					|| android.os.Build.BRAND.equalsIgnoreCase("Huawei")
					|| android.os.Build.BRAND.equalsIgnoreCase("Lenovo")
					|| android.os.Build.BRAND.equalsIgnoreCase("Meizu")) {
				packageName = "com.android.gallery3d";
			} else if (android.os.Build.BRAND.equalsIgnoreCase("Xiaomi")) {
				packageName = "com.miui.gallery";
			} else if (android.os.Build.BRAND.equalsIgnoreCase("Coolpad")
					|| android.os.Build.BRAND.equalsIgnoreCase("ZTE")
					|| android.os.Build.BRAND.equalsIgnoreCase("OPPO")
					|| android.os.Build.BRAND.equalsIgnoreCase("VIVO")) {
				packageName = "com.android.gallery3d";
			} else if (android.os.Build.BRAND.equalsIgnoreCase("HTC")) {
				packageName = "com.htc.album";
			} else if (android.os.Build.BRAND.equalsIgnoreCase("HISENSE")) {
				packageName = "com.android.gallery3d";
			} else {
				packageName = "com.android.gallery3d";
			}
			try {
				// getLaunchIntentForPackage returns null when the package is not installed. The
				// addFlags call then throws and the first fallback runs.
				Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.setAction(Intent.ACTION_VIEW);
				Uri uri = thumbnailUpdater.contentUri;
				intent.setData(uri);
				context.startActivity(intent);
			} catch (Exception e) {
				e.printStackTrace();
				// First fallback: a MAIN/LAUNCHER intent aimed at the chosen package. Second
				// fallback: a plain VIEW of the thumbnail URI for any handler.
				Intent intent = new Intent();
				intent.setAction("android.intent.action.MAIN");
				Uri uri = thumbnailUpdater.contentUri;
				intent.setData(uri);
				intent.addCategory("android.intent.category.LAUNCHER");
				intent.setPackage(packageName);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				try {
					context.startActivity(intent);
				} catch (Exception e1) {
					e1.printStackTrace();
					try {
						Intent viewIntent = new Intent(android.content.Intent.ACTION_VIEW, thumbnailUpdater.contentUri);
						viewIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						context.startActivity(viewIntent);
					} catch (Exception ee) {
						ee.printStackTrace();
						Logger.logException(TAG, ee);
					}
					Logger.logException(TAG, e1);
				}
				Logger.logException(TAG, e);
			}
		}
	}

	public final void onCapturePressed() {
		if (paused || focusMode == null) return;
		// Fixed-focus modes and finished focus capture at once. During autofocus the press becomes
		// PENDING, and FocusCallback captures when focus completes. In IDLE the press does
		// nothing.
		if (focusMode.equals(Camera.Parameters.FOCUS_MODE_INFINITY)
				|| focusMode.equals(Camera.Parameters.FOCUS_MODE_FIXED)
				|| focusMode.equals(Camera.Parameters.FOCUS_MODE_EDOF)
				|| focusState == FOCUS_STATE_SUCCESS
				|| focusState == FOCUS_STATE_FAIL) {
			if (captureHelper != null) captureHelper.startCapture();
		} else if (focusState == FOCUS_STATE_BUSY)
			focusState = FOCUS_STATE_PENDING;
	}

	public final void startConfigureTask() {
		new ConfigureTask().execute();
	}

	/**
	 * Binds the surface at once only when already previewing and the holder is still being
	 * created; otherwise message 102 is sent one second later. First use requests init through
	 * message 101; later uses call reinitialize.
	 */
	public final void setPreviewSurface(SurfaceHolder holder) {
		surfaceHolder = holder;
		if (previewing && holder.isCreating()) setPreviewDisplay(surfaceHolder);
		else handler.sendEmptyMessageDelayed(102, 1000);
		if (!initialized) handler.sendEmptyMessage(101);
		else reinitialize();
	}

	public final void clearPreviewSurface() {
		stopPreview();
		surfaceHolder = null;
	}

	/**
	 * Reports a camera failure both as handler message 100 with arg1 set to 1 and as a short
	 * toast.
	 */
	private static void showCameraError(Context context, Handler handler) {
		Resources resources = context.getResources();
		String title = resources.getString(R.string.camera_error_title);
		String message = resources.getString(R.string.cannot_connect_camera);
		Message msg = handler.obtainMessage(100);
		msg.arg1 = 1;
		handler.sendMessage(msg);
		Toast toast = Toast
				.makeText(context, message, Toast.LENGTH_SHORT);
		toast.show();
	}

	private static final class CameraErrorListener implements Camera.ErrorCallback {
		public final void onError(int error, Camera camera) {
			// Only the camera service dying is recorded; every other error code is ignored.
			if (error == Camera.CAMERA_ERROR_SERVER_DIED) {
				cameraErrorOccurred = true;
			}
		}
	}

	/**
	 * Always true, so every check on it takes the enabled path.
	 */
	public static boolean isCaptureEnabled() {
		return true;
	}

	private final class FocusCallback implements Camera.AutoFocusCallback {
		/**
		 * Records the focus time. A PENDING press turns into SUCCESS or FAIL and starts the
		 * capture. A BUSY focus only records the result. Any other state, such as IDLE after a
		 * release reset, is left unchanged.
		 */
		public final void onAutoFocus(boolean fucused, Camera camera) {
			focusEnd = System.currentTimeMillis();
			focusDuration = focusEnd - focusStart;
			if (focusState == FOCUS_STATE_PENDING) {
				if (fucused) focusState = FOCUS_STATE_SUCCESS; else
					focusState = FOCUS_STATE_FAIL;
				captureHelper.startCapture();
			} else if (focusState == FOCUS_STATE_BUSY) {
				if (CameraController.isCaptureEnabled()) {
					if (fucused) focusState = FOCUS_STATE_SUCCESS; else
						focusState = FOCUS_STATE_FAIL;
				}
			} else
				;
			updateFocusIndicator();
		}
	}

	private void resetFocus() {
		focusState = FOCUS_STATE_IDLE;
		updateFocusIndicator();
	}

	private void updateFocusIndicator() {
		if (focusRectangle != null) {
			// While focusing, the controls are hidden through a posted LoadItemsTask; showControls
			// makes them visible again.
			if (focusState == FOCUS_STATE_BUSY || focusState == FOCUS_STATE_PENDING) {
				focusRectangle.setDrawable(R.drawable.focus_focusing);
				handler.post(new LoadItemsTask(this));
			} else if (focusState == FOCUS_STATE_SUCCESS)
				focusRectangle.setDrawable(R.drawable.focus_focused);
			else if (focusState == FOCUS_STATE_FAIL)
				focusRectangle
						.setDrawable(R.drawable.focus_focus_failed);
			else
				focusRectangle.setBackgroundDrawable(null);
		}
	}

	private void setPreviewDisplay(SurfaceHolder holder) {
		try {
			camera.setPreviewDisplay(holder);
		} catch(Throwable ex) {
			// A binding failure releases the camera before rethrowing, so the next configuration
			// reopens it.
			releaseCamera();
			throw new RuntimeException("setPreviewDisplay failed", ex);
		}
	}

	private final class SavePictureCallback implements Camera.PictureCallback {
		/**
		 * Receives the JPEG. It unmutes before the paused check, so a pause cannot leave the
		 * system stream muted. It then schedules the preview restart, saves or keeps the data,
		 * checks storage and measures lag.
		 */
		public final void onPictureTaken(byte[] jpegData, Camera camera) {
			if (CameraController.isCaptureEnabled()) {
				audioManager.setStreamMute(AudioManager.STREAM_SYSTEM, false);
			}
			if (paused) return;
			captureEnd = System.currentTimeMillis();
			if (rawPictureTime != 0) captureDelay = captureEnd - rawPictureTime;
			else captureDelay = captureEnd - jpegPictureTime;
			if (!cropRequested) {
				// The restart waits until 1200 ms (front camera) or 400 ms (back camera) have
				// passed since the pre-JPEG stage. Example: a back camera with captureDelay 150
				// sends message 102 after 250 ms; a captureDelay of 500 restarts at once.
				long delay = (CameraConfig.getInstance().isFrontCamera(cameraId) ? 1200 : 400)
						- captureDelay;
				if (delay < 0) {
					tryStartPreview();
				} else {
					handler.sendEmptyMessageDelayed(102, delay);
				}
			}

			if (!cropRequested) {
				int orientation = captureHelper.saveJpeg(jpegData);
				context.sendBroadcast(new Intent(
						"com.android.camera.NEW_PICTURE", captureHelper.savedUri));
				if (CameraController.isShutterEnabled()) {
					BitmapFactory.Options opts = new BitmapFactory.Options();
					// Decodes at 1/16 scale for the thumbnail, so 4000x3000 yields about 250x187.
					opts.inSampleSize = 16;
					Bitmap bitmap = BitmapFactory.decodeByteArray(jpegData, 0,
							jpegData.length, opts);
					bitmap = CameraUtils.rotateBitmap(bitmap, orientation);
					thumbnailUpdater.setThumbnail(captureHelper.savedUri, bitmap);
				}
				thumbnailUpdater.scheduleUpdate(500);
			} else {
				captureHelper.jpegData = jpegData;
			}

			refreshStorageStatus();
			if (storageStatus <= 0) showStorageError(storageStatus);

			// Without a pending delayed restart, the lag is measured now and captureEnd is
			// cleared. Otherwise captureEnd stays set for onResume to measure.
			if (!handler.hasMessages(102)) {
				long now = System.currentTimeMillis();
				shutterLag = now - captureEnd;
				captureEnd = 0;
			}

			if (cropRequested) {
				doAttach(captureHelper.jpegData);
			}

			if (deferThumbnail) {
				String s = CameraController.TAG;
				thumbnailUpdater.scheduleUpdate(0);
			}
		}
	}

	private final class ShutterTimeCallback implements Camera.ShutterCallback {
		public final void onShutter() {
			shutterTime = System.currentTimeMillis();
			// Records the shutter delay and resets focus to IDLE, which clears the focus
			// indicator.
			shutterCallbackDelay = shutterTime - captureStart;
			resetFocus();
		}
	}

	/**
	 * Per-session capture state, recreated by restartPreview and dropped by onPause. It holds the
	 * last saved URI and, for crops, the JPEG bytes.
	 */
	private final class CaptureHelper {

		Uri savedUri;

		byte[] jpegData;

		// Stores the picture and returns the orientation reported for it
		final int saveJpeg(byte[] jpeg) {
			// The file name is the capture time formatted by the resource pattern, and the same
			// text without extension is the title. On any failure the orientation stays 0 and
			// savedUri keeps its previous value.
			int orientation = 0;
			try {
				long now = System.currentTimeMillis();
				Date nowDate = new Date(now);
				SimpleDateFormat format = new SimpleDateFormat(
						context.getString(R.string.image_file_name_format));
				String filename = format.format(nowDate);
				String date = filename;
				String filenamee = filename + ".jpg";
				// ImageManager reports the stored orientation through this one-element array.
				int[] degree = new int[1];
				savedUri = ImageManager.addImage(contentResolver, date, now,
						ImageManager.MIME_JPEG, filenamee, jpeg, degree);
				orientation = degree[0];

			} catch (Exception e) {
				Logger.logException(TAG, e);
			}
			return orientation;
		}

		public final void startCapture() {
			// Ignored while paused or while a capture is already running, so repeated presses take
			// only one picture.
			if (paused || cameraState == CAMERA_STATE_BUSY) return;
			captureStart = System.currentTimeMillis();
			// Cleared so that captureDelay falls back to the earlier stage's time when the
			// postview callback does not fire.
			rawPictureTime = 0;
			cameraState = CAMERA_STATE_BUSY;
			if (outer().camera != null) {
				outer().oneShotRequested = true;
				// The picture is taken from the next preview frame's callback, so the JPEG
				// rotation uses the orientation at that moment.
				outer().camera.setOneShotPreviewCallback(outer().previewCallback);
			}
		}

		private CameraController outer() {
			return CameraController.this;
		}
	}

	private final class RawTimeCallback implements Camera.PictureCallback {
		public final void onPictureTaken(byte[] data, Camera camera) {
			rawPictureTime = System.currentTimeMillis();
		}
	}

	private final class JpegTimeCallback implements Camera.PictureCallback {
		public final void onPictureTaken(byte[] data, Camera camera) {
			jpegPictureTime = System.currentTimeMillis();
		}
	}

	private final class OneShotPreviewCallback implements Camera.PreviewCallback {
		public final void onPreviewFrame(byte[] data, Camera camera) {
			// Any bytes kept from an earlier crop capture are discarded before the new capture.
			captureHelper.jpegData = null;
			int orientation = 0;
			// With no known orientation the rotation stays 0. Example where getRotation returns 90
			// and rotation is 270: front gives (90 - 270 + 360) % 360 = 180, back gives (90 + 270)
			// % 360 = 0.
			if (captureHelper.outer().rotation != -1) {
				CameraConfig config = CameraConfig.getInstance();
				int degrees = captureHelper.outer().rotation;
				if (config.isFrontCamera(captureHelper.outer().cameraId)) {
					orientation = (config.getRotation(captureHelper.outer().cameraId, degrees) - degrees + 360) % 360;
				} else {
					orientation = (config.getRotation(captureHelper.outer().cameraId, degrees) + degrees) % 360;
				}
			}
			captureHelper.outer().cameraParameters.setRotation(orientation);
			// GPS data is cleared, and only a timestamp in seconds is written.
			captureHelper.outer().cameraParameters.removeGpsData();
			captureHelper.outer().cameraParameters.setGpsTimestamp(System.currentTimeMillis() / 1000L);
			captureHelper.outer().camera.setParameters(captureHelper.outer().cameraParameters);

			if (CameraController.isCaptureEnabled())
				captureHelper.outer().audioManager.setStreamMute(AudioManager.STREAM_SYSTEM, true);
			// In the four-callback form the arguments are shutter, raw, postview and JPEG.
			// JpegTimeCallback therefore times the raw stage, RawTimeCallback the postview stage,
			// and SavePictureCallback receives the JPEG.
			captureHelper.outer().camera.takePicture(
					captureHelper.outer().shutterCallback, captureHelper.outer().jpegPictureCallback,
					captureHelper.outer().rawPictureCallback, new SavePictureCallback());
			// takePicture stops the preview, so the flag is cleared to let the next start go
			// ahead.
			captureHelper.outer().previewing = false;
			if (CameraController.isShutterEnabled());
		}
	}

	private void createToneGenerator() {
		try {
			// Volume 100 on the system stream; any failure leaves toneGenerator null.
			toneGenerator = new ToneGenerator(AudioManager.STREAM_SYSTEM, 100);
		} catch(Throwable ex) {
			Log.w(TAG,
					"Exception caught while creating tone generator: ", ex);
			toneGenerator = null;
		}
	}

	private static boolean containsValue(String value, List<String> items) {
		// A null list, for a feature the device does not report, counts as not supported.
		return items != null && items.indexOf(value) >= 0;
	}

	// Writes the captured picture to the requested output or hands it to the cropper
	private void doAttach(byte[] jpegData) {
		Uri sourceUri = null;
		FileOutputStream out = null;
		if (paused) return;
		// Without a crop type, the bytes go to saveUri when one was given; otherwise nothing is
		// written.
		if (cropType == null) {
			if (saveUri != null) {
				OutputStream outputStream = null;
				try {
					outputStream = contentResolver.openOutputStream(saveUri);
					outputStream.write(jpegData);
					outputStream.close();
				} catch(IOException ex) {
					Logger.logException(TAG, ex);
				} finally {
					CameraUtils.closeQuietly(outputStream);
				}
			}
		} else {
			try {
				// The old temp file in app-private storage is deleted first; mode 0 is
				// MODE_PRIVATE.
				File path = context.getFileStreamPath("crop-temp");
				path.delete();
				out = context.openFileOutput("crop-temp", 0);
				out.write(jpegData);
				out.close();
				sourceUri = Uri.fromFile(path);
			} catch(FileNotFoundException ex) {
				Logger.logException(TAG, ex);
				// A write failure returns without launching the cropper.
				return;
			} catch(IOException ex) {
				Logger.logException(TAG, ex);
				return;
			} finally {
				CameraUtils.closeQuietly(out);
			}
			Bundle myExtras = new Bundle();
			if (cropType.equals("circle")) myExtras.putString("circleCrop", "true");
			// With an output URI the cropper writes there; without one it is asked to return the
			// data in its result.
			if (saveUri != null) myExtras.putParcelable(android.provider.MediaStore.EXTRA_OUTPUT, saveUri);
			else {
				myExtras.putBoolean("return-data", true);
			}
			Intent cropperIntent = new Intent("com.android.camera.action.CROP");
			cropperIntent.setData(sourceUri);
			cropperIntent.putExtras(myExtras);
			context.startActivity(cropperIntent);
		}
	}

	/**
	 * Picks the size closest in height to the target among sizes within 0.05 of the aspect ratio.
	 * When none qualify, it picks the closest height overall. Returns null only for a null list;
	 * ties keep the earlier size.
	 */
	private Camera.Size chooseOptimalPreviewSize(List<Camera.Size> list, double aspectRatio) {
		final double ASPECT_TOLERANCE = 0.05;
		if (list == null) return null;
		Camera.Size optimalSize = null;
		double minDiff = Double.MAX_VALUE;
		int targetHeight = Math.min(viewWidth, viewHeight);
		// Outside fixed-aspect mode the shorter view side is divided by the ratio. Example: 1080
		// with ratio 4/3 gives (int)(810 + 0.5) = 810.
		if (!fixedAspect) targetHeight = (int) ((targetHeight / aspectRatio) + 0.5);
		// An unmeasured view yields zero, so the display height is used instead.
		if (targetHeight <= 0) {
			WindowManager windowManager = (WindowManager) context
					.getSystemService(Context.WINDOW_SERVICE);
			Display display = windowManager.getDefaultDisplay();
			targetHeight = display.getHeight();
		}
		double minVerticalDiff = Double.MAX_VALUE;
		for (Camera.Size size : list) {
			if (Math.abs((double) (size.width) / size.height - aspectRatio) > ASPECT_TOLERANCE) continue;
			if (Math.abs(size.height - targetHeight) < minVerticalDiff) {
				optimalSize = size;
				minVerticalDiff = Math.abs(size.height - targetHeight);
			}
		}
		if (optimalSize == null) {
			for (Camera.Size size : list) {
				if (Math.abs(size.height - targetHeight) < minDiff) {
					optimalSize = size;
					minDiff = Math.abs(size.height - targetHeight);
				}
			}
		}
		return optimalSize;
	}

	public static boolean isShutterEnabled() {
		return true;
	}

	/**
	 * Idle means no capture running and no focus state set; it gates opening the gallery and
	 * starting focus.
	 */
	private boolean isIdle() {
		return cameraState == CAMERA_STATE_IDLE && focusState == FOCUS_STATE_IDLE;
	}

	private void handleFocus(boolean fucusState) {
		boolean enableTakePicture;
		// Press: autofocus starts only when idle, previewing and with usable storage. Storage is
		// re-checked first if the last result was bad.
		if (fucusState) {
			if (storageStatus <= 0) refreshStorageStatus();
			enableTakePicture = isIdle() && previewing && storageStatus > 0;
			if (enableTakePicture) {
				focusStart = System.currentTimeMillis();
				focusState = FOCUS_STATE_BUSY;
				updateFocusIndicator();
				camera.autoFocus(autoFocusCallback);
			}
		} else {
			// Release: autofocus is cancelled and the controls restored unless a capture is
			// running. A PENDING press keeps its state so the capture still fires when focus
			// completes.
			if (cameraState != CAMERA_STATE_BUSY &&
					(focusState == FOCUS_STATE_BUSY ||
					focusState == FOCUS_STATE_SUCCESS ||
					focusState == FOCUS_STATE_FAIL)) {
				camera.cancelAutoFocus();
				showControls();
			}
			if (focusState != FOCUS_STATE_PENDING) {
				resetFocus();
			}
		}
	}

	/**
	 * Events are ignored while paused and from any layout other than the camera frame.
	 */
	@Override
	public final void onFocusChanged(PreviewFrameLayout layout, boolean fucusState) { if (!paused)
		switch (layout.getId()) {
		case R.id.panel_lay_frame_camera:
			handleFocus(fucusState);
			break;
		}
	}

	@Override
	public final void onFocusChanged(FullScreenPreviewFrameLayout layout, boolean fucusState) { if (!paused)
		switch (layout.getId()) {
		case R.id.fullscreen_frame_camera:
			handleFocus(fucusState);
			break;
		}
	}

	/**
	 * Runs once per controller; later sessions go through reinitialize. Order matters:
	 * contentResolver must exist before ThumbnailUpdater and updateThumbnail use it.
	 */
	public final void init() { if (!initialized) {
		application.addOrientationCallback(orientationCallback);
		updateStorage();
		contentResolver = context.getContentResolver();
		thumbnailUpdater = new ThumbnailUpdater(
				context.getResources(), rotateView, contentResolver);
		String folder = ImageManager.getFolder();
		if (folder != null) {
			thumbnailUpdater.setFolder(folder);
		}
		updateThumbnail();
		updateFocusIndicator();
		registerMediaReceiver();
		createToneGenerator();
		initialized = true;
		// Cleanup of pending images runs on the first idle moment of this thread's queue.
		Looper.myQueue().addIdleHandler(new IdleCleanupHandler());
		int orientation = application.orientation;
		// The known orientation is applied instantly, so the view does not animate on first
		// display.
		if (orientation != OrientationEventListener.ORIENTATION_UNKNOWN) {
			rotation = roundRotation(orientation);
			int orientation1 = rotation + CameraUtils.getDisplayRotation(context);
			if (displayRotation != orientation1) {
				displayRotation = orientation1;
				rotateView.setDegreeInstant(displayRotation);
			}
		}
	} }

	/**
	 * Repeats init's registration steps for a resumed session and reuses the contentResolver and
	 * thumbnailUpdater created by init.
	 */
	private void reinitialize() {
		application.addOrientationCallback(orientationCallback);
		registerMediaReceiver();
		createToneGenerator();
		updateStorage();
		String folder = ImageManager.getFolder();
		if (folder != null) thumbnailUpdater.setFolder(folder);
		if (!cropRequested) updateThumbnail();
	}

	private void registerMediaReceiver() {
		IntentFilter mediaFilter = new IntentFilter(Intent.ACTION_MEDIA_MOUNTED);
		mediaFilter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
		mediaFilter.addAction(Intent.ACTION_MEDIA_SCANNER_FINISHED);
		mediaFilter.addAction(Intent.ACTION_MEDIA_CHECKING);
		// The media broadcasts carry file URIs, so without the file scheme the filter would match
		// none of them.
		mediaFilter.addDataScheme("file");
		context.registerReceiver(mediaReceiver, mediaFilter);
		receiverRegistered = true;
	}

	private void updateThumbnail() {
		// Loads the newest camera image only when no thumbnail is held and storage is not in an
		// error state. An empty list clears the thumbnail. A UI update is always scheduled 500 ms
		// later.
		if (!thumbnailUpdater.hasThumbnail() && storageStatus >= 0) {
			ImageManager.StorageType storageType =
					ImageManager.StorageType.EXTERNAL;
			ImageList images = ImageManager.listImages(contentResolver,
					storageType, ImageManager.CAMERA_BUCKET);
			int count = images.size();
			if (count > 0) {
				ImageItem image = images.get(count - 1);
				Uri uri = image.getUri();
				Bitmap bitmap = image.getThumbnail();
				thumbnailUpdater.setThumbnail(uri, bitmap);
			} else {
				thumbnailUpdater.setThumbnail(null, null);
			}
			images.close();
		}
		thumbnailUpdater.scheduleUpdate(500);
	}

	private void updateStorage() {
		refreshStorageStatus();
		showStorageError(storageStatus);
	}

	/**
	 * -1 shows "preparing" while external storage is being checked and "no storage" otherwise. -2
	 * shows an access failure. Any other value at or below zero shows "not enough space". Positive
	 * values show nothing.
	 */
	private void showStorageError(int errorCode) {
		String message = null;
		if (errorCode == -1) {
			if (Environment.MEDIA_CHECKING.equals(
					Environment.getExternalStorageState())) {
				message = context.getString(R.string.preparing_sd);
			} else {
				message = context.getString(R.string.no_storage);
			}
		} else if (errorCode == -2) {
			message = context.getString(R.string.access_sd_fail);
		} else if (errorCode <= 0) {
			message = context.getString(R.string.not_enough_space);
		}
		if (message != null) {
			Toast toast = Toast
					.makeText(context, message, Toast.LENGTH_SHORT);
			toast.show();
		}
	}

	private int refreshStorageStatus() {
		storageStatus = StorageStatus.check();
		return storageStatus;
	}

	private void showControls() {
		// Posted so it can be called from the worker thread in configureAndStartPreview; it undoes
		// LoadItemsTask.
		handler.post(new Runnable() {
			public final void run() {
				rotateView.setVisibility(View.VISIBLE);
				labelView.setVisibility(View.VISIBLE);
				zoomView.setVisibility(View.VISIBLE);
				settingsView.setVisibility(View.VISIBLE);
			}
		});
	}

	/**
	 * Rounds to the nearest multiple of 90, wrapping 360 to 0. Examples: 130 gives 175/90*90 = 90,
	 * and 350 gives 395/90*90 % 360 = 0.
	 */
	public static int roundRotation(int rotation) {
		return (rotation + 45) / 90 * 90 % 360;
	}

}

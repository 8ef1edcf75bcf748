/*
 * Runs a portrait, full-screen camera screen that owns one CameraController and wires it to the
 * layout's views, the preview surface and a message handler. onCreate hands the controller its
 * views, the display size and fixedAspect true. The surface callbacks then pass the SurfaceHolder
 * on. onResume and onPause pair up orientation listening, preview restart or pause, and broadcasts
 * that hide or show the floating button. Messages on the handler, which the controller is also
 * given, drive set-up, reconfiguration and the screen-on timeout. Back, the return view and the
 * expand view each finish this screen; they then either broadcast a float-dialog open or start the
 * panel camera screen.
 */
package com.allerex.quicktouch.inland.camera.main;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.allerex.quicktouch.inland.R;
import com.allerex.quicktouch.inland.camera.utils.FocusRectangle;
import com.allerex.quicktouch.inland.camera.utils.FullScreenPreviewFrameLayout;
import com.allerex.quicktouch.inland.camera.utils.RotateImageView;
import com.calbevex.easytouch.Application;
import com.calbevex.easytouch.EasyTouchService;
import com.calbevex.simpletools.common.BaseActivity;

import java.util.HashMap;

/**
 * The class is both the surface callback and the click listener for the thumbnail, return, expand
 * and frame views, so onClick dispatches on the view id.
 */
public class FullScreenCameraActivity extends BaseActivity implements
        SurfaceHolder.Callback, View.OnClickListener {

    private static final String TAG = FullScreenCameraActivity.class
            .getSimpleName();

    // CONTROL
    private CameraController cameraController;

    // UI
    private SurfaceView previewSurface;
    /**
     * Both views get this activity as click listener and are also handed to the controller in
     * onCreate, as settingsView and zoomView.
     */
    private ImageView returnButton, expandButton;
    private FullScreenPreviewFrameLayout previewFrame;
    private RotateImageView reviewThumbnail;
    private TextView hintText;
    private FocusRectangle focusRectangle;
    private View loadingView;

    /**
     * The controller is given this handler. Codes handled: 101 runs the first-time set-up, 100 closes and
     * reopens the float dialog, 102 restarts the preview after a shot, 103 configures in the background, 2 ends keep-screen-on. Other
     * codes are ignored.
     */
    public Handler handler = new Handler() {

        // The no-argument Handler binds to the looper of the thread that constructs the activity,
        // so these cases run on the UI thread and may touch the window and views.
        @Override
        public final void handleMessage(Message msg) {
            switch (msg.what) {
                case 101:
                    cameraController.init();
                    break;
                case 100:
                    FullScreenCameraActivity.this.finish();
                    FullScreenCameraActivity.this.overridePendingTransition(
                            R.anim.zoom_enter, R.anim.zoom_exit);
                    Intent openDialogIntent = new Intent();
                    openDialogIntent.setAction(EasyTouchService.ACTION_OPEN_FLOAT_DIALOG);
                    FullScreenCameraActivity.this.sendBroadcast(openDialogIntent);
                    break;
                case 102:
                    cameraController.onResume();
                    break;
                case 103:
                    cameraController.startConfigureTask();
                    break;
                // resetScreenTimeout posts this two minutes after the last interaction, and
                // onPause removes any pending one.
                case 2:
                    FullScreenCameraActivity.this.getWindow().clearFlags(
                            WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                    break;
                default:
                    break;
            }
        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_fullscreen_camera);

        // Controller
        cameraController = new CameraController(this, handler,
                (Application) getApplication());
        // This screen keeps the aspect fixed, while the panel screen sets this false; how the
        // value is used is left to the controller.
        cameraController.fixedAspect = true;
        // preview
        previewSurface = (SurfaceView) findViewById(R.id.fullscreen_camera_preview);
        SurfaceHolder previewHolder = previewSurface.getHolder();
        // Registering this callback means surfaceChanged later gives the holder to the controller;
        // onCreate itself never attaches a preview.
        previewHolder.addCallback(this);
        // On Android before API 11 a camera preview surface needs push buffers; later versions
        // ignore this deprecated setting.
        previewHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);

        // buttons
        returnButton = (ImageView) findViewById(R.id.fullscreen_camera_return);
        returnButton.setOnClickListener(this);
        cameraController.settingsView = returnButton;

        expandButton = (ImageView) findViewById(R.id.fullscreen_camera_expand);
        expandButton.setOnClickListener(this);
        cameraController.zoomView = expandButton;

        hintText = (TextView) findViewById(R.id.fullscreen_camera_hint);
        cameraController.labelView = hintText;

        // review thumbnail
        reviewThumbnail = (RotateImageView) findViewById(R.id.fullscreen_camera_review_thumbnail);
        reviewThumbnail.setOnClickListener(this);
        cameraController.rotateView = reviewThumbnail;

        focusRectangle = (FocusRectangle) findViewById(R.id.fullscreen_camera_focus_rectangle);
        cameraController.focusRectangle = focusRectangle;

        previewFrame = (FullScreenPreviewFrameLayout) findViewById(R.id.fullscreen_frame_camera);
        // The frame gets the controller as shutter listener and this activity as click listener,
        // so a tap on it reaches onCapturePressed through onClick.
        previewFrame.setOnShutterButtonListener(cameraController);
        previewFrame.setOnClickListener(this);
        cameraController.fullScreenLayout = previewFrame;

        // loading
        loadingView = findViewById(R.id.fullscreen_cameraloading);
        cameraController.overlayView = loadingView;

        Display display = getWindowManager().getDefaultDisplay();
        // The display size is read once here and is not refreshed anywhere else in this class.
        cameraController.viewWidth = display.getWidth();
        cameraController.viewHeight = display.getHeight();

        overridePendingTransition(R.anim.zoom_enter, R.anim.zoom_exit);
    }

    @Override
    protected void onResume() {
        super.onResume();
        ((Application) getApplication()).enableOrientationListener();
        // The float button is hidden while the camera is in front, and onPause broadcasts it shown
        // again.
        Intent intent = new Intent();
        intent.setAction(EasyTouchService.ACTION_HIDE_FLOATBUTTON);
        sendBroadcast(intent);

        cameraController.restartPreview();
        resetScreenTimeout();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Intent hideButtonIntent = new Intent();
        hideButtonIntent.setAction(EasyTouchService.ACTION_HIDE_FLOATBUTTON);
        sendBroadcast(hideButtonIntent);

    }

    @Override
    public void onUserInteraction() {
        super.onUserInteraction();
        // Every touch or key event pushes the screen-off timeout another two minutes forward.
        resetScreenTimeout();
    }

    @Override
    protected void onPause() {
        super.onPause();
        ((Application) getApplication()).disableOrientationListener();

        cameraController.onPause();
        // The pending timeout message is dropped and the flag cleared at once, so a paused screen
        // no longer holds the display on and no stale message fires later.
        handler.removeMessages(2);
        getWindow()
                .clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        Intent intent = new Intent();
        intent.setAction(EasyTouchService.ACTION_SHOW_FLOATBUTTON);
        // The panel screen sends 3 here instead, so the receiver of the broadcast can tell the two
        // screens apart.
        intent.putExtra("force_show", 4);
        sendBroadcast(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The media receiver is released only on destroy, so it stays registered across pause and
        // resume.
        cameraController.unregisterMediaReceiver();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {

    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width,
                               int height) {
        // The holder is stored whenever a surface exists, so the controller can use it later. It
        // is attached at once only if a camera is already open and not paused.
        if (holder.getSurface() != null) {
            cameraController.surfaceHolder = holder;
            if (cameraController.camera != null && !cameraController.paused) {
                cameraController.setPreviewSurface(holder);
            }
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Once the surface is gone the controller must stop drawing into it.
        cameraController.clearPreviewSurface();

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back leaves the same way as the return view: finish with the zoom animation, then ask
        // the service to open the float dialog.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            overridePendingTransition(R.anim.zoom_enter, R.anim.zoom_exit);
            Intent intent = new Intent();
            intent.setAction(EasyTouchService.ACTION_OPEN_FLOAT_DIALOG);
            FullScreenCameraActivity.this.sendBroadcast(intent);
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.fullscreen_camera_review_thumbnail:
                cameraController.openGallery();
                break;
            case R.id.fullscreen_camera_return:
                finish();
                overridePendingTransition(R.anim.zoom_enter, R.anim.zoom_exit);
                Intent openDialogIntent = new Intent();
                openDialogIntent.setAction(EasyTouchService.ACTION_OPEN_FLOAT_DIALOG);
                FullScreenCameraActivity.this.sendBroadcast(openDialogIntent);
                break;
            case R.id.fullscreen_camera_expand:
                finish();
                overridePendingTransition(R.anim.zoom_enter, R.anim.zoom_exit);
                // The intent is started from the application context, which is not an Activity, so
                // FLAG_ACTIVITY_NEW_TASK is required.
                Intent intent = new Intent(getApplicationContext(),
                        PanelScreenCameraActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);

                Intent resetFlagIntent = new Intent();
                resetFlagIntent.setAction(EasyTouchService.ACTION_RESET_FULLSCREEN_FLAG);
                // Switching to the panel sends true, while the panel's switch to full screen sends
                // false.
                resetFlagIntent.putExtra("cleanflag", true);
                sendBroadcast(resetFlagIntent);
                break;
            case R.id.fullscreen_frame_camera:
                // Each capture tap is also logged as an analytics event tagged full_screen.
                cameraController.onCapturePressed();
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("status", "full_screen");
                MobclickAgent.onEvent(getApplicationContext(), "take_capture",
                        map);
                break;
        }
    }

    // Keeps the screen on until two minutes after the last interaction
    private void resetScreenTimeout() {
        // Removing the pending message first stops an earlier one from clearing the flag too soon.
        // For example, taps at 0 s and 60 s leave a single clear at 180 s.
        handler.removeMessages(2);
        getWindow().addFlags(
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        handler.sendEmptyMessageDelayed(2, 120000);
    }
}

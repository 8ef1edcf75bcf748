/*
 * Runs a portrait camera panel that, on API 11 and later, finishes when touched outside its
 * window. It is wired to one CameraController in the same way as the full-screen screen, except
 * that fixedAspect is false and a PreviewFrameLayout is handed over as previewLayout. Surface
 * callbacks pass the holder to the controller. onResume and onPause toggle orientation listening,
 * the preview and the float button's visibility. A handler runs set-up, reconfiguration and the
 * two-minute screen-on timeout. Back and the return view finish and broadcast a float-dialog open,
 * while the expand view finishes and starts the full-screen camera screen.
 */
package com.allerex.quicktouch.inland.camera.main;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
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
import com.allerex.quicktouch.inland.camera.utils.PreviewFrameLayout;
import com.allerex.quicktouch.inland.camera.utils.RotateImageView;
import com.calbevex.easytouch.Application;
import com.calbevex.easytouch.EasyTouchService;
import com.calbevex.simpletools.common.BaseActivity;

import java.util.HashMap;

/**
 * The activity is the surface callback and the click listener for its thumbnail, return, expand
 * and frame views.
 */
public class PanelScreenCameraActivity extends BaseActivity implements
        SurfaceHolder.Callback, View.OnClickListener {

    private static final String TAG = PanelScreenCameraActivity.class
            .getSimpleName();
    // CONTROL
    private CameraController cameraController;
    // UI
    private SurfaceView previewSurface;
    private ImageView returnButton, expandButton;
    private PreviewFrameLayout previewFrame;
    private RotateImageView reviewThumbnail;
    private TextView hintText;
    private FocusRectangle focusRectangle;
    private View loadingView;

    /**
     * This handler takes the same codes as the full-screen screen's handler plus code 3. It is
     * bound to the looper of the constructing thread, so cases run on the UI thread.
     */
    public Handler handler = new Handler() {

        @Override
        public final void handleMessage(Message msg) {
            switch (msg.what) {
                // Code 3 first hides the float button and then, having no break, runs the same
                // controller init as code 101.
                case 3:
                    Intent hideButtonIntent = new Intent();
                    hideButtonIntent.setAction(EasyTouchService.ACTION_HIDE_FLOATBUTTON);
                    PanelScreenCameraActivity.this.sendBroadcast(hideButtonIntent);
                    // falls through to start the preview
                case 101:
                    cameraController.init();
                    break;
                // Code 100 finishes this panel with the zoom animation and broadcasts a request to
                // open the float dialog.
                case 100:
                    finish();
                    overridePendingTransition(R.anim.zoom_enter, R.anim.zoom_exit);
                    Intent intent = new Intent();
                    intent.setAction(EasyTouchService.ACTION_OPEN_FLOAT_DIALOG);
                    PanelScreenCameraActivity.this.sendBroadcast(intent);
                    break;
                case 102:
                    cameraController.onResume();
                    break;
                case 103:
                    cameraController.startConfigureTask();
                    break;
                // resetScreenTimeout queues this; it lets the screen sleep again after two idle
                // minutes.
                case 2:
                    getWindow().clearFlags(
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
        // setFinishOnTouchOutside exists only from API 11, so the check avoids calling a missing
        // method on older devices.
        if (Build.VERSION.SDK_INT >= 11) {
            setFinishOnTouchOutside(true);
        }

        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_panel_camera);

        // Controller
        cameraController = new CameraController(this, handler,
                (Application) getApplication());
        // Unlike the full-screen screen, the panel lets the aspect vary; the controller decides
        // what that changes.
        cameraController.fixedAspect = false;
        // preview
        previewSurface = (SurfaceView) findViewById(R.id.panel_camera_preview);
        SurfaceHolder previewHolder = previewSurface.getHolder();
        previewHolder.addCallback(this);
        // Push buffers are required for camera preview before API 11 and ignored after.
        previewHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);

        // buttons
        returnButton = (ImageView) findViewById(R.id.panel_camera_return);
        returnButton.setOnClickListener(this);
        cameraController.settingsView = returnButton;

        expandButton = (ImageView) findViewById(R.id.panel_camera_expand);
        expandButton.setOnClickListener(this);
        cameraController.zoomView = expandButton;

        hintText = (TextView) findViewById(R.id.panel_tv_floatbutton_camerahint);
        cameraController.labelView = hintText;

        // review thumbnail
        reviewThumbnail = (RotateImageView) findViewById(R.id.panel_camera_review_thumbnail);
        reviewThumbnail.setOnClickListener(this);
        cameraController.rotateView = reviewThumbnail;

        focusRectangle = (FocusRectangle) findViewById(R.id.panel_camera_focus_rectangle);
        cameraController.focusRectangle = focusRectangle;

        previewFrame = (PreviewFrameLayout) findViewById(R.id.panel_lay_frame_camera);
        previewFrame.setOnShutterButtonListener(cameraController);
        previewFrame.setOnClickListener(this);
        // The frame goes to the controller as previewLayout, whereas the full-screen screen fills
        // fullScreenLayout instead.
        cameraController.previewLayout = previewFrame;

        // loading
        loadingView = findViewById(R.id.panel_cameraloading);
        cameraController.overlayView = loadingView;

        Display display = getWindowManager().getDefaultDisplay();
        // The width and height are taken from the whole display once, not from the panel's own
        // size.
        cameraController.viewWidth = display.getWidth();
        cameraController.viewHeight = display.getHeight();

        overridePendingTransition(R.anim.zoom_enter, R.anim.zoom_exit);
    }

    @Override
    protected void onResume() {
        super.onResume();
        ((Application) getApplication()).enableOrientationListener();
        Intent intent = new Intent();
        intent.setAction(EasyTouchService.ACTION_HIDE_FLOATBUTTON);
        // The float button is hidden while the panel is in front, and onPause shows it again.
        sendBroadcast(intent);

        cameraController.restartPreview();
        resetScreenTimeout();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A reused instance only repeats the hide broadcast; it does not restart the preview.
        Intent hideButtonIntent = new Intent();
        hideButtonIntent.setAction(EasyTouchService.ACTION_HIDE_FLOATBUTTON);
        sendBroadcast(hideButtonIntent);

    }

    @Override
    public void onUserInteraction() {
        super.onUserInteraction();
        // Each user interaction restarts the two-minute keep-screen-on window.
        resetScreenTimeout();
    }

    @Override
    protected void onPause() {
        super.onPause();
        ((Application) getApplication()).disableOrientationListener();

        // The controller is paused before the flag is cleared, and the pending timeout is removed
        // so no stale message runs after pause.
        cameraController.onPause();
        handler.removeMessages(2);
        // Clear the flag which keeps the screen on.
        getWindow()
                .clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        Intent intent = new Intent();
        intent.setAction(EasyTouchService.ACTION_SHOW_FLOATBUTTON);
        // The full-screen screen sends 4 here instead, so the receiver can tell which screen
        // paused.
        intent.putExtra("force_show", 3);
        sendBroadcast(intent);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The media receiver is released only when the activity is destroyed, not on pause.
        cameraController.unregisterMediaReceiver();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {

    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width,
                               int height) {
        // The holder is always stored when a surface exists, but it is attached at once only if a
        // camera is open and not paused.
        if (holder.getSurface() != null) {
            cameraController.surfaceHolder = holder;
            if (cameraController.camera != null && !cameraController.paused) {
                cameraController.setPreviewSurface(holder);
            }
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // The controller drops its surface as soon as the surface is gone.
        cameraController.clearPreviewSurface();

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes the panel and asks the service to open the float dialog, just like the
        // return view.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            overridePendingTransition(R.anim.zoom_enter, R.anim.zoom_exit);
            Intent intent = new Intent();
            intent.setAction(EasyTouchService.ACTION_OPEN_FLOAT_DIALOG);
            PanelScreenCameraActivity.this.sendBroadcast(intent);
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View view) {
        Intent intent;
        switch (view.getId()) {
            // 缩略图点击情况
            case R.id.panel_camera_review_thumbnail:
                // The button is shown with extra 0 before the gallery opens, ahead of the show
                // broadcast that onPause sends with 3.
                Intent showButtonIntent = new Intent();
                showButtonIntent.setAction(EasyTouchService.ACTION_SHOW_FLOATBUTTON);
                showButtonIntent.putExtra("force_show", 0);
                sendBroadcast(showButtonIntent);
                cameraController.openGallery();
                break;
            case R.id.panel_camera_return:
                finish();
                overridePendingTransition(R.anim.zoom_enter, R.anim.zoom_exit);
                Intent openDialogIntent = new Intent();
                openDialogIntent.setAction(EasyTouchService.ACTION_OPEN_FLOAT_DIALOG);
                PanelScreenCameraActivity.this.sendBroadcast(openDialogIntent);
                break;
            case R.id.panel_camera_expand:
                finish();
                overridePendingTransition(R.anim.zoom_enter, R.anim.zoom_exit);
                // Starting from the application context needs FLAG_ACTIVITY_NEW_TASK, because it
                // is not an Activity.
                intent = new Intent(getApplicationContext(),
                        FullScreenCameraActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);

                Intent resetFlagIntent = new Intent();
                resetFlagIntent.setAction(EasyTouchService.ACTION_RESET_FULLSCREEN_FLAG);
                // Going to full screen sends false, while the full-screen screen's expand sends
                // true.
                resetFlagIntent.putExtra("cleanflag", false);
                sendBroadcast(resetFlagIntent);
                break;
            case R.id.panel_lay_frame_camera:
                // Every capture tap also logs an analytics event tagged panel_screen.
                cameraController.onCapturePressed();
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("status", "panel_screen");
                MobclickAgent.onEvent(getApplicationContext(), "take_capture",
                        map);
                break;
        }
    }

    // Keeps the screen on until two minutes after the last interaction
    private void resetScreenTimeout() {
        // Dropping the queued message first means only the latest interaction counts: taps at 0 s
        // and 90 s clear the flag at 210 s.
        handler.removeMessages(2);
        getWindow().addFlags(
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        handler.sendEmptyMessageDelayed(2, 120000);
    }
}

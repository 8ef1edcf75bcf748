/*
 * Turns a FrameLayout into a video player that a feed places over an item: it adds itself to the
 * activity's decor view, follows the tracked item as it scrolls, and drives a VideoView with a
 * seek bar, gestures, a loading timeout and a mobile-data confirmation dialog. A factory builds
 * the player, setVideoPlayData supplies the content, and playWithNetCheck leads through doPlay and
 * prepareVideo; onPrepared and the surface callback then send MSG_START_PLAY. From there
 * setSeekProgress re-posts itself every 500 ms, which updates the bars, spots stalls and reports
 * the end of play. All UI updates go through a WeakHandler whose messages handleMsg runs, and the
 * status field is the shared state that most methods check first. Full screen is an orientation
 * request whose layout change lands in onConfigurationChanged, and destory, run on detach,
 * releases everything once.
 */
package com.qihoo360.newssdk.video.widget;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Message;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.OrientationEventListener;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.qihoo360.newssdk.NewsSDK;
import com.qihoo360.newssdk.R;
import com.qihoo360.newssdk.api.EventReporter;
import com.qihoo360.newssdk.net.url.ChannelUrl;
import com.qihoo360.newssdk.net.task.GetRequestTask;
import com.qihoo360.newssdk.feed.item.FeedItem;
import com.qihoo360.newssdk.template.model.NewsCardItem;
import com.qihoo360.newssdk.ui.common.DialogPopupWindow;
import com.qihoo360.newssdk.util.DensityUtils;
import com.qihoo360.newssdk.util.ImageUtils;
import com.qihoo360.newssdk.util.NetworkUtils2;
import com.qihoo360.newssdk.util.TimeUtils;
import com.qihoo360.newssdk.video.model.VideoInfo;
import com.qihoo360.newssdk.view.impl.ContainerNews9;

public class ScreenVideoPlayer extends FrameLayout implements MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnPreparedListener, View.OnClickListener, View.OnTouchListener, SeekBar.OnSeekBarChangeListener, WeakHandler.IWeakHandleMsg {
    /**
     * Read once when the player is created; in the shown code it only decides whether
     * surfaceDestroyed prints caught stack traces.
     */
    private final boolean debugEnabled = NewsSDK.isDebug();
    /**
     * Set by onPagePause so that onPageResume acts only after a matching pause; statusOnPause
     * keeps the status from before pause() changed it to PAUSING.
     */
    private boolean pausedByPage;
    private STATUS statusOnPause;
    /**
     * Becomes true when the user confirms the mobile-data dialog, and from then on non-Wi-Fi
     * playback skips the dialog; nothing in this class sets it back to false.
     */
    private boolean mobileDataAllowed;
    private WeakHandler handler;
    /**
     * A value of -2 makes the orientation listener take its next sensor reading as the baseline;
     * the delayed runnables in switchOrientation write it just before they enable the listener.
     */
    int lastOrientation;
    /**
     * Cached duration in milliseconds, where 0 means not yet known; setVideoPlayData clears it so
     * the next getVideoDuration call looks it up again for the new video.
     */
    private int videoDuration;
    /**
     * Copy of the window attributes taken when the player goes landscape, so that portrait can
     * restore them exactly instead of only clearing the fullscreen flag.
     */
    private WindowManager.LayoutParams savedWindowParams;
    /**
     * released makes destory run once and stops delayed work from re-enabling the orientation
     * listener; stopped makes stop run once; doPlay clears both.
     */
    private boolean released;
    private boolean stopped;
    private String referer;
    /**
     * Registered in onFinishInflate and unregistered and nulled in destory, so the null check
     * there keeps a second unregister from happening.
     */
    private VideoReceiver connectivityReceiver;
    private int maxVolume;

    private ViewGroup videoContainer;
    private ViewGroup smallContainer;

    private VideoView videoView;
    private ImageView shadowView;
    private VideoSeekProgressView touchProgressView;
    private View loadingView;
    private STATUS status;

    private ImageView playButton;
    private View progressContainer;
    private View replayContainer;
    private ImageView closeButton;
    private View replayButton;
    private SeekBar seekBar;
    private ProgressBar miniProgressBar;
    private TextView titleView;
    private TextView progressText;
    private TextView durationText;
    private ImageView switchScreenButton;
    private ValumeProgressView volumeView;
    private GestureDetector gestureDetector;
    private VideoInfo templeteInfo;
    private String uniqueId;
    private VideoPlayData videoData;

    /**
     * Codes for handleMsg. Going by the code, MSG_SHOW_CONTROLS fades the controls out and shows
     * the thin bar (the auto-hide step), while MSG_HIDE_CONTROLS makes the full controls visible
     * again.
     */
    private final int MSG_PROGRESS = 1;
    private final int MSG_SHOW_CONTROLS = 2;
    private final int MSG_HIDE_CONTROLS = 3;
    private final int MSG_START_PLAY = 4;
    private final int MSG_COMPLETED = 5;
    private final int MSG_TIMEOUT = 6;


    /*
     * touch monitor
     */
    private boolean seeking = false;
    /**
     * Position in ms sampled on each progress tick, with -1 meaning no sample yet; it drives stall
     * detection, the snapshot frame, the seek back after a restart, and the value written to
     * templeteInfo on destroy.
     */
    private int lastPosition = -1;
    /**
     * Both progress bars run on a 0..1000 scale; for example, position 30000 ms of a 120000 ms
     * video maps to 30000 * 1000 / 120000 = 250.
     */
    private final float progressMax = 1000F;
    private final int controlsDelay = 3 * 1000;
    /**
     * Surface sizes kept as "width,height" strings; onPrepared starts at once when the current
     * size matches the one from the last start, and otherwise waits 400 ms. Both start empty, so
     * they match until a surfaceChanged arrives.
     */
    private String lastSurfaceSize = "";
    private String surfaceSize = "";
    /**
     * -999 means the activity's requested orientation has not been saved yet; doPlay saves it once
     * and destory restores it.
     */
    private int savedRequestedOrientation = -999;
    /**
     * Last-frame bitmap taken when the surface goes away and shown on shadowView when it comes
     * back; at most one is kept, and destory and surfaceDestroyed recycle it.
     */
    private Bitmap snapshot;
    private AudioManager audioManager;
    boolean autoOrientation = true;
    /**
     * When true, orientation changes also toggle the window's FLAG_FULLSCREEN and save or restore
     * its attributes.
     */
    private boolean supportOrientationChange = false;
    /**
     * Makes the "finishvideo" event go out at most once per playback; rePlay sets it again, and so
     * does setVideoPlayData when the URI changes.
     */
    private boolean playTimeReportPending = true;
    /**
     * Written only by onConfigurationChanged; isWholeScreen is its negation, so full screen
     * follows the device configuration rather than the button.
     */
    private boolean portrait = true;

    /**
     * Geometry for following a list item: trackView is the followed view, parentRect the scrolling
     * area on screen, playerRect the player's last placed rectangle, and offsetPoint the offset
     * returned by getGlobalVisibleRect.
     */
    private View trackView;
    private Rect parentRect;
    private Rect playerRect;
    private Rect trackRect;
    private Point offsetPoint;
    /**
     * smallLayoutParams and fullLayoutParams are built by initSize and put back by
     * onConfigurationChanged on return to portrait.
     */
    private FrameLayout.LayoutParams smallLayoutParams;
    private FrameLayout.LayoutParams fullLayoutParams;
    private OrientationEventListener orientationListener;

    private boolean titleVisible = false;
    private String playerPlace = "default";

    /**
     * Playback lifecycle: INITED, then PREPARING in doPlay, PREPARED in onPrepared, PLAYING on
     * MSG_START_PLAY or resume, PAUSING in pause, COMPLETED on completion.
     */
    public enum STATUS {
        INITED(0), PREPARING(1), PREPARED(5), PLAYING(2), PAUSING(3), COMPLETED(4);

        private STATUS(int v) {
            this.code = v;
        }

        private int code;
    }

    @Override
    public void handleMsg(Message msg) {
        // Each branch changes views on the handler's thread; any Throwable is caught and dropped,
        // so a failing message does not escape the handler.
        try {
            switch (msg.what) {
                // The auto-hide step, scheduled controlsDelay after play, resume or tap: it fades
                // out the control bar, play button and a visible title, and leaves only the thin
                // progress bar.
                case MSG_SHOW_CONTROLS: {
                    fadeOut(progressContainer);
                    fadeOut(playButton);
                    if (titleView.getVisibility() == View.VISIBLE) {
                        fadeOut(titleView);
                    }
                    closeButton.setVisibility(View.GONE);
                    miniProgressBar.setVisibility(View.VISIBLE);
                    break;
                }
                // Brings back the full control bar and play button; the title appears only when
                // enabled, and the close button only when the title is enabled and the player is
                // in full screen.
                case MSG_HIDE_CONTROLS: {
                    progressContainer.setVisibility(View.VISIBLE);
                    playButton.setVisibility(View.VISIBLE);
                    miniProgressBar.setVisibility(View.GONE);
                    if (titleVisible) {
                        titleView.setVisibility(View.VISIBLE);
                        if (isWholeScreen()) {
                            closeButton.setVisibility(View.VISIBLE);
                        }
                    }
                    break;
                }
                case MSG_PROGRESS: {
                    setSeekProgress();
                    break;
                }
                // Sent once the media is prepared and the surface has a size. It records that size
                // so that a later prepare at the same size starts without delay, and it sets
                // lastPosition to -1 so that the first tick does not count as a stall.
                case MSG_START_PLAY: {
                    lastSurfaceSize = surfaceSize;
                    lastPosition = -1;
                    setSeekProgress();
                    status = STATUS.PLAYING;
                    // The black background, snapshot overlay and spinner stay for 400 ms after
                    // start; onPrepared's rendering-start hook does the same after 100 ms, and
                    // whichever runs first clears them.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            videoView.setBackgroundColor(Color.TRANSPARENT);
                            shadowView.setVisibility(View.GONE);
                            hideLoading();
                        }
                    }, 400);
                    break;
                }
                // Playback ended: status goes to COMPLETED, the replay panel fades in over 300 ms
                // unless already visible, every control and the spinner are hidden, and both bars
                // are filled.
                case MSG_COMPLETED: {
                    status = STATUS.COMPLETED;
                    // Dropping every pending message and callback stops the 500 ms progress loop,
                    // the auto-hide and the loading timeout together.
                    handler.removeCallbacksAndMessages(null);
                    View replayLayout = replayContainer;
                    if (replayLayout.getVisibility() != View.VISIBLE) {
                        AlphaAnimation a = new AlphaAnimation(0, 1);
                        a.setDuration(300);
                        a.setFillAfter(true);
                        replayLayout.startAnimation(a);
                        replayLayout.setVisibility(View.VISIBLE);
                    }
                    progressContainer.setVisibility(View.GONE);
                    titleView.setVisibility(View.GONE);
                    closeButton.setVisibility(View.GONE);
                    miniProgressBar.setVisibility(View.GONE);
                    playButton.setVisibility(View.GONE);
                    loadingView.setVisibility(GONE);
                    // 1000 matches progressMax, so both bars show as full.
                    seekBar.setProgress(1000);
                    miniProgressBar.setProgress(1000);
                    // A finished video also leaves full screen, because switchScreenPlaySize
                    // requests portrait when isWholeScreen is true.
                    if (isWholeScreen()) {
                        switchScreenPlaySize();
                    }
                    break;
                }
                // Sent by showLoading when the spinner stays up for too long. The tag "hasTip" is
                // turned into "knowTip" by resumePlay, and showLoading arms no new timeout while
                // that tag is present.
                case MSG_TIMEOUT:
                    pause();
                    String text = getResources().getString(R.string.video_error_timeout);
                    Toast.makeText(getContext(), text, Toast.LENGTH_SHORT).show();
                    loadingView.setTag("hasTip");
                    break;
            }
        } catch (Throwable e) {
        }
    }

    /**
     * Handles the VideoView surface: it shows the saved snapshot when the surface is created,
     * starts a prepared video when the size settles, and grabs a frame when the surface is
     * destroyed.
     */
    private SurfaceHolder.Callback surfaceCallback = new SurfaceHolder.Callback() {
        @Override
        public void surfaceCreated(SurfaceHolder surfaceHolder) {
            if (snapshot != null && !snapshot.isRecycled()) {
                shadowView.setImageBitmap(snapshot);
                shadowView.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
            // For example, a 1080 by 608 surface gives "1080,608", the value onPrepared compares
            // with lastSurfaceSize.
            surfaceSize = width + "," + height;
            // When preparation finished before the surface reached its final size, start now;
            // removing the message first keeps the delayed one from onPrepared from starting a
            // second time.
            if (status == STATUS.PREPARED) {
                handler.removeMessages(MSG_START_PLAY);
                handler.sendEmptyMessage(MSG_START_PLAY);
            }
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
            try {
                // The ImageView is cleared before the bitmap is recycled, so it never draws a
                // recycled bitmap.
                if (snapshot != null) {
                    shadowView.setImageBitmap(null);
                    snapshot.recycle();
                    snapshot = null;
                }
                if (!released) {
                    // A frame is fetched only after at least one positive position sample. The
                    // work runs on a new thread, and lastPosition in ms is multiplied by 1000
                    // before it is passed on, so 12000 becomes 12000000.
                    if (videoData != null && videoData.uri != null && lastPosition > 0) {
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                if (videoData != null && videoData.uri != null) {
                                    final Bitmap frame = ImageUtils.getVideoFrame(videoData.uri.toString(), lastPosition * 1000);
                                    if (frame != null) {
                                        handler.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                // Back on the handler thread: if the player was
                                                // released meanwhile or a snapshot is already held,
                                                // the new frame is recycled, so only one bitmap is
                                                // ever kept.
                                                if (released || snapshot != null) {
                                                    frame.recycle();
                                                } else {
                                                    snapshot = frame;
                                                }
                                            }
                                        });
                                    }
                                }
                            }
                        }).start();
                    }
                }
            } catch (Throwable e) {
                if (debugEnabled) {
                    e.printStackTrace();
                }
            }
        }
    };

    public boolean checkUniqueIdEqual(String id) {
        return uniqueId.equals(id);
    }

    private ViewTreeObserver scrollObserver;
    private ViewTreeObserver.OnScrollChangedListener scrollListener;

    public ScreenVideoPlayer(Context context) {
        super(context);
    }

    public ScreenVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Looks up the share view in the inflated layout, so it only takes effect after inflation;
     * when the layout has no such view, nothing happens.
     */
    public void setOnShareClick(OnClickListener shareClickL) {
        View vp_reshare = findViewById(R.id.vp_reshare);
        if (vp_reshare != null) {
            vp_reshare.setOnClickListener(shareClickL);
        }
    }

    @Override
    protected void onFinishInflate() {
        // In a layout editor preview none of the wiring below runs, because the fields stay null.
        if (isInEditMode()) {
            return;
        }
        videoView = findViewById(R.id.vp_videov);
        playButton = findViewById(R.id.vp_playbtn);
        progressContainer = findViewById(R.id.vp_progresscontainer);
        titleView = findViewById(R.id.vp_title);
        closeButton = findViewById(R.id.vp_closebtn);
        closeButton.setOnClickListener(this);
        replayContainer = findViewById(R.id.vp_replaycontainer);
        replayButton = findViewById(R.id.vp_replay);
        seekBar = findViewById(R.id.vp_progressbar);
        miniProgressBar = findViewById(R.id.vp_progressbarmini);

        progressText = findViewById(R.id.vp_progresstext);
        durationText = findViewById(R.id.vp_progressduration);

        switchScreenButton = findViewById(R.id.vp_switchscreen);
        loadingView = findViewById(R.id.vp_loading);
        shadowView = findViewById(R.id.vp_shadow);
        touchProgressView = findViewById(R.id.vp_touchprogresscontainer);
        volumeView = findViewById(R.id.vp_volumecontainer);

        videoView.setOnCompletionListener(this);
        videoView.setOnErrorListener(this);
        videoView.setOnPreparedListener(this);
        // Lets the video surface draw above the window's normal content, which the player needs
        // because it sits in the decor view over the feed.
        videoView.setZOrderMediaOverlay(true);

        videoContainer = findViewById(R.id.vp_videoContainer);
        smallContainer = findViewById(R.id.vp_videocc);

        switchScreenButton.setOnClickListener(this);
        replayButton.setOnClickListener(this);
        seekBar.setOnSeekBarChangeListener(this);
        // The thumb drawable and offset are set, and the maximum is made progressMax so seek bar
        // values share the 0..1000 scale used everywhere else.
        seekBar.setThumb(getResources().getDrawable(R.drawable.newssdk_ic_seekbarthumb));
        seekBar.setThumbOffset(0);
        seekBar.setMax((int) progressMax);

        miniProgressBar.setMax((int) progressMax);
        playButton.setOnClickListener(this);
        // The handler is created here, so handleMsg, showLoading and the posted runnables all
        // depend on inflation having finished.
        handler = new WeakHandler(this);
        // The receiver is registered once per instance and any failure is ignored; destory
        // unregisters it.
        if (connectivityReceiver == null) {
            try {
                connectivityReceiver = new VideoReceiver();
                IntentFilter intentFilter = new IntentFilter();
                intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
                getContext().registerReceiver(connectivityReceiver, intentFilter);
            } catch (Exception e) {
            }
        }

        // The volume indicator starts at the current music-stream fraction; for example, 7 of a
        // maximum of 15 gives about 0.47.
        audioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
        maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        int currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        volumeView.setProgressPer((currentVolume * 1.0f / maxVolume));
        // Touches on the video area go to onTouch, which acts only in full screen, and from there
        // to the gesture detector.
        findViewById(R.id.vp_videoContainer).setOnTouchListener(this);
        gestureDetector = new GestureDetector(getContext(), new TouchGestureL());
        released = false;
        stopped = false;
        // After a manual switch, this waits until the device turns more than 30 degrees from its
        // first reading, then disables itself and gives orientation back to the full sensor.
        // Angles wrap: a baseline of 350 and a reading of 30 give 340, then 360 - 340 = 20, which
        // does not trigger; a reading of 40 gives 30, which still does not.
        orientationListener = new OrientationEventListener(getContext(), SensorManager.SENSOR_DELAY_NORMAL) {
            @Override
            public void onOrientationChanged(int orientation) {
                try {
                    if (lastOrientation == -2) {
                        lastOrientation = orientation;
                    }
                    int difference = Math.abs(lastOrientation - orientation);
                    if (difference > 180) {
                        difference = 360 - difference;
                    }
                    if (difference > 30) {
                        disable();
                        if (autoOrientation) {
                            Activity activity = findActivity(getContext());
                            int request = activity.getRequestedOrientation();
                            if (request != ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR) {
                                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
                            }
                        }
                    }
                } catch (Exception e) {
                }
            }
        };
        // The listener starts disabled; only the delayed runnables in switchOrientation enable it.
        orientationListener.disable();
        offsetPoint = new Point();
        super.onFinishInflate();
    }

    /**
     * Returns the context itself when it is an Activity; otherwise it walks up the parent chain
     * and returns the first parent whose context is an Activity, or null if none is found.
     */
    private Activity findActivity(Context context) {
        if (context instanceof Activity) {
            return (Activity) context;
        } else {
            View parent = this;
            while (parent != null) {
                ViewParent vp = parent.getParent();
                if (vp != null && vp instanceof View) {
                    View pv = (View) vp;
                    Context pc = pv.getContext();
                    if (pc != null && pc instanceof Activity) {
                        return (Activity) pc;
                    }
                    parent = pv;
                } else {
                    parent = null;
                }
            }
            return null;
        }
    }

    /**
     * Acts only when the spinner becomes visible. It replaces any pending timeout with a new one
     * of 6 s, or 12 s when the network class is 1, unless the tag shows the user already passed a
     * timeout tip.
     */
    private void showLoading() {
        if (loadingView.getVisibility() != View.VISIBLE) {
            loadingView.setVisibility(View.VISIBLE);
            handler.removeMessages(MSG_TIMEOUT);
            Object tag = loadingView.getTag();
            if (tag == null || !"knowTip".equals(tag)) {
                int delay = 6 * 1000;
                switch (NetworkUtils2.getNetworkClass(getContext())) {
                    case 1: {
                        delay = 12 * 1000;
                        break;
                    }
                }
                handler.sendEmptyMessageDelayed(MSG_TIMEOUT, delay);
            }
        }
    }

    /**
     * Single tap on the video. A completed video ignores it. An idle player that is not loading
     * starts playing. While playing or paused it toggles the controls, and when it shows them it
     * also schedules the auto-hide after controlsDelay.
     */
    public void onVideoClick() {
        if (status == STATUS.COMPLETED) {
            return;
        }
        if ((status != STATUS.PLAYING) && !isPause()) {
            boolean isLoading = loadingView.getVisibility() == View.VISIBLE;
            if (!isLoading) {
                playWithNetCheck();
            }
        } else {
            if (progressContainer.getVisibility() == View.VISIBLE) {
                handler.sendEmptyMessage(MSG_SHOW_CONTROLS);
            } else {
                handler.removeMessages(MSG_SHOW_CONTROLS);
                handler.sendEmptyMessage(MSG_HIDE_CONTROLS);
                handler.sendEmptyMessageDelayed(MSG_SHOW_CONTROLS, controlsDelay);
            }
        }
    }

    /**
     * The full-screen button and the close button both toggle the screen size; exceptions from any
     * handler are dropped.
     */
    @Override
    public void onClick(View v) {
        try {
            if (v.getId() == R.id.vp_playbtn) {
                onStartBtnClick();
            } else if (v.getId() == R.id.vp_replay) {
                rePlayWithNetCheck();
            } else if (v.getId() == R.id.vp_switchscreen) {
                switchScreenPlaySize();
            } else if (v.getId() == R.id.vp_closebtn) {
                switchScreenPlaySize();
            }
        } catch (Exception e) {
        }
    }

    /**
     * The dialog is built once and reused, but its two listeners are replaced on each call, so the
     * latest caller's actions apply. Nothing is shown without video data, and the cancel listener
     * may be null.
     */
    private void showWifiDialog(View.OnClickListener clickL, View.OnClickListener clickL1) {
        if (videoData == null) {
            return;
        }
        if (wifiDialog == null) {
            String tip = getResources().getString(R.string.video_wifinet_tip);
            wifiDialog = new DialogPopupWindow(getContext(), null, tip, "APULL_ACTION_DIALOG_NET:" + videoData.duration);
            String msg1 = getResources().getString(R.string.video_btn_ok);
            String msg2 = getResources().getString(R.string.video_btn_cancel);
            wifiDialog.setPopupBtnText(msg1, msg2);
            wifiDialog.setPopupTitleVisibility(View.GONE);
        }
        wifiDialog.setPopupCertainClickL(clickL);
        wifiDialog.setPopupCancelClickL(clickL1);
        try {
            wifiDialog.showAtLocation(videoView, Gravity.CENTER, 0, 0);
        } catch (Throwable e) {
        }
    }

    /**
     * Runs a 300 ms fade to transparent and then sets GONE; views that are not visible are left
     * alone.
     */
    private static void fadeOut(View view) {
        if (view.getVisibility() == View.VISIBLE) {
            AlphaAnimation a = new AlphaAnimation(1, 0);
            a.setDuration(300);
            a.setFillAfter(false);
            view.startAnimation(a);
            view.setVisibility(View.GONE);
        }
    }

    /**
     * Only user drags seek; for example, progress 250 of a 120000 ms video seeks to 250 / 1000 *
     * 120000 = 30000 ms. Programmatic updates from setSeekProgress pass false and are ignored.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
        if (b) {
            int time = (int) (i / progressMax * getVideoDuration());
            videoView.seekTo(time);
        }
    }

    /**
     * Requests portrait when in full screen and landscape otherwise; the layout only changes
     * later, in onConfigurationChanged. One second on, it resets the sensor baseline and enables
     * the listener so that turning the device hands control back to the sensor. The return value
     * is the state before the switch.
     */
    private boolean switchOrientation() {
        boolean wholeScreen;
        Activity activity = findActivity(getContext());
        if (isWholeScreen()) {
            wholeScreen = true;
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    lastOrientation = -2;
                    if (autoOrientation && !released) {
                        orientationListener.enable();
                    }
                }
            }, 1000);
        } else {
            wholeScreen = false;
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    lastOrientation = -2;
                    if (autoOrientation && !released) {
                        orientationListener.enable();
                    }
                }
            }, 1000);
        }
        return wholeScreen;
    }

    /**
     * Returns null for a null view. An empty parentRect is filled in place with the screen minus a
     * 42 dp top strip, then with the visible rectangle of the nearest ScrollView or AbsListView
     * ancestor. A player is built only when such an ancestor exists or the caller passed a
     * non-empty rectangle.
     */
    public static ScreenVideoPlayer createAutoScroll(Context context, final View trackView, @NonNull Rect parentRect) {
        if (trackView == null) {
            return null;
        }
        boolean available;
        if (parentRect.isEmpty()) {
            available = false;
            int titleHeight = DensityUtils.dip2px(context, 42);
            int windowHeight = DensityUtils.getScreenHeight(context);
            parentRect.set(0, titleHeight, DensityUtils.getScreenWidth(context), windowHeight);

            ViewParent parent = trackView.getParent();
            while (parent != null) {
                if (parent instanceof ScrollView || parent instanceof AbsListView) {
                    ((ViewGroup) parent).getGlobalVisibleRect(parentRect);
                    available = true;
                    break;
                }
                parent = parent.getParent();
            }
        } else {
            available = true;
        }
        if (available) {
            ScreenVideoPlayer screenVideoPlayer = (ScreenVideoPlayer) View.inflate(context, R.layout.newssdk_widget_videoplay, null);
            screenVideoPlayer.initWithTrackView(trackView, parentRect);
            return screenVideoPlayer;
        }
        return null;
    }

    /**
     * Builds a player with no tracked view: initSize with a null parent makes the inner container
     * match its parent and leaves margins at zero. The caller must attach the returned view
     * itself.
     */
    public static ScreenVideoPlayer createSimple(Context context, @NonNull Rect parentRect) {
        ScreenVideoPlayer screenVideoPlayer = (ScreenVideoPlayer) View.inflate(context, R.layout.newssdk_widget_videoplay, null);
        screenVideoPlayer.initSize(parentRect, null, null);
        return screenVideoPlayer;
    }

    public int getCurrentPosition() {
        return videoView != null ? videoView.getCurrentPosition() : 0;
    }

    public String getUniqueId() {
        return uniqueId != null ? uniqueId : "";
    }

    /**
     * Gives a query fragment such as "&referer=abc" for report URLs, or null when no referer was
     * set.
     */
    private String getReportRef() {
        return referer == null ? null : "&referer=" + referer;
    }

    /**
     * Tries three sources in turn: the cached value, the VideoView's duration, then the data's
     * duration string parsed as seconds and multiplied by 1000, so a parsed 90 caches 90000. If
     * parsing throws, the value from the VideoView stays in the cache.
     */
    private int getVideoDuration() {
        if (videoDuration > 0) {
            return videoDuration;
        }
        // 兼容某些文件无法得到视频时长时使用数据duration
        videoDuration = videoView.getDuration();
        if (videoDuration > 0) {
            return videoDuration;
        }
        try {
            videoDuration = TimeUtils.parseDuration(videoData.duration) * 1000;
        } catch (Exception e) {
        }
        return videoDuration;
    }

    /**
     * Static counterpart of findActivity that returns the Activity's window, so callers can check
     * a view before any player exists.
     */
    public static Window getWindow(View parent) {
        Context context = parent.getContext();
        if (context instanceof Activity) {
            return ((Activity) context).getWindow();
        } else {
            while (parent != null) {
                ViewParent vp = parent.getParent();
                if (vp != null && vp instanceof View) {
                    View pv = (View) vp;
                    Context pc = pv.getContext();
                    if (pc != null && pc instanceof Activity) {
                        return ((Activity) pc).getWindow();
                    }
                    parent = pv;
                } else {
                    parent = null;
                }
            }
            return null;
        }
    }

    /**
     * initWithTrackView adds the player to this window's decor view, so callers can use this to
     * check that such a window can be reached from the track view.
     */
    public static boolean isSupportScreenPlay(View trackView) {
        Window window = getWindow(trackView);
        return window != null && window.getDecorView() != null;
    }

    /**
     * The UI reset is posted to the handler. Returning true marks the error as handled, so
     * VideoView does not run its own error handling. The extra codes -1005 and MEDIA_ERROR_IO do
     * not call reportVideoError.
     */
    @Override
    public boolean onError(final MediaPlayer mediaPlayer, int i, int j) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    String errorMsg = getResources().getString(R.string.video_error_notsupport);
                    Toast.makeText(getContext(), errorMsg, Toast.LENGTH_SHORT).show();
                    reset();
                    handler.removeCallbacksAndMessages(null);
                    videoView.setBackgroundColor(Color.BLACK);
                } catch (Exception e) {
                }
            }
        });
        if (j != -1005 && j != MediaPlayer.MEDIA_ERROR_IO) {
            reportVideoError();
        }
        return true;
    }

    /**
     * Meant for the host page's pause; the status is saved before pause() overwrites it, so that
     * resume knows whether playback was running.
     */
    public void onPagePause() {
        try {
            statusOnPause = status;
            pause();
            pausedByPage = true;
        } catch (Exception e) {
        }

    }

    /**
     * Resumes only when the page was playing when it paused; otherwise, if the surface is no
     * longer valid, the video area is painted black.
     */
    public void onPageResume() {
        try {
            if (pausedByPage) {
                pausedByPage = false;
                if (statusOnPause == STATUS.PLAYING) {
                    resumePlayWithNetCheck();
                } else {
                    SurfaceHolder holder = videoView.getHolder();
                    if (holder != null && !holder.getSurface().isValid()) {
                        videoView.setBackgroundColor(Color.BLACK);
                    }
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Hooks the first rendered frame to clear the overlays after 100 ms. When the user paused or
     * the video completed during preparation, it does not start; otherwise it starts at once if
     * the surface size is unchanged, or after 400 ms so that surfaceChanged can start it first.
     */
    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        if (mediaPlayer != null) {
            mediaPlayer.setOnInfoListener(new MediaPlayer.OnInfoListener() {
                @Override
                public boolean onInfo(MediaPlayer mp, int what, int extra) {
                    if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                videoView.setBackgroundColor(Color.TRANSPARENT);
                                shadowView.setVisibility(View.GONE);
                                hideLoading();
                            }
                        }, 100);
                        return true;
                    }
                    return false;
                }
            });
            if (status != STATUS.PAUSING && status != STATUS.COMPLETED) {
                new StringBuilder("onPrepared currentStatus ==").append(status);
                status = STATUS.PREPARED;
                handler.removeMessages(MSG_START_PLAY);
                if (surfaceSize.equals(lastSurfaceSize)) {
                    handler.sendEmptyMessage(MSG_START_PLAY);
                } else {
                    handler.sendEmptyMessageDelayed(MSG_START_PLAY, 400);
                }
            }
        }
    }

    /**
     * Completion work goes through the handler so that it runs with the other view updates, and
     * removing first keeps only one completion message pending.
     */
    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        handler.removeMessages(MSG_COMPLETED);
        handler.sendEmptyMessage(MSG_COMPLETED);
    }

    /**
     * While the user drags the thumb, setSeekProgress stops moving the bars, so the thumb does not
     * jump back under the finger.
     */
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        seeking = true;
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        seeking = false;
    }

    /**
     * seekBar更新及auto hide逻辑
     */
    public void setSeekProgress() {
        // Maps the position onto the bar scale; for example, 45000 ms of 180000 ms gives 250. The
        // same tick updates the elapsed time text.
        int progress = (int) (videoView.getCurrentPosition() * progressMax * 1.0 / getVideoDuration());
        if (!seeking) {
            seekBar.setProgress(progress);
            miniProgressBar.setProgress(progress);
        }
        int position = videoView.getCurrentPosition();
        progressText.setText(TimeUtils.formatTime(position));
        // The buffer percentage is scaled to the same range, so 40 percent becomes 400 on the
        // secondary progress.
        int bufProgress = (int) (videoView.getBufferPercentage() * progressMax / 100F);
        seekBar.setSecondaryProgress(bufProgress);
        miniProgressBar.setSecondaryProgress(bufProgress);
        // This re-post every 500 ms is the progress loop; it stops when pause, stop or completion
        // removes MSG_PROGRESS or all messages.
        if (progress <= progressMax) {
            handler.removeMessages(MSG_PROGRESS);
            handler.sendEmptyMessageDelayed(MSG_PROGRESS, 500);
        }
        // The play-time report goes out once, when the position comes within 3 s of the end; for
        // example, a 120000 ms video reports at 117000 ms or later.
        if (playTimeReportPending) {
            int duration = getVideoDuration();
            if (duration - position <= 3000) {
                reportVideoPlayTime(videoView.getCurrentPosition());
            }
        }
        // Stall check: when the position has not moved since the last tick while PLAYING, the
        // spinner and its timeout come up; once it moves again after a positive sample, the
        // spinner is hidden.
        if (status != STATUS.PAUSING) {
            int lastPos = lastPosition;
            lastPosition = videoView.getCurrentPosition();
            if (lastPos == videoView.getCurrentPosition() && status == STATUS.PLAYING) {
                showLoading();
            } else {
                if (loadingView.getVisibility() == View.VISIBLE && lastPos > 0) {
                    hideLoading();
                }
            }
        }
    }

    /**
     * Removing the player from the window releases it completely, which stops playback, restores
     * orientation and unregisters the receiver.
     */
    @Override
    protected void onDetachedFromWindow() {
        destory();
        super.onDetachedFromWindow();
    }

    private DialogPopupWindow wifiDialog;

    /**
     * The timeout is always cancelled, even when the spinner is already hidden.
     */
    public void hideLoading() {
        if (loadingView.getVisibility() == View.VISIBLE) {
            loadingView.setVisibility(View.GONE);
        }
        handler.removeMessages(MSG_TIMEOUT);
    }

    /**
     * On a connectivity change while the video plays on a non-Wi-Fi network without consent, it
     * pauses and asks. Confirming resumes and records consent; cancelling calls pause again, which
     * does nothing when already paused.
     */
    private class VideoReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, final Intent intent) {
            try {
                if (intent != null) {
                    String action = intent.getAction();
                    if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
                        if (NetworkUtils2.isNetworkAvailable(context)) {
                            if (videoView.isPlaying()) {
                                if (!NetworkUtils2.isWifi(context)) {
                                    if (!mobileDataAllowed) {
                                        pause();
                                        showWifiDialog(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                resumePlay();
                                                mobileDataAllowed = true;
                                            }
                                        }, new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                pause();
                                            }
                                        });
                                    }
                                }
                            }
                        }
                    }
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Content for one playback. startPosition, in ms, is used once by prepareVideo and then
     * cleared. duration is shown as text and serves as the fallback duration. The template type
     * chooses the report path in reportEvent.
     */
    public static class VideoPlayData {
        public Uri uri;
        public String title;
        public String duration;
        public String id;
        public String wapUrl;
        public FeedItem template;
        public int startPosition = 0;
    }

    public VideoPlayData getVideoData() {
        return videoData;
    }

    /**
     * scrollDirection is -1 until the gesture's axis is known, 0 for horizontal seeking and 1 for
     * vertical volume; onDown resets it, so each gesture stays on one axis.
     */
    private class TouchGestureL implements GestureDetector.OnGestureListener {

        private int scrollDirection = -1;

        public boolean onDown(MotionEvent motionEvent) {
            scrollDirection = -1;
            return true;
        }

        public void onShowPress(MotionEvent motionEvent) {
        }

        public boolean onSingleTapUp(MotionEvent motionEvent) {
            onVideoClick();
            return true;
        }

        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            try {
                // The axis is chosen once a step on either axis reaches the touch slop; the larger
                // delta wins, and equal deltas count as horizontal.
                if (scrollDirection == -1) {
                    if (Math.abs(distanceX) >= ViewConfiguration.getTouchSlop()
                            || Math.abs(distanceY) >= ViewConfiguration.getTouchSlop()) {
                        if (Math.abs(distanceX) >= Math.abs(distanceY)) {
                            scrollDirection = 0;
                        } else {
                            scrollDirection = 1;
                        }
                    } else {
                        return true;
                    }
                }
                // Horizontal seeking is ignored before playback has prepared, because there is no
                // position or duration to work from.
                if (scrollDirection == 0 && status != STATUS.INITED
                        && status != STATUS.PREPARING) {
                    // touch scroll
                    if (touchProgressView.getVisibility() != View.VISIBLE) {
                        touchProgressView.setVisibility(View.VISIBLE);
                        handler.sendEmptyMessage(MSG_SHOW_CONTROLS);
                        String duration = videoData.duration;
                        touchProgressView.setStatus(duration, (int) (progressMax));
                        boolean f = distanceX > 0;
                        touchProgressView.setProgress(f, (int) seekBar.getProgress(), progressText
                                .getText().toString());
                    } else {
                        // The scroll distance is the previous minus the current x, so dragging
                        // right lowers distanceX and raises progress. Example: an 800 px seek bar
                        // and distanceX = -40 add 50 on the 0..1000 scale.
                        float scrollPer = distanceX * progressMax / seekBar.getWidth();
                        int scrollTime = (int) (touchProgressView.getProgress() - scrollPer);
                        // The label converts the preview value back into time; for example, 250 of
                        // a 120000 ms video reads 30000 ms.
                        String time = TimeUtils.formatTime((int) (videoView.getDuration() * 1.0F * scrollTime / progressMax));
                        float raw1 = e2.getRawX();
                        float raw = e1.getRawX();
                        // The direction flag given to the preview is true when the finger is now
                        // left of where the gesture began.
                        boolean f = raw1 < raw;
                        touchProgressView
                                .setProgress(f, scrollTime, time);
                    }
                } else if (scrollDirection == 1) {
                    if (volumeView.getVisibility() != View.VISIBLE) {
                        volumeView.setVisibility(View.VISIBLE);
                        int currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                        volumeView.setProgressPer((currentVolume * 1.0f / maxVolume));
                    }
                    float per = volumeView.getProgressPer();
                    // An upward drag gives a positive distanceY and raises the fraction. Example:
                    // a 600 px view and distanceY = 60 add 0.1; a fraction of 0.5 with maxVolume 15
                    // sets index 7.
                    per += (distanceY * 1.0f / videoView.getHeight());
                    volumeView.setProgressPer(per);

                    // The fraction is truncated to a whole stream index, so 0.5 of 15 gives 7;
                    // flag 0 shows no system volume UI.
                    int index = (int) (per * maxVolume);
                    audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, index, 0);
                }
            } catch (Exception e) {
            }
            return true;
        }

        public void onLongPress(MotionEvent motionEvent) {
        }

        public boolean onFling(MotionEvent motionEvent, MotionEvent motionEvent1, float v,
                               float v1) {
            // Flings are not consumed; seeking and volume are handled in onScroll and committed in
            // onTouch.
            return false;
        }
    }

    /**
     * A completed video ignores the button, since the replay button handles it. A playing video
     * pauses, a paused one resumes behind the network check and reports "continuevideo", and
     * anything else starts fresh.
     */
    public void onStartBtnClick() {
        if (status == STATUS.COMPLETED) {
            return;
        }
        if (videoView != null && videoView.isPlaying()) {
            pause();
        } else {
            if (isPause()) {
                resumePlayWithNetCheck();
                reportEvent("continuevideo");
            } else {
                playWithNetCheck();
            }
        }
    }

    /**
     * With no network it shows a toast. On mobile data without consent it shows the dialog, where
     * confirming plays and records consent and cancelling resets the button. Otherwise it plays at
     * once.
     */
    public void playWithNetCheck() {
        reportClick();
        if (!NetworkUtils2.isNetworkAvailable(getContext())) {
            String errorMsg = getResources().getString(R.string.video_error_net);
            Toast.makeText(getContext(), errorMsg, Toast.LENGTH_SHORT).show();
        } else if (!NetworkUtils2.isWifi(getContext())) {
            if (!mobileDataAllowed) {
                showWifiDialog(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        doPlay();
                        mobileDataAllowed = true;
                    }
                }, new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        reset();
                    }
                });
            } else {
                doPlay();
            }
        } else {
            doPlay();
        }
    }

    /**
     * Turning the title off hides it now; turning it on only takes effect the next time doPlay,
     * rePlay or the controls show the title.
     */
    public void setShowTitleEnable(boolean b) {
        titleVisible = b;
        if (!titleVisible) {
            if (titleView != null) {
                titleView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * When different data with another URI replaces the current data, the old video's pending
     * play-time report goes out first and reporting is then set again. The cached duration is
     * cleared so getVideoDuration reads the new video's.
     */
    public void setVideoPlayData(VideoPlayData videoData) {
        if (videoData != null) {
            try {
                if (this.videoData != null && this.videoData != videoData) {
                    if (!this.videoData.uri.equals(videoData.uri)) {
                        if (playTimeReportPending) {
                            reportVideoPlayTime(videoView.getCurrentPosition());
                        }
                        playTimeReportPending = true;
                    }
                }
            } catch (Throwable e) {
            }
            this.videoData = videoData;
            videoDuration = 0;
            durationText.setText("" + videoData.duration);
            titleView.setText(videoData.title);
        }
    }

    /**
     * cRect is the player's screen rectangle, tRect the scrolling parent and wRect the window. The
     * outer container covers the parent area, aligned to the bottom with margins inside the
     * window; the video container takes cRect's size, offset from the parent. Zero sizes become
     * -1, which is MATCH_PARENT.
     */
    public void initSize(Rect cRect, Rect tRect, Rect wRect) {
        if (cRect != null) {
            parentRect = tRect;
            playerRect = new Rect(cRect);
            int cWidth = -1;
            int cHeight = -1;
            if (parentRect != null) {
                cWidth = parentRect.width();
                cWidth = cWidth == 0 ? -1 : cWidth;
                cHeight = parentRect.height();
                cHeight = cHeight == 0 ? -1 : cHeight;
            }
            // Example: parent (0,126,1080,1920) in window (0,0,1080,1920) gives a 1080 by 1794
            // container with zero margins; cRect (0,400,1080,1008) then gives a 1080 by 608 video
            // with top margin 400 - 126 = 274.
            smallLayoutParams = new FrameLayout.LayoutParams(cWidth, cHeight);
            smallLayoutParams.gravity = Gravity.BOTTOM;

            if (wRect != null && wRect.height() > 0) {
                smallLayoutParams.bottomMargin = Math.max(0, wRect.bottom - parentRect.bottom);
                smallLayoutParams.leftMargin = Math.max(0, parentRect.left - wRect.left);
                smallLayoutParams.rightMargin = Math.max(0, wRect.right - parentRect.right);
            }
            smallContainer.setLayoutParams(smallLayoutParams);

            int lWidth = cRect.width();
            lWidth = lWidth == 0 ? -1 : lWidth;
            int lHeight = cRect.height();
            lHeight = lHeight == 0 ? -1 : lHeight;
            fullLayoutParams = new FrameLayout.LayoutParams(lWidth, lHeight);
            if (parentRect != null) {
                fullLayoutParams.leftMargin = cRect.left - parentRect.left;
                fullLayoutParams.topMargin = cRect.top - parentRect.top;
                fullLayoutParams.rightMargin = parentRect.right - cRect.right;
            }
            videoContainer.setLayoutParams(fullLayoutParams);
        }
    }

    /**
     * theme is a resource id read as a typed array; both bars get the progress drawable only when
     * both lookups succeed and both bars exist, and the array is always recycled.
     */
    public void initTheme(int theme) {
        if (touchProgressView != null) {
            touchProgressView.initTheme(theme);
        }
        TypedArray obtainTypedArray = getResources().obtainTypedArray(theme);
        if (obtainTypedArray != null) {
            Drawable drawable = obtainTypedArray
                    .getDrawable(R.styleable.NewsSDKTheme_newssdk_videoplayer_progress_drawable);
            Drawable drawable1 = obtainTypedArray
                    .getDrawable(R.styleable.NewsSDKTheme_newssdk_videoplayer_progress_drawable);
            if (drawable != null && drawable1 != null) {
                if (miniProgressBar != null && seekBar != null) {
                    miniProgressBar.setProgressDrawable(drawable);
                    seekBar.setProgressDrawable(drawable1);
                }
            }
            obtainTypedArray.recycle();
        }
    }

    /**
     * Any scroll in the tracked view's tree places the player again, as long as it is still
     * following a view.
     */
    private ViewTreeObserver.OnScrollChangedListener scrollChangedListener = new ViewTreeObserver.OnScrollChangedListener() {
        @Override
        public void onScrollChanged() {
            if (videoContainer != null && trackView != null) {
                refreshPosition();
            }
        }
    };

    /**
     * A clipped track view is stretched to its full height from the visible edge: with visible
     * (0,126,1080,426), a 600 px height and a parent top of 150, the top becomes 426 - 600 = -174.
     * The listener is removed before it is added so it is never registered twice, the observer is
     * kept for doPlay and stop, and the player goes into the decor view above everything and is
     * placed at once.
     */
    public void initWithTrackView(View trackView, Rect parentRect) {
        this.trackView = trackView;
        if (trackRect == null) {
            trackRect = new Rect();
        }
        this.trackView.getGlobalVisibleRect(trackRect);
        Window window = getWindow(this.trackView);
        ViewGroup decorView = (ViewGroup) window.getDecorView();
        if (trackRect.height() < this.trackView.getHeight()) {
            if (trackRect.top < parentRect.top) {
                trackRect.top = trackRect.bottom - this.trackView.getHeight();
            } else {
                trackRect.bottom = trackRect.top + this.trackView.getHeight();
            }
        }
        Rect windowRect = new Rect();
        decorView.getGlobalVisibleRect(windowRect);
        initSize(trackRect, parentRect, windowRect);
        this.trackView.getViewTreeObserver().removeOnScrollChangedListener(scrollChangedListener);
        this.trackView.getViewTreeObserver().addOnScrollChangedListener(scrollChangedListener);
        setPositionChangeL(this.trackView.getViewTreeObserver(), scrollChangedListener);
        decorView.addView(this);
        if (this.trackView != null) {
            boolean visible = this.trackView.getGlobalVisibleRect(trackRect, offsetPoint);
            setPosition(visible, trackRect, offsetPoint);
        }
    }

    public void setRefer(String fragIndex) {
        referer = fragIndex;
    }

    /**
     * Does nothing when completed or already paused. Otherwise it stops the progress loop and the
     * auto-hide, brings back the controls with the play icon, and reports "stopvideo".
     */
    public void pause() {
        if (status != STATUS.COMPLETED && status != STATUS.PAUSING) {
            hideLoading();
            handler.removeMessages(MSG_SHOW_CONTROLS);
            handler.removeMessages(MSG_PROGRESS);
            playButton.setImageResource(R.drawable.newssdk_ic_videoplay);
            handler.sendEmptyMessage(MSG_HIDE_CONTROLS);
            videoView.pause();
            status = STATUS.PAUSING;
            if (videoData != null) {
                reportEvent("stopvideo");
            }
        }
    }

    /**
     * start and seekTo are called right after setting the URI; VideoView holds them until
     * preparation finishes, and startPosition is cleared so that it applies only once.
     */
    public void prepareVideo(VideoPlayData videoData) {
        if (videoData.uri != null) {
            videoView.setVideoURI(videoData.uri);
            videoView.start();
            if (videoData.startPosition > 0) {
                videoView.seekTo(videoData.startPosition);
                videoData.startPosition = 0;
            }
            status = STATUS.PREPARING;
        }
    }

    /**
     * Needs data with a URI. It clears the released and stopped flags, shows the controls over a
     * black background until the first frame, and attaches the surface callback once by removing
     * it before adding it. It then schedules the auto-hide, re-attaches the scroll listener,
     * starts the spinner and its timeout, and begins loading.
     */
    public void doPlay() {
        if (videoData == null || videoData.uri == null) {
            return;
        }
        released = false;
        stopped = false;
        videoContainer.setVisibility(View.VISIBLE);
        status = STATUS.PREPARING;
        progressContainer.setVisibility(View.VISIBLE);
        if (titleVisible) {
            titleView.setVisibility(VISIBLE);
            if (isWholeScreen()) {
                closeButton.setVisibility(View.VISIBLE);
            }
        }
        miniProgressBar.setVisibility(View.GONE);
        videoView.setBackgroundColor(Color.BLACK);
        fadeOut(replayContainer);
        playButton.setVisibility(View.GONE);
        playButton.setImageResource(R.drawable.newssdk_ic_videopause);

        videoView.getHolder().removeCallback(surfaceCallback);
        videoView.getHolder().addCallback(surfaceCallback);

        handler.sendEmptyMessageDelayed(MSG_SHOW_CONTROLS, controlsDelay);
        if (scrollObserver != null && scrollListener != null) {
            scrollObserver.removeOnScrollChangedListener(scrollListener);
            scrollObserver.addOnScrollChangedListener(scrollListener);
        }
        showLoading();
        if (videoData.uri != null) {
            prepareVideo(videoData);
        }
        // The activity's own orientation is saved once, so destory can restore it, and is then set
        // to the full sensor so that turning the device enters full screen.
        if (autoOrientation) {
            Activity activity = findActivity(getContext());
            if (savedRequestedOrientation == -999) {
                savedRequestedOrientation = activity.getRequestedOrientation();
            }
            if (savedRequestedOrientation != ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR) {
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
            }
        }
        reportEvent("playvideo");
    }

    /**
     * Applies the same network gate as playWithNetCheck, but a completed video replays instead of
     * resuming, and cancelling the dialog keeps it paused.
     */
    public void resumePlayWithNetCheck() {
        if (!NetworkUtils2.isNetworkAvailable(getContext())) {
            String errorMsg = getResources().getString(R.string.video_error_net);
            Toast.makeText(getContext(), errorMsg, Toast.LENGTH_SHORT).show();
        } else if (!NetworkUtils2.isWifi(getContext())) {
            if (!mobileDataAllowed) {
                showWifiDialog(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (status == STATUS.COMPLETED) {
                            rePlay();
                        } else {
                            resumePlay();
                        }
                        mobileDataAllowed = true;
                    }
                }, new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        pause();
                    }
                });
            } else {
                if (status == STATUS.COMPLETED) {
                    rePlay();
                } else {
                    resumePlay();
                }
            }
        } else {
            if (status == STATUS.COMPLETED) {
                rePlay();
            } else {
                resumePlay();
            }
        }
    }

    /**
     * Same network gate for the replay button; the dialog gets no cancel listener here.
     */
    public void rePlayWithNetCheck() {
        if (!NetworkUtils2.isNetworkAvailable(getContext())) {
            String errorMsg = getResources().getString(R.string.video_error_net);
            Toast.makeText(getContext(), errorMsg, Toast.LENGTH_SHORT).show();
        } else if (!NetworkUtils2.isWifi(getContext())) {
            if (!mobileDataAllowed) {
                showWifiDialog(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        rePlay();
                        mobileDataAllowed = true;
                    }
                }, null);
            } else {
                rePlay();
            }
        } else {
            rePlay();
        }
    }

    /**
     * Shows a loading state by setting the spinner visible directly, so no timeout is armed,
     * unlike showLoading; INVISIBLE keeps the play button's space in the layout.
     */
    public void setLoadingStatus() {
        status = STATUS.INITED;
        videoView.setBackgroundColor(Color.BLACK);
        progressContainer.setVisibility(View.GONE);
        miniProgressBar.setVisibility(View.GONE);
        loadingView.setVisibility(View.VISIBLE);
        playButton.setVisibility(View.INVISIBLE);
    }

    /**
     * For the host's back handling: it returns true and leaves full screen when in landscape, and
     * false otherwise so the host handles back itself.
     */
    public boolean onBackPressed() {
        if (isWholeScreen()) {
            switchScreenPlaySize();
            return true;
        }
        return false;
    }

    /**
     * Runs once. released is set first, so the delayed runnable from switchOrientation sees it and
     * does not enable the orientation listener again. The last sampled position is written to
     * templeteInfo.status, and the view is removed from its parent 400 ms later, after it has been
     * hidden.
     */
    public void destory() {
        try {
            if (!released) {
                released = true;
                if (isWholeScreen()) {
                    switchOrientation();
                }
                if (savedRequestedOrientation != -999) {
                    Activity activity = findActivity(getContext());
                    if (activity != null && activity.getRequestedOrientation() != savedRequestedOrientation) {
                        activity.setRequestedOrientation(savedRequestedOrientation);
                    }
                }
                if (templeteInfo != null) {
                    templeteInfo.status = lastPosition;
                }
                stop();

                if (connectivityReceiver != null) {
                    getContext().unregisterReceiver(connectivityReceiver);
                    connectivityReceiver = null;
                }
                if (orientationListener != null) {
                    orientationListener.disable();
                }
                videoContainer.setVisibility(View.GONE);
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (getParent() != null) {
                            ((ViewGroup) getParent()).removeView(ScreenVideoPlayer.this);
                        }
                    }
                }, 400);
                if (snapshot != null) {
                    snapshot.recycle();
                    snapshot = null;
                }
                if (ContainerNews9.VIDEOPLAYER == this) {
                    ContainerNews9.VIDEOPLAYER = null;
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Runs once per playback. The play time is reported before stopPlayback while the position can
     * still be read, then the scroll listener and every handler message are removed.
     */
    public void stop() {
        try {
            if (!stopped) {
                reportVideoPlayTime(videoView.getCurrentPosition());
                videoView.stopPlayback();
                if (scrollObserver != null && scrollListener != null) {
                    scrollObserver.removeOnScrollChangedListener(scrollListener);
                }
                handler.removeCallbacksAndMessages(null);
                stopped = true;
            }
        } catch (Exception e) {
        }
    }

    public void reportClick() {
    }

    /**
     * Sends "finishvideo" only while a report is pending and then clears the flag, so stop,
     * setSeekProgress and setVideoPlayData cannot report the same playback twice.
     */
    public void reportVideoPlayTime(long time) {
        if (playTimeReportPending) {
            playTimeReportPending = false;
            if (videoData != null) {
                reportEvent("finishvideo");
            }
        }
    }

    public void reportVideoError() {
    }

    public void switchScreenPlaySize() {
        switchOrientation();
    }

    /**
     * Only checks that a network exists, so callers that need the Wi-Fi gate use
     * resumePlayWithNetCheck. A "hasTip" tag becomes "knowTip", so later stalls raise no further
     * timeout tip, and calling setSeekProgress restarts the progress loop.
     */
    public void resumePlay() {
        if (!NetworkUtils2.isNetworkAvailable(getContext())) {
            String errorMsg = getResources().getString(R.string.video_error_net);
            Toast.makeText(getContext(), errorMsg, Toast.LENGTH_SHORT).show();
        } else {
            Object hasKnow = loadingView.getTag();
            if (hasKnow != null && "hasTip".equals(hasKnow)) {
                loadingView.setTag("knowTip");
            }

            status = STATUS.PLAYING;
            videoView.start();
            // restore the last position when playback restarted from the beginning
            if (lastPosition > 0 && videoView.getCurrentPosition() == 0) {
                videoView.seekTo(lastPosition);
            }
            fadeOut(playButton);
            handler.sendEmptyMessageDelayed(MSG_SHOW_CONTROLS, controlsDelay);
            setSeekProgress();
            playButton.setImageResource(R.drawable.newssdk_ic_videopause);
        }
    }

    /**
     * Sets the play-time report again and restarts from 0. lastPosition goes back to -1, so the
     * stall check does not compare against the old end position and a later surface restart does
     * not seek back to it. It also reports "replayvideo".
     */
    public void rePlay() {
        try {
            playTimeReportPending = true;
            progressContainer.setVisibility(View.VISIBLE);
            if (titleVisible) {
                titleView.setVisibility(View.VISIBLE);
                if (isWholeScreen()) {
                    closeButton.setVisibility(View.VISIBLE);
                }
            }
            miniProgressBar.setVisibility(View.GONE);
            fadeOut(playButton);
            fadeOut(replayContainer);
            videoView.getHolder().removeCallback(surfaceCallback);
            videoView.getHolder().addCallback(surfaceCallback);
            handler.sendEmptyMessageDelayed(MSG_SHOW_CONTROLS, controlsDelay);
            playButton.setImageResource(R.drawable.newssdk_ic_videopause);
            videoView.start();
            videoView.seekTo(0);
            lastPosition = -1;
            setSeekProgress();
            status = STATUS.PLAYING;
            if (videoData != null) {
                reportEvent("replayvideo");
            }
        } catch (Exception e) {
        }
    }

    /**
     * Only restores the play button and hides the spinner; status and playback are left as they
     * are.
     */
    public void reset() {
        playButton.setImageResource(R.drawable.newssdk_ic_videoplay);
        playButton.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.GONE);
    }

    public boolean isWholeScreen() {
        return !portrait;
    }

    /**
     * Acts only in full screen; otherwise it returns false and the event is not consumed. On
     * finger up, a visible seek preview is committed, for example 500 of a 200000 ms video seeks
     * to 100000 ms, and playback resumes if it had stopped. The event still goes to the gesture
     * detector, so taps register.
     */
    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        boolean wholeScreen = isWholeScreen();
        try {
            if (!wholeScreen) {
                return false;
            }

            switch (motionEvent.getActionMasked()) {
                case MotionEvent.ACTION_UP:
                    if (touchProgressView.getVisibility() == View.VISIBLE) {
                        int time = (int) (touchProgressView.getProgress() / progressMax * getVideoDuration());
                        videoView.seekTo(time);
                        seekBar.setProgress(touchProgressView.getProgress());
                        touchProgressView.setVisibility(View.GONE);
                        if (!videoView.isPlaying()) {
                            resumePlay();
                        }
                    }
                    volumeView.setVisibility(View.GONE);
                    break;
            }
            return gestureDetector.onTouchEvent(motionEvent);
        } catch (Exception e) {
        }
        return false;
    }

    public boolean isCompleteed() {
        return status == STATUS.COMPLETED;
    }

    public boolean isPause() {
        return status == STATUS.PAUSING;
    }

    public boolean isPlaying() {
        return status == STATUS.PLAYING;
    }

    /**
     * Where full screen really switches. Portrait puts back the layout params from initSize;
     * landscape makes both containers fill the view. When supported, the window attributes are
     * copied before FLAG_FULLSCREEN is set, so portrait can restore them exactly.
     */
    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        if (newConfig != null) {
            try {
                if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
                    portrait = true;
                    smallContainer.setLayoutParams(smallLayoutParams);
                    videoContainer.setLayoutParams(fullLayoutParams);
                    switchScreenButton.setSelected(false);
                    if (supportOrientationChange) {
                        Activity activity = findActivity(getContext());
                        if (savedWindowParams != null) {
                            activity.getWindow().setAttributes(savedWindowParams);
                        } else {
                            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                        }
                    }
                    closeButton.setVisibility(View.GONE);
                } else {
                    portrait = false;
                    smallContainer.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
                    videoContainer.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
                    switchScreenButton.setSelected(true);
                    titleView.setVisibility(View.GONE);
                    closeButton.setVisibility(View.GONE);
                    if (supportOrientationChange) {
                        Activity activity = findActivity(getContext());
                        WindowManager.LayoutParams attrs = activity.getWindow().getAttributes();
                        if (attrs != null) {
                            savedWindowParams = new WindowManager.LayoutParams();
                            savedWindowParams.copyFrom(attrs);
                        }
                        activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                                WindowManager.LayoutParams.FLAG_FULLSCREEN);
                    }
                }
            } catch (Exception e) {
            }
            super.onConfigurationChanged(newConfig);
        }
    }

    /**
     * Reads the tracked view's current visible rectangle and offset and places the player with
     * them.
     */
    public void refreshPosition() {
        if (trackView != null) {
            boolean visible = trackView.getGlobalVisibleRect(trackRect, offsetPoint);
            setPosition(visible, trackRect, offsetPoint);
        }
    }

    /**
     * Only runs in the small mode. Offset (0,0) with a full-height rectangle is treated as
     * off-screen, and the player is pushed 100 px past the parent edge it left: parent top 126 and
     * height 608 give y = 126 - 608 - 100 = -582.
     */
    public void setPosition(boolean visible, Rect r, Point p) {
        if (!isWholeScreen()) {
            if (p.x == 0 && p.y == 0 && r.height() == videoContainer.getHeight()) {
                if (playerRect.top < parentRect.top) {
                    p.y = parentRect
                            .top
                            - playerRect.height() - 100;
                } else if (playerRect.bottom > parentRect.bottom) {
                    p.y = parentRect
                            .bottom + 100;
                }
            }
            if (r != null) {
                try {
                    if (visible) {
                        // The player counts as visible only when more than three fifths of its
                        // height shows, so a 600 px player needs over 360 px. A hidden playing
                        // video pauses, and one that is still preparing is stopped and hidden.
                        visible = (r.bottom - r.top) > videoContainer.getHeight() * 3 / 5;
                    }
                    if (!visible) {
                        switch (status) {
                            case PLAYING: {
                                pause();
                                break;
                            }
                            case PREPARING:
                            case PREPARED: {
                                stop();
                                videoContainer.setVisibility(GONE);
                                break;
                            }
                        }
                    }
                } catch (Exception e) {
                }
                // The rectangle is rebuilt from the offset and the container size and stored in
                // playerRect. The container is laid out relative to the parent, and its margins
                // are updated so that the next layout pass keeps the same place.
                r.left = p.x;
                r.top = p.y;
                r.right = r.left + videoContainer.getWidth();
                r.bottom = r.top + videoContainer.getHeight();
                playerRect.set(r);
                int left = r.left - parentRect.left;
                int top = r.top - parentRect.top;
                videoContainer.layout(left,
                        top,
                        left + videoContainer.getWidth(),
                        top + videoContainer.getHeight());
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) videoContainer
                        .getLayoutParams();
                params.leftMargin = left;
                params.topMargin = top;
            }
        }
    }

    /**
     * Stores the observer and listener that doPlay attaches again and stop removes.
     */
    public void setPositionChangeL(ViewTreeObserver observer, ViewTreeObserver.OnScrollChangedListener scrollChangedListener) {
        scrollObserver = observer;
        scrollListener = scrollChangedListener;
    }

    public void setSupportChangeFeture(boolean res) {
        supportOrientationChange = res;
    }

    /**
     * Does nothing without a template. A NewsCardItem sends a channel report through
     * GetRequestTask with the network type, place and referer; any other feed item goes to
     * EventReporter with its scene fields and wapUrl.
     */
    private void reportEvent(final String event) {
        if (videoData == null || videoData.template == null) {
            return;
        }
        if (videoData.template instanceof NewsCardItem) {
            Context context = getContext();
            NewsCardItem template = (NewsCardItem) videoData.template;
            String place = playerPlace;
            String sessionId = template.requestId;
            String reportRef = getReportRef();
            if (template != null) {
                String netType = String.valueOf(NetworkUtils2.getNetType(context));
                ChannelUrl report = new ChannelUrl(netType, template, "click", event, place, null, reportRef);
                new GetRequestTask(context, report).start();
            }
        } else {
            Context context = getContext();
            FeedItem template = videoData.template;
            String place = playerPlace;
            String wapUrl = videoData.wapUrl;
            String reportRef = getReportRef();
            if (template != null) {
                EventReporter.reportPositionClick(context, template.scene, template.subscene, template.referScene,
                        template.referSubscene, template.channel, event, place, "", wapUrl, reportRef);
            }
        }
    }

    public void setAutoOrientationEnable(boolean b) {
        autoOrientation = b;
    }

    /**
     * This object receives the last sampled position in its status field when the player is
     * destroyed.
     */
    public void setTempleteInfoData(VideoInfo video) {
        templeteInfo = video;
    }

    /**
     * The place string is sent with every event that reportEvent sends.
     */
    public void setPlayerPlace(String place) {
        playerPlace = place;
    }

    public void setUniqueId(String uniqueIdStr) {
        this.uniqueId = uniqueIdStr;
    }
}

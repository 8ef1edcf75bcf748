/*
 * Shows the first activity of a template as a full-size splash, beside a countdown skip button.
 * The content is either a run of cached images that advances every 1500 ms or one cached GIF
 * played once. updateView picks the activity, starts the display and starts the countdown. View
 * clicks and the countdown's end become messages to LoopHandler, which also drives the image run.
 * The handler reports clicks and skips, opens the jump data of the material on screen, and
 * forwards click, skip and end to the registered SplashView.ActionListener. updateView relies on
 * the skip button and handler created in initView.
 */
package com.qihoo360.newssdk.view.impl;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.qihoo360.newssdk.NewsSDK;
import com.qihoo360.newssdk.NewsSdkResources;
import com.qihoo360.newssdk.api.EventReporter;
import com.qihoo360.newssdk.net.task.GxbReporter;
import com.qihoo360.newssdk.net.task.ProtoReportTask;
import com.qihoo360.newssdk.feed.item.FeedItem;
import com.qihoo360.newssdk.activity.model.ActivityItem;
import com.qihoo360.newssdk.activity.model.MaterialItem;
import com.qihoo360.newssdk.url.UrlBuilder;
import com.qihoo360.newssdk.url.UrlFactory;
import com.qihoo360.newssdk.export.splash.SplashView;
import com.qihoo360.newssdk.cache.download.ImageCacheManager;
import com.qihoo360.newssdk.ui.common.GifView;
import com.qihoo360.newssdk.ui.common.LevelAnimDrawable;
import com.qihoo360.newssdk.ui.common.SplashSkipBtn;
import com.qihoo360.newssdk.util.NetworkUtils2;
import com.qihoo360.newssdk.view.BaseNewsView;
import com.qihoo360.newssdk.view.helper.AppOpener;

import java.lang.ref.WeakReference;

public class ContainerApullActivity1501 extends BaseNewsView implements View.OnClickListener, GifView.OnGifEndListener {
    private static final boolean debug = NewsSDK.isDebug();

    /**
     * Each use is null-checked, so without a listener clicks and skips are still reported but
     * nobody is notified.
     */
    private SplashView.ActionListener actionListener;

    private GifView gifView;
    private ImageView imageView;
    private SplashSkipBtn skipBtn;

    /**
     * Position in the image material list; reset to 0 by updateView and advanced by MSG_NEXT.
     */
    private int currentIndex;
    /**
     * First entry of template.activityList; its index field tracks the material on screen, which
     * MSG_CLICK opens.
     */
    private ActivityItem splashItem;
    private com.qihoo360.newssdk.template.model.ActivityItem template;

    LoopHandler loopHandler;

    /**
     * Only a template ActivityItem that differs from the current one is processed, so repeated
     * updates with the same instance restart neither the image run nor the countdown.
     */
    @Override
    public void updateView(FeedItem action) {
        if (action != null && action instanceof com.qihoo360.newssdk.template.model.ActivityItem && action != this.template) {
            this.setVisibility(VISIBLE);
            this.template = (com.qihoo360.newssdk.template.model.ActivityItem) action;
            // The template is stored before this check, so a template with no activities leaves
            // the view visible but blank and is not reprocessed later.
            if (this.template.activityList == null || this.template.activityList.size() == 0) {
                return;
            }
            this.splashItem = this.template.activityList.get(0);
            if (this.splashItem != null) {
                // Cancels a pending advance left from the previous template before the new one
                // starts.
                if (loopHandler != null) {
                    loopHandler.removeMessages(LoopHandler.MSG_NEXT);
                }
                // Type 1 is an image run and type 2 a GIF; any other type shows nothing, yet the
                // skip button below still counts down.
                switch (splashItem.materialType) {
                    case 1:
                        currentIndex = 0;
                        setImageAd(currentIndex);
                        if (loopHandler != null) {
                            loopHandler.sendEmptyMessageDelayed(LoopHandler.MSG_NEXT, 1500);
                        }
                        break;
                    case 2:
                        currentIndex = 0;
                        setGifAd(currentIndex);
                        break;
                }

                // The countdown lasts durationTime seconds, e.g. 5 gives 5000 ms.
                skipBtn.init(this.getResources().getString(NewsSdkResources.StringRes.newssdk_splash_skip),
                        Color.parseColor("#00000000"), Color.parseColor("#4d000000"),
                        Color.parseColor("#ff46bb1d"), this.splashItem.durationTime * 1000,
                        new AccelerateDecelerateInterpolator(), new LevelAnimDrawable.LvlAnimListener() {

                            @Override
                            public void onAnimStart() {
                            }

                            @Override
                            public void onLevelChanged(int level) {
                            }

                            // The countdown's end is the only route to MSG_END and thus to the
                            // listener's onEnd.
                            @Override
                            public void onAnimationEnd() {
                                if (loopHandler != null) {
                                    loopHandler.sendEmptyMessage(LoopHandler.MSG_END);
                                }
                            }
                        });
                skipBtn.startAnim();
            }
        }
    }

    public ContainerApullActivity1501(Context context, FeedItem template) {
        super(context, template);
    }

    public ContainerApullActivity1501(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public ContainerApullActivity1501(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Decodes only an already cached file. Returns null when the url is empty, nothing is cached,
     * or decoding throws, including errors such as OutOfMemoryError.
     */
    private static Bitmap loadBitmap(String url) {
        Bitmap bitmap = null;
        if (!TextUtils.isEmpty(url)) {
            String path = ImageCacheManager.getInstance().getCachedPath(url);
            if (!TextUtils.isEmpty(path)) {
                try {
                    bitmap = BitmapFactory.decodeFile(path);
                } catch (Throwable e) {
                }
            }
        }
        return bitmap;
    }

    /**
     * An index outside the material list is ignored. setRepeatCount(1) makes the GIF play once,
     * and index is recorded so a click opens this material.
     */
    private void setGifAd(int index) {
        try {
            if (splashItem != null && splashItem.materials != null && splashItem.materials.size() > 0 && index < splashItem.materials.size()) {
                MaterialItem materialItem = splashItem.materials.get(index);
                if (materialItem != null) {
                    splashItem.index = index;
                    String path = ImageCacheManager.getInstance().getCachedPath(materialItem.url);
                    gifView.setMovieFile(path);
                    gifView.setRepeatCount(1);
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * The bitmap on screen is recycled before the next one loads, so it must not be shared with
     * other views. A material that is not cached sets a null bitmap and clears the image;
     * exceptions are swallowed.
     */
    private void setImageAd(int index) {
        try {
            if (splashItem != null && splashItem.materials != null && splashItem.materials.size() > 0 && index < splashItem.materials.size()) {
                MaterialItem materialItem = splashItem.materials.get(index);
                if (materialItem != null) {
                    splashItem.index = index;
                    Drawable drawable = imageView.getDrawable();
                    if (drawable != null && drawable instanceof BitmapDrawable) {
                        ((BitmapDrawable) drawable).getBitmap().recycle();
                    }
                    Bitmap bt = loadBitmap(materialItem.url);
                    imageView.setImageBitmap(bt);
                }
            }
        } catch (Exception e) {
        }
    }

    @Override
    public FeedItem getTemplate() {
        return template;
    }

    /**
     * Routes clicks on the GIF, the image and the skip button to onClick, creates loopHandler, and
     * makes the view fill its parent.
     */
    @Override
    public void initView(FeedItem action) {
        LayoutInflater.from(getContext()).inflate(NewsSdkResources.LayoutRes.newssdk_view_splash_ad, this);
        gifView = (GifView) findViewById(NewsSdkResources.IdRes.splashad_gifview);
        gifView.setOnClickListener(this);
        gifView.setOnGifListener(this);
        imageView = (ImageView) findViewById(NewsSdkResources.IdRes.splashad_imageView);
        imageView.setOnClickListener(this);
        skipBtn = (SplashSkipBtn) findViewById(NewsSdkResources.IdRes.splashad_skipbtn);
        skipBtn.setOnClickListener(this);
        loopHandler = new LoopHandler(this);
        this.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    public void onImageEnableChange(boolean enable) {
    }

    @Override
    public void onFocus(boolean focus) {

    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void onThemeChanged() {

    }

    /**
     * Clicks are posted to loopHandler rather than handled here, so they run in order with the
     * timed image advances.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == NewsSdkResources.IdRes.splashad_skipbtn) {
            if (loopHandler != null) {
                loopHandler.sendEmptyMessage(LoopHandler.MSG_SKIP);
            }
        } else if (id == NewsSdkResources.IdRes.splashad_imageView) {
            if (loopHandler != null) {
                loopHandler.sendEmptyMessage(LoopHandler.MSG_CLICK);
            }
        } else if (id == NewsSdkResources.IdRes.splashad_gifview) {
            if (loopHandler != null) {
                loopHandler.sendEmptyMessage(LoopHandler.MSG_CLICK);
            }
        }
    }

    /**
     * Registered as the GIF listener in initView, but a finished GIF triggers nothing; the splash
     * ends through the countdown or a skip.
     */
    @Override
    public void onGifEnd() {

    }

    @Override
    public void onTimer() {

    }

    public void registerActionListener(SplashView.ActionListener listener) {
        this.actionListener = listener;
    }

    /**
     * Holds the view weakly so delayed MSG_NEXT messages do not keep a detached view alive;
     * messages arriving after it is collected are dropped. The no-argument Handler constructor
     * binds it to the looper of the thread running initView.
     */
    private static class LoopHandler extends Handler {

        public static final int MSG_CLICK = 0;
        public static final int MSG_SKIP = 1;
        public static final int MSG_END = 2;
        public static final int MSG_NEXT = 3;

        private final WeakReference<ContainerApullActivity1501> activityRef;

        public LoopHandler(ContainerApullActivity1501 activity) {
            activityRef = new WeakReference<ContainerApullActivity1501>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            ContainerApullActivity1501 activity = activityRef.get();
            if (activity == null) {
                return;
            }

            switch (msg.what) {
                // A click stops the image run and sends the click event. When the activity carries
                // Gxb extras it also sends a Gxb click report. It then opens the jump data of the
                // material at splashItem.index and notifies the listener.
                case MSG_CLICK:
                    removeMessages(MSG_NEXT);
                    EventReporter.reportClick(activity.getContext(), activity.template, null);
                    if (GxbReporter.hasGxbExtra(activity.splashItem)) {
                        if (activity.splashItem != null) {
                            new GxbReporter(activity.getContext(), activity.splashItem, "click").execute();
                        }
                    }
                    // When no material exists at index, the click is still reported but nothing
                    // opens.
                    if (activity.splashItem != null && activity.splashItem.materials != null && activity.splashItem.materials.size() > 0 && activity.splashItem.index < activity.splashItem.materials.size()) {
                        MaterialItem materialItem = activity.splashItem.materials.get(activity.splashItem.index);
                        AppOpener.open(activity.getContext(), materialItem.jumpData, activity.template);
                    }
                    if (activity.actionListener != null) {
                        activity.actionListener.onClick();
                    }
                    break;

                // A skip stops the image run and, when a template is present, sends a "skip" dot
                // report tagged with the current network type before notifying the listener.
                case MSG_SKIP:
                    removeMessages(MSG_NEXT);
                    Context context = activity.getContext();
                    if (activity.template != null) {
                        String op = String.valueOf(NetworkUtils2.getNetworkType(context));
                        UrlBuilder urlBuilder = UrlFactory.createDotingUrl(op, activity.template, "skip");
                        new ProtoReportTask(context, urlBuilder).start();
                    }
                    if (activity.actionListener != null) {
                        activity.actionListener.onSkip();
                    }
                    break;

                // Stops the image run and passes the activity's animationStyle to onEnd;
                // splashItem is read only when a listener exists.
                case LoopHandler.MSG_END:
                    removeMessages(MSG_NEXT);

                    if (activity.actionListener != null) {
                        activity.actionListener.onEnd(activity.splashItem.animationStyle);
                    }

                    break;

                // Advances to the next image and reschedules itself every 1500 ms. Past the last
                // material, setImageAd's bounds check leaves the last image in place. Rescheduling
                // continues until a click, skip, end or new template removes MSG_NEXT.
                case LoopHandler.MSG_NEXT:
                    activity.currentIndex++;
                    activity.setImageAd(activity.currentIndex);
                    if (activity.loopHandler != null) {
                        activity.loopHandler.sendEmptyMessageDelayed(LoopHandler.MSG_NEXT, 1500);
                    }
                    break;
            }
        }
    }
}

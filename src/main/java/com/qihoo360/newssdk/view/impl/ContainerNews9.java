/*
 * Shows a video news card with a cover image, a duration badge and a meta row, and plays the video
 * inline through one player that every card shares via the static VIDEOPLAYER. updateView binds
 * the item, and when the view is reused for a different item it tears down the player if the old
 * item owned it. onClick either starts or toggles inline playback or opens the full video page. If
 * the play address is not cached, it is fetched on a background AsyncTask first. The player's
 * share button also routes back to onClick. The shared player's owner is tracked by uniqueId, and
 * the lifecycle, focus, back and tab callbacks either forward to the player or destroy it.
 */
package com.qihoo360.newssdk.view.impl;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.qihoo360.newssdk.NewsSDK;
import com.qihoo360.newssdk.R;
import com.qihoo360.newssdk.util.text.ApiUrls;
import com.qihoo360.newssdk.api.EventReporter;
import com.qihoo360.newssdk.net.report.ReportItem;
import com.qihoo360.newssdk.feed.item.FeedItem;
import com.qihoo360.newssdk.template.model.NewsCardItem;
import com.qihoo360.newssdk.cache.ExposureReporter;
import com.qihoo360.newssdk.share.ShareData;
import com.qihoo360.newssdk.share.ShareDialog;
import com.qihoo360.newssdk.share.ShareHelper;
import com.qihoo360.newssdk.page.host.PageLifecycleListener;
import com.qihoo360.newssdk.page.host.PageLifecycleRegistry;
import com.qihoo360.newssdk.page.host.TabSelectListener;
import com.qihoo360.newssdk.page.host.TabSelectRegistry;
import com.qihoo360.newssdk.util.DeviceUtils;
import com.qihoo360.newssdk.util.TimeUtils;
import com.qihoo360.newssdk.video.comment.DebugConfig;
import com.qihoo360.newssdk.video.comment.HttpUtils;
import com.qihoo360.newssdk.video.comment.MediaTaskUtils;
import com.qihoo360.newssdk.video.comment.VideoApi;
import com.qihoo360.newssdk.video.model.VideoInfo;
import com.qihoo360.newssdk.video.model.VideoInfoCache;
import com.qihoo360.newssdk.video.widget.ScreenVideoPlayer;
import com.qihoo360.newssdk.view.BaseNewsView;
import com.qihoo360.newssdk.view.launch.PageLauncher;
import com.qihoo360.newssdk.view.helper.NewsItemBinder;

import org.json.JSONObject;

public class ContainerNews9 extends BaseNewsView implements View.OnClickListener,
        TabSelectListener {

    /**
     * The item bound by updateView and returned by getTemplate. updateView compares it by
     * reference, so binding the same object again is skipped.
     */
    NewsCardItem newsItem;

    private ViewGroup rootLayout;

    private TextView titleView;

    private ImageView imageView;

    private LinearLayout displayLayout;

    private ImageView fromIconView;

    private TextView sourceView;

    private TextView timeView;

    private TextView commentView;

    private View ignoreView;

    private boolean showFromIcon;

    private boolean showFrom;

    private boolean showTime;

    private boolean showComment;

    /**
     * A rectangle allocated once in initView and handed to createAutoScroll together with the
     * video container whenever a player is created.
     */
    private Rect playerRect;

    private RelativeLayout videoContainer;

    protected TextView durationView;

    protected ImageView playButton;

    protected TextView replayButton;

    protected TextView screenSwitchButton;

    protected SeekBar progressBar;

    /**
     * Uptime of the last accepted click; rejected clicks leave it unchanged.
     */
    private long lastClickTime;

    /**
     * Minimum gap in milliseconds between two accepted clicks.
     */
    private long clickInterval = 500;

    private View contentView;

    /**
     * Video info for the bound item, taken from the cache or from a fetch; cleared when the view
     * is bound to an item with another uniqueId.
     */
    VideoInfo videoInfo;

    /**
     * One player for all cards of this type. The uniqueId set on it names the owning item, and
     * reuse goes through checkUniqueIdEqual.
     */
    public static ScreenVideoPlayer VIDEOPLAYER;

    private static final boolean debugMode = NewsSDK.isDebug();

    private boolean started = false;

    /**
     * The pending video-info fetch; it is passed to MediaTaskUtils.cancelTasks before a new task
     * replaces it.
     */
    private AsyncTask<String, Integer, VideoInfo> loadTask;

    /**
     * A listener created once per view and registered under the item's uniqueId. Only its onTimer
     * does work, refreshing the time text. This view itself is registered separately, under the
     * player's class name.
     */
    private PageLifecycleListener pageListener;

    public ContainerNews9(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ContainerNews9(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public ContainerNews9(Context context, FeedItem cardItem) {
        super(context, cardItem);
    }

    @Override
    public FeedItem getTemplate() {
        return newsItem;
    }

    /**
     * Handles the play button, the video container and the player's share button, all of which use
     * this view as their listener. The outer try swallows a failure in any branch.
     */
    @Override
    public void onClick(View v) {
        // Ignore repeated clicks within the click interval
        boolean fastClick = false;
        long uptimeMillis = SystemClock.uptimeMillis();
        // With a 500 ms interval, clicks at uptime 1000 and 1300 are 300 ms apart, so the second
        // is dropped and lastClickTime stays 1000. A third click at 1600 is accepted.
        if (Math.abs(uptimeMillis - lastClickTime) < clickInterval) {
            fastClick = true;
        } else {
            lastClickTime = uptimeMillis;
        }
        if (fastClick) {
            return;
        }

        try {
            if (v.getId() == R.id.news_video_playbtn
                    || v.getId() == R.id.news_videocontainer_9) {
                try {
                    FeedItem cardItem = getTemplate();
                    boolean startVideo = false;

                    // Inline play needs all four conditions: the item does not force the detail
                    // page, the SDK supports focus, the channel is "video", and the player accepts
                    // the container. If any one fails, the video page opens instead.
                    if (!newsItem.forceJumpVideoDetail
                            && NewsSDK.isSupportFocus()
                            && "video".equals(cardItem.channel)
                            && ScreenVideoPlayer.isSupportScreenPlay(videoContainer)) {

                        // A player owned by another item is destroyed first, so from here on the
                        // shared player is either this item's or null.
                        if (VIDEOPLAYER != null
                                && !VIDEOPLAYER.checkUniqueIdEqual(getTemplate().uniqueId)) {
                            VIDEOPLAYER.destory();
                            VIDEOPLAYER = null;
                        }

                        // The player already belongs to this item, so it is kept and only
                        // refreshPosition is called.
                        if (VIDEOPLAYER != null) {
                            VIDEOPLAYER.refreshPosition();
                            startVideo = true;
                        } else {
                            // createAutoScroll can return null. Then startVideo stays false and
                            // nothing plays, but the click is still reported below.
                            VIDEOPLAYER = ScreenVideoPlayer
                                    .createAutoScroll(getContext(),
                                            videoContainer, playerRect);

                            if (VIDEOPLAYER != null) {
                                VIDEOPLAYER
                                        .setPlayerPlace("list");
                                boolean autoOrientation = NewsSDK
                                        .isSupportAutoOrientation();
                                VIDEOPLAYER.setAutoOrientationEnable(autoOrientation);
                                VIDEOPLAYER.setShowTitleEnable(true);
                                VIDEOPLAYER.setSupportChangeFeture(true);
                                VIDEOPLAYER
                                        .setUniqueId(getTemplate().uniqueId);

                                // Share taps on the player come back to onClick through the
                                // vp_reshare branch.
                                VIDEOPLAYER.setOnShareClick(this);

                                // This view is registered under the player's class name rather
                                // than the item id, so page lifecycle calls land in this view's
                                // onResume, onPause, onBackPressed and onFocus, which forward them
                                // to the player.
                                PageLifecycleRegistry.registerLifecycleListener(
                                        newsItem.scene,
                                        newsItem.subscene,
                                        ScreenVideoPlayer.class.getSimpleName(),
                                        this);

                                // Tab switches then reach onTabSelected, which destroys the
                                // player.
                                TabSelectRegistry.registerTabListener(newsItem.scene,newsItem.subscene, newsItem.uniqueId, this);

                                startVideo = true;
                            }
                        }

                        if (startVideo) {
                            // A cached VideoInfo that already holds a play address skips the
                            // network fetch.
                            videoInfo = VideoInfoCache.getInstance()
                                    .getVideoInfo(cardItem.uniqueId);

                            if (videoInfo != null
                                    && videoInfo.coverUri != null) {
                                ScreenVideoPlayer.VideoPlayData playData = new ScreenVideoPlayer.VideoPlayData();
                                playData.uri = videoInfo.coverUri;
                                // duration is multiplied by 1000 before formatDuration, so 185
                                // becomes 185000.
                                playData.duration = TimeUtils
                                        .formatDuration(videoInfo.duration * 1000);
                                playData.wapUrl = newsItem.url;
                                playData.title = videoInfo.title;
                                playData.template = newsItem;
                                VIDEOPLAYER.setVideoPlayData(playData);
                                VIDEOPLAYER.setTempleteInfoData(videoInfo);

                                // A tap on the container always goes through onVideoClick. The
                                // play button calls onStartBtnClick only when nothing is playing;
                                // otherwise it also calls onVideoClick.
                                if (v.getId() == R.id.news_videocontainer_9) {
                                    VIDEOPLAYER.onVideoClick();
                                } else {
                                    if (VIDEOPLAYER.isPlaying()) {
                                        VIDEOPLAYER.onVideoClick();
                                    } else {
                                        VIDEOPLAYER.onStartBtnClick();
                                    }
                                }

                            } else {

                                String videoUrl = ((NewsCardItem) cardItem).videoUrl;

                                // Any earlier fetch is handed to cancelTasks before the new task
                                // is created.
                                MediaTaskUtils.cancelTasks(loadTask);
                                // Fetches the video info and play address, then starts playback
                                loadTask = new AsyncTask<String, Integer, VideoInfo>() {

                                    // Runs on a background thread and makes two requests. The
                                    // first fetches the video info. The second resolves playLink,
                                    // with "|" encoded as %7C, and stores data.url as coverUri. If
                                    // only the second request fails, errno stays 0 and coverUri
                                    // stays null, so onPostExecute treats it as a failure.
                                    private VideoInfo loadVideoInfo() {
                                        VideoInfo videoInfoLoad = null;
                                        try {
                                            videoInfoLoad = VideoApi
                                                    .fetchVideoInfo(videoUrl);

                                            if (videoInfoLoad != null
                                                    && videoInfoLoad.errno == 0) {
                                                // The field is set as soon as the first request
                                                // succeeds, before the play address is known.
                                                videoInfo = videoInfoLoad;
                                                try {
                                                    String response = HttpUtils
                                                            .get(videoInfoLoad.playLink
                                                                    .replace(
                                                                            "|",
                                                                            "%7C"));
                                                    JSONObject data = new JSONObject(
                                                            response)
                                                            .optJSONObject("data");
                                                    String url = data
                                                            .optString("url");
                                                    Uri video = Uri.parse(url);
                                                    videoInfoLoad.coverUri = video;
                                                } catch (Exception e) {
                                                    if (DebugConfig.DEBUG) {
                                                        e.printStackTrace();
                                                    }
                                                }
                                            }
                                        } catch (Exception e) {
                                        }
                                        return videoInfoLoad;
                                    }


                                    @Override
                                    protected VideoInfo doInBackground(
                                            String... params) {
                                        return loadVideoInfo();
                                    }

                                    @Override
                                    protected void onPreExecute() {
                                        // Runs on the main thread before the fetch and puts the
                                        // shared player into its loading state.
                                        VIDEOPLAYER.setLoadingStatus();
                                        super.onPreExecute();
                                    }

                                    @Override
                                    protected void onPostExecute(
                                            VideoInfo result) {
                                        try {
                                            // A task whose item no longer owns the shared player
                                            // leaves it alone.
                                            if (VIDEOPLAYER == null
                                                    || !VIDEOPLAYER.checkUniqueIdEqual(cardItem.uniqueId)) {
                                                return;
                                            }
                                            if (result != null
                                                    && result.errno == 0
                                                    && result.coverUri != null) {
                                                // Unlike the cached path, a successful fetch starts
                                                // playback directly with playWithNetCheck instead of
                                                // onVideoClick or onStartBtnClick.
                                                videoInfo = result;
                                                if (videoInfo.coverUri != null) {
                                                    ScreenVideoPlayer.VideoPlayData playData = new ScreenVideoPlayer.VideoPlayData();
                                                    playData.uri = videoInfo.coverUri;
                                                    playData.duration = TimeUtils
                                                            .formatDuration(videoInfo.duration * 1000);
                                                    playData.title = videoInfo.title;
                                                    playData.template = newsItem;
                                                    VIDEOPLAYER
                                                            .setVideoPlayData(playData);
                                                    VIDEOPLAYER
                                                            .setTempleteInfoData(videoInfo);
                                                    VIDEOPLAYER
                                                            .playWithNetCheck();
                                                }

                                            } else {
                                                // A null result, a non-zero errno or a missing play
                                                // address hides the loading state and shows a short toast.
                                                if (VIDEOPLAYER != null) {
                                                    VIDEOPLAYER.hideLoading();
                                                }
                                                Toast.makeText(getContext(),
                                                        "\u89c6\u9891\u64ad\u653e\u5931\u8d25",
                                                        Toast.LENGTH_SHORT)
                                                        .show();
                                            }
                                        } catch (Exception e) {
                                        }
                                        super.onPostExecute(result);
                                    }
                                };

                                // The argument is ignored because doInBackground never reads
                                // params.
                                loadTask.execute("");
                            }
                        }
                        // Both the inline branch and the detail branch end in reportClickOnce.
                        reportClickOnce();
                    } else {
                        // Sets nativeTextStyle to 1 on the item before applyTitleTextColor, which
                        // receives the item, recolors the title.
                        newsItem.nativeTextStyle = 1;
                        ExposureReporter.reportClick(newsItem);
                        NewsItemBinder.applyTitleTextColor(getContext(),
                                newsItem, titleView, sceneTheme);
                        int currentPosition = 0;
                        // If this item owns the shared player, its playback position is carried to
                        // the video page and the inline player is destroyed; otherwise the page
                        // opens at position 0.
                        if (VIDEOPLAYER != null
                                && VIDEOPLAYER.checkUniqueIdEqual(getTemplate().uniqueId)) {
                            currentPosition = VIDEOPLAYER.getCurrentPosition();
                            VIDEOPLAYER.destory();
                        }

                        PageLauncher.openVideoPage(getContext(), newsItem,
                                currentPosition);
                        reportClickOnce();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (v.getId() == R.id.vp_reshare) {
                String extraData = "?sign="
                        + NewsSDK.getAppKey()
                        + "&to="
                        + ""
                        + "&sid="
                        + getContext().getPackageName()
                        + "&wid="
                        + DeviceUtils.getDeviceId(getContext());

                // Shares the item's page URL as both shareUrl and url. The first image goes
                // through ShareHelper.trimAtPipe, and the tag is "list".
                ShareData data = new ShareData();
                data.shareUrl = newsItem.url;
                data.url = data.shareUrl;
                data.title = newsItem.title;
                data.type = "video";
                data.firstImageUrl = ShareHelper.trimAtPipe(newsItem.imageUrls);
                data.sourceInfo = ReportItem.fromRequest(this.newsItem);
                data.tag = "list";
                ShareDialog.create(getContext(), v, null, false).show3(data);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Uses newsItem.pinned as the marker that a click was reported, so this path reports each item
     * at most once however often it is tapped.
     */
    private void reportClickOnce() {
        if (!newsItem.pinned) {
            EventReporter.reportNewsClickWithExtra(getContext(), newsItem,
                    "", ApiUrls.getOpenApiUrl(), "&where=list");
            newsItem.pinned = true;
        }
    }

    /**
     * Caches the child views and makes this view the click listener of the play button and the
     * video container; updateView and onClick depend on these fields being set first.
     */
    @Override
    public void initView(FeedItem cardItem) {
        inflate(getContext(), R.layout.newssdk_container_news_9, this);

        rootLayout = (ViewGroup) findViewById(R.id.news_root_layout_9);

        titleView = (TextView) findViewById(R.id.news_title_9);

        imageView = (ImageView) findViewById(R.id.news_image_9A);

        durationView = (TextView) findViewById(R.id.news_video_duration);

        playButton = (ImageView) findViewById(R.id.news_video_playbtn);

        replayButton = (TextView) findViewById(R.id.news_video_replay);

        screenSwitchButton = (TextView) findViewById(R.id.news_video_screenswitch9);

        progressBar = (SeekBar) findViewById(R.id.news_video_progressbar);

        displayLayout = (LinearLayout) findViewById(R.id.news_display_9);

        fromIconView = (ImageView) findViewById(R.id.news_fromicon_9);

        sourceView = (TextView) findViewById(R.id.news_source_9);

        commentView = (TextView) findViewById(R.id.news_comment_9);

        timeView = (TextView) findViewById(R.id.news_time_9);

        ignoreView = findViewById(R.id.news_ignore_9);

        playButton.setOnClickListener(this);

        videoContainer = (RelativeLayout) findViewById(R.id.news_videocontainer_9);

        videoContainer.setOnClickListener(this);

        // The replay icon gets its bounds from its minimum size because setCompoundDrawables draws
        // with the drawable's own bounds.
        Drawable replayDrawable = getContext()
                .getResources()
                .getDrawable(R.drawable.newssdk_ic_replay);
        replayDrawable.setBounds(0, 0, replayDrawable.getMinimumWidth(),
                replayDrawable.getMinimumHeight());
        replayButton.setCompoundDrawables(replayDrawable, null, null, null);

        playerRect = new Rect();
    }

    @Override
    public void updateView(FeedItem cardItem) {
        if (cardItem == null || !(cardItem instanceof NewsCardItem)
                || cardItem == newsItem) {
            return;
        }

        // When a reused view gets an item with a different uniqueId, the old video info is
        // dropped. The shared player is destroyed only if it has no id or belongs to the old item,
        // so a player owned by another card keeps running.
        if (newsItem != null
                && !TextUtils.equals(newsItem.uniqueId, cardItem.uniqueId)) {
            videoInfo = null;
            if (VIDEOPLAYER != null) {
                if (TextUtils.isEmpty(VIDEOPLAYER.getUniqueId())||VIDEOPLAYER.checkUniqueIdEqual(newsItem.uniqueId)) {
                    VIDEOPLAYER.destory();
                }
            }
        }

        setVisibility(View.VISIBLE);

        newsItem = (NewsCardItem) cardItem;

        // Created only once. Repeated binds register the same listener object under each new
        // uniqueId.
        if (pageListener == null) {
            pageListener = new PageLifecycleListener() {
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
                public boolean onBackPressed() {
                    return false;
                }

                @Override
                public void onFocus(boolean isFocus) {

                }

                @Override
                public void onTimer() {
                    // Reads the field newsItem at call time, so it refreshes the time of whichever
                    // item is bound at that moment.
                    NewsItemBinder.bindDateText(newsItem, getContext(),
                            timeView, sceneTheme);
                }
            };
        }

        PageLifecycleRegistry.registerLifecycleListener(newsItem.scene,
                newsItem.subscene, newsItem.uniqueId, pageListener);

        // Same rules as the image card: only "1" shows a part, and a missing display object shows
        // all four.
        if (newsItem.display != null) {
            String fromIconFlag = newsItem.display.optString("fromicon");
            if (!TextUtils.isEmpty(fromIconFlag) && fromIconFlag.equals("1")) {
                showFromIcon = true;
            } else {
                showFromIcon = false;
            }
            String fromFlag = newsItem.display.optString("from");
            if (!TextUtils.isEmpty(fromFlag) && fromFlag.equals("1")) {
                showFrom = true;
            } else {
                showFrom = false;
            }
            String timeFlag = newsItem.display.optString("time");
            if (!TextUtils.isEmpty(timeFlag) && timeFlag.equals("1")) {
                showTime = true;
            } else {
                showTime = false;
            }
            String commentFlag = newsItem.display.optString("cmt");
            if (!TextUtils.isEmpty(commentFlag) && commentFlag.equals("1")) {
                showComment = true;
            } else {
                showComment = false;
            }
        } else {
            showFromIcon = true;
            showFrom = true;
            showTime = true;
            showComment = true;
        }

        NewsItemBinder
                .loadSingleImage(newsItem, imageView);

        contentView = NewsItemBinder.bindNewsItemViews(newsItem, getContext(),
                displayLayout, fromIconView, sourceView, timeView, commentView,
                showFromIcon, showFrom, showTime, showComment, contentView,
                sceneTheme);

        // The title is laid out at the width from getFullTextWidth; onThemeChanged repeats the
        // same call.
        NewsItemBinder.bindTitleText(newsItem, getContext(), titleView,
                NewsItemBinder.getFullTextWidth(getContext(), getTemplate(),
                        null), sceneTheme);

        NewsItemBinder.limitTextWidth(getContext(), getTemplate(),
                displayLayout, sourceView, ignoreView);

        NewsItemBinder.setJumpData(newsItem, 3, null);

        NewsItemBinder.bindItemClickListeners(newsItem, getContext(),
                rootLayout, ignoreView, this);

        // Same badge rules as the image count: empty exData or a missing value hides it, and an
        // unparsable value leaves it as it was.
        if (durationView != null) {
            if (newsItem != null && !TextUtils.isEmpty(newsItem.getExData())) {
                try {
                    String s = new JSONObject(newsItem.getExData()).optString("totalTimeStr");
                    if (!TextUtils.isEmpty(s)) {
                        // Pad a single-digit leading part, e.g. 3:25 -> 03:25
                        String durationInfo = s.indexOf(":") == 1 ? "0" + s : s;
                        durationView.setText(durationInfo);
                        durationView.setVisibility(View.VISIBLE);
                    } else {
                        durationView.setVisibility(View.GONE);
                    }

                } catch (Throwable e) {
                }
            } else {
                durationView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Forwarded to the shared player no matter which card owns it, because this view is registered
     * under the player's class name.
     */
    @Override
    public void onResume() {
        if (VIDEOPLAYER != null) {
            VIDEOPLAYER.onPageResume();
        }
    }

    @Override
    public void onPause() {
        if (VIDEOPLAYER != null) {
            VIDEOPLAYER.onPagePause();
        }
    }

    /**
     * Destroys the static player and clears it, so the next inline play creates a new one.
     */
    @Override
    public void onDestroy() {
        if (VIDEOPLAYER != null) {
            VIDEOPLAYER.destory();
            VIDEOPLAYER = null;
        }
    }

    /**
     * Back is consumed only when a player exists and its own onBackPressed returns true.
     */
    @Override
    public boolean onBackPressed() {
        return VIDEOPLAYER != null && VIDEOPLAYER.onBackPressed();
    }

    /**
     * Losing focus destroys the player but keeps the static reference; gaining focus does nothing.
     */
    @Override
    public void onFocus(boolean isFocus) {
        if (!isFocus) {
            if (VIDEOPLAYER != null) {
                VIDEOPLAYER.destory();
            }
        }
    }

    @Override
    public void onThemeChanged() {
        NewsItemBinder.bindTitleText(newsItem, getContext(), titleView,
                NewsItemBinder.getFullTextWidth(getContext(), getTemplate(),
                        null), sceneTheme);
        NewsItemBinder.applySecondaryTextColor(getContext(), sourceView,
                sceneTheme);
        NewsItemBinder.applySecondaryTextColor(getContext(), commentView,
                sceneTheme);
        NewsItemBinder.applySecondaryTextColor(getContext(), timeView,
                sceneTheme);
    }

    /**
     * Left empty because pageListener, registered under the item id, refreshes the time text.
     */
    @Override
    public void onTimer() {
    }

    /**
     * Reloads the cover image when image loading is switched on or off.
     */
    @Override
    public void onImageEnableChange(boolean enable) {
        NewsItemBinder
                .loadSingleImage(newsItem, imageView);
    }

    /**
     * Any tab selection, whatever its position or tag, destroys the shared player without clearing
     * the static reference.
     */
    @Override
    public void onTabSelected(int position, String tag) {
        if (VIDEOPLAYER != null) {
            VIDEOPLAYER.destory();
        }
    }
}

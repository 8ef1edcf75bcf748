/*
 * A list card for a video news item: it shows title, cover, duration, play count and source info,
 * and plays the video inline in a player shared across cards or opens a separate video page.
 * updateView binds a NewsCardItem and reads its display flags and exData JSON, and initView must
 * run first because it finds every child view and sets the click listener. onClick picks between
 * the detail page, the shared player in ContainerNews9.VIDEOPLAYER, and sharing. The shared player
 * belongs to whichever item's uniqueId it holds, and each lifecycle, tab or focus callback here
 * forwards to that player or destroys it.
 */
package com.qihoo360.newssdk.view.impl;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.qihoo360.newssdk.NewsSDK;
import com.qihoo360.newssdk.NewsSdkResources;
import com.qihoo360.newssdk.api.EventReporter;
import com.qihoo360.newssdk.feed.item.FeedItem;
import com.qihoo360.newssdk.template.model.NewsCardItem;
import com.qihoo360.newssdk.net.report.ReportItem;
import com.qihoo360.newssdk.util.text.ApiUrls;
import com.qihoo360.newssdk.share.ShareData;
import com.qihoo360.newssdk.share.ShareDialog;
import com.qihoo360.newssdk.share.ShareHelper;
import com.qihoo360.newssdk.page.host.PageLifecycleRegistry;
import com.qihoo360.newssdk.page.host.TabSelectListener;
import com.qihoo360.newssdk.page.host.TabSelectRegistry;
import com.qihoo360.newssdk.util.DeviceUtils;
import com.qihoo360.newssdk.util.NetworkUtils2;
import com.qihoo360.newssdk.util.TimeUtils;
import com.qihoo360.newssdk.video.comment.DebugConfig;
import com.qihoo360.newssdk.video.comment.HttpUtils;
import com.qihoo360.newssdk.video.comment.MediaTaskUtils;
import com.qihoo360.newssdk.video.comment.VideoApi;
import com.qihoo360.newssdk.video.model.VideoInfo;
import com.qihoo360.newssdk.video.model.VideoInfoCache;
import com.qihoo360.newssdk.video.widget.ScreenVideoPlayer;
import com.qihoo360.newssdk.view.BaseNewsView;
import com.qihoo360.newssdk.view.helper.NewsItemBinder;
import com.qihoo360.newssdk.view.launch.PageLauncher;

import java.net.URLEncoder;

import org.json.JSONObject;

public class ContainerNews21 extends BaseNewsView implements View.OnClickListener, TabSelectListener {
    private static final boolean DEBUG = NewsSDK.isDebug();
    protected TextView replayText;
    protected TextView screenSwitchText;
    protected SeekBar progressBar;
    protected TextView durationText;
    protected LinearLayout shareLayout;
    protected ImageView shareImage;
    protected TextView timesWatchedText;
    protected ImageView commentButton;
    NewsCardItem newsItem;
    VideoInfo videoInfo;
    protected ImageView playButton;
    private RelativeLayout videoContainer;
    private Rect playerRect;
    private TextView titleText;
    private ImageView coverImage;
    private LinearLayout displayLayout;
    private ImageView fromIcon;
    private TextView sourceText;
    private TextView commentNumText;
    private boolean showFromIcon;
    private boolean showFrom;
    private boolean showTime;
    private boolean showComment;
    private View cachedView;
    private AsyncTask<String, Integer, VideoInfo> loadTask;
    /**
     * Minimum gap in uptime milliseconds between two accepted clicks; lastClickTime holds the
     * uptime of the last accepted click.
     */
    private long clickInterval = 500L;  //两次点击间隔不能少于500ms
    private long lastClickTime;

    public ContainerNews21(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public ContainerNews21(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ContainerNews21(Context context, FeedItem newsItem) {
        super(context, newsItem);
    }

    /**
     * Drops a click that comes less than clickInterval after the last accepted one. Only accepted
     * clicks move lastClickTime, so a quick run of taps cannot push the window forward. Example:
     * clicks at 1000, 1300 and 1600 ms give accepted, ignored (300 < 500) and accepted (600
     * measured from 1000). The view id then selects the action: play button or video area,
     * title/display/comment, list share, or the player's reshare button.
     */
    @Override
    public void onClick(View view) {
        boolean fastDoubleClick = false;
        long time = SystemClock.uptimeMillis();
        if (Math.abs(time - lastClickTime) < clickInterval) {
            fastDoubleClick = true;
        } else {
            lastClickTime = time;
        }
        if (!fastDoubleClick) {
            if (view.getId() == NewsSdkResources.IdRes.news_video_playbtn_21 || view.getId() == NewsSdkResources.IdRes.news_videocontainer_21) {
                try {
                    FeedItem t = getTemplate();
                    // Opens the detail page when the item forces it, when the SDK does not support
                    // focus, when the channel is not "video", or when ScreenVideoPlayer says this
                    // container cannot play in place. Otherwise the video plays inline.
                    boolean goDetail = newsItem.forceJumpVideoDetail || !NewsSDK.isSupportFocus() || !"video".equals(t.channel) || !ScreenVideoPlayer.isSupportScreenPlay(videoContainer);
                    if (goDetail) {
                        int position = 0;
                        // If the shared player is already playing this item, its position is
                        // handed to the detail page so playback can resume there. A completed
                        // video passes 0 instead, and the player is destroyed so two players don't
                        // play the same video.
                        if (ContainerNews9.VIDEOPLAYER != null) {
                            if (ContainerNews9.VIDEOPLAYER.checkUniqueIdEqual(getTemplate().uniqueId)) {
                                if (!ContainerNews9.VIDEOPLAYER.isCompleteed()) {
                                    position = ContainerNews9.VIDEOPLAYER.getCurrentPosition();
                                }
                                ContainerNews9.VIDEOPLAYER.destory();
                            }
                        }
                        PageLauncher.openVideoPage(getContext(), newsItem, position);
                        reportOnce();
                    } else {
                        // The shared player serves one item at a time. If another card owns it, it
                        // is destroyed and cleared so that a new player is built for this card
                        // below.
                        if (ContainerNews9.VIDEOPLAYER != null) {
                            //如果已经存在，而且不是当前的
                            if (!ContainerNews9.VIDEOPLAYER.checkUniqueIdEqual(getTemplate().uniqueId)) {
                                //销毁前一个
                                ContainerNews9.VIDEOPLAYER.destory();
                                ContainerNews9.VIDEOPLAYER = null;
                            }
                        }
                        boolean canPlayStart = false;
                        if (ContainerNews9.VIDEOPLAYER != null) {
                            // A player that already belongs to this item is reused, with its
                            // position refreshed, rather than created again.
                            canPlayStart = true;
                            //刷新返回页面后的位置
                            ContainerNews9.VIDEOPLAYER.refreshPosition();
                        } else {
                            // createAutoScroll can return null. In that case canPlayStart stays
                            // false and nothing plays, but reportOnce further down still runs.
                            ContainerNews9.VIDEOPLAYER = ScreenVideoPlayer.createAutoScroll(getContext(), videoContainer, playerRect);
                            if (ContainerNews9.VIDEOPLAYER != null) {
                                canPlayStart = true;
                                ContainerNews9.VIDEOPLAYER.setPlayerPlace("v_list");

                                boolean autoOriention = NewsSDK.isSupportAutoOrientation();
                                ContainerNews9.VIDEOPLAYER.setAutoOrientationEnable(autoOriention);
                                ContainerNews9.VIDEOPLAYER.setShowTitleEnable(true);
                                ContainerNews9.VIDEOPLAYER.setSupportChangeFeture(true);
                                ContainerNews9.VIDEOPLAYER.setUniqueId(getTemplate().uniqueId);
                                // The player's share button calls back into this onClick with the
                                // vp_reshare id, which leads to shareNews with the finished-player
                                // tag.
                                ContainerNews9.VIDEOPLAYER.setOnShareClick(ContainerNews21.this);
                                // Registering here lets page lifecycle and tab selection for this
                                // scene and subscene reach onPause, onResume and onTabSelected,
                                // which pause, resume or destroy the shared player.
                                PageLifecycleRegistry.registerLifecycleListener(newsItem.scene, newsItem.subscene, ScreenVideoPlayer.class.getSimpleName(), ContainerNews21.this);
                                TabSelectRegistry.registerTabListener(newsItem.scene, newsItem.subscene, newsItem.uniqueId, ContainerNews21.this);
                                ContainerNews9.VIDEOPLAYER.initTheme(sceneTheme);
                            }
                        }
                        if (canPlayStart) {
                            // A cached VideoInfo with a play address lets playback start at once
                            // with no network call. Otherwise the AsyncTask below fetches it.
                            videoInfo = VideoInfoCache.getInstance().getVideoInfo(t.uniqueId);
                            if (videoInfo != null && videoInfo.coverUri != null) {
                                ScreenVideoPlayer.VideoPlayData data = new ScreenVideoPlayer.VideoPlayData();
                                data.uri = videoInfo.coverUri;
                                // The duration is multiplied by 1000 before formatting, so it is
                                // treated as seconds. For example, 75 becomes 75000 ms before
                                // TimeUtils formats it.
                                data.duration = TimeUtils.formatDuration(videoInfo.duration * 1000);
                                data.wapUrl = newsItem.url;
                                data.startPosition = videoInfo.status;
                                data.title = videoInfo.title;
                                data.template = newsItem;
                                ContainerNews9.VIDEOPLAYER.setVideoPlayData(data);
                                ContainerNews9.VIDEOPLAYER.setTempleteInfoData(videoInfo);
                                // A tap on the video area always goes to onVideoClick. A tap on
                                // the play button toggles: onVideoClick while playing,
                                // onStartBtnClick otherwise.
                                if (view.getId() == NewsSdkResources.IdRes.news_videocontainer_21) {
                                    ContainerNews9.VIDEOPLAYER.onVideoClick();
                                } else {
                                    if (ContainerNews9.VIDEOPLAYER.isPlaying()) {
                                        ContainerNews9.VIDEOPLAYER.onVideoClick();
                                    } else {
                                        ContainerNews9.VIDEOPLAYER.onStartBtnClick();
                                    }
                                }
                            } else {
                                // The cast holds because updateView only ever stores NewsCardItem
                                // templates in newsItem.
                                final String videoUrl = ((NewsCardItem)t).videoUrl;
                                // Cancels any load still running from an earlier tap, so its
                                // result cannot overwrite the one started now.
                                MediaTaskUtils.cancelTasks(loadTask);
                                loadTask = new AsyncTask<String, Integer, VideoInfo>() {

                                    @Override
                                    protected void onPreExecute() {
                                        // Runs on the main thread before the background fetch
                                        // starts, so the player shows loading while loadVideoInfo
                                        // runs.
                                        ContainerNews9.VIDEOPLAYER.setLoadingStatus();
                                        super.onPreExecute();
                                    }

                                    @Override
                                    protected VideoInfo doInBackground(String... array) {
                                        return loadVideoInfo();
                                    }

                                    @Override
                                    protected void onPostExecute(VideoInfo videoInfo) {
                                        try {
                                            // A task whose item no longer owns the shared player
                                            // leaves it alone.
                                            if (ContainerNews9.VIDEOPLAYER == null
                                                    || !ContainerNews9.VIDEOPLAYER.checkUniqueIdEqual(t.uniqueId)) {
                                                return;
                                            }
                                            // A null result, a nonzero errno or a missing play
                                            // address hides the loading state and shows a failure toast.
                                            if (videoInfo == null || videoInfo.errno != 0 || videoInfo.coverUri == null) {
                                                if (ContainerNews9.VIDEOPLAYER != null) {
                                                    ContainerNews9.VIDEOPLAYER.hideLoading();
                                                }
                                                Toast.makeText(getContext(), "视频播放失败", Toast.LENGTH_SHORT).show();
                                            } else {
                                                // Stores the fetched info on the view so later share
                                                // or playback steps see the latest result. The
                                                // player then gets the play data and starts, after
                                                // its own network check.
                                                ContainerNews21.this.videoInfo = videoInfo;
                                                if (ContainerNews21.this.videoInfo.coverUri != null) {
                                                    ScreenVideoPlayer.VideoPlayData data = new ScreenVideoPlayer.VideoPlayData();
                                                    data.uri = ContainerNews21.this.videoInfo.coverUri;
                                                    data.duration = TimeUtils.formatDuration(ContainerNews21.this.videoInfo.duration * 1000);
                                                    data.title = ContainerNews21.this.videoInfo.title;
                                                    data.template = newsItem;
                                                    ContainerNews9.VIDEOPLAYER.setVideoPlayData(data);
                                                    ContainerNews9.VIDEOPLAYER.setTempleteInfoData(ContainerNews21.this.videoInfo);
                                                    ContainerNews9.VIDEOPLAYER.playWithNetCheck();
                                                }
                                            }
                                        } catch (Exception e) {
                                        }
                                        // Runs even when the ownership check above returns early,
                                        // because that return sits inside the try block.
                                        super.onPostExecute(videoInfo);
                                    }

                                    // Runs on the background thread. It first fetches the video's
                                    // metadata, then requests playLink and takes the playable URL
                                    // from the "data.url" field of that JSON. The URL goes into
                                    // coverUri, which onPostExecute and the cached path pass to
                                    // the player as its uri. A failure in the second request
                                    // leaves coverUri unset, so onPostExecute shows the failure
                                    // toast.
                                    private VideoInfo loadVideoInfo() {
                                        VideoInfo videoInfo = null;
                                        try {
                                            videoInfo = VideoApi.fetchVideoInfo(videoUrl);
                                            if (videoInfo != null && videoInfo.errno == 0) {
                                                ContainerNews21.this.videoInfo = videoInfo;
                                                try {
                                                    // The pipe character is replaced with its
                                                    // percent-encoding, %7C, before the request is made.
                                                    String json = HttpUtils.get(videoInfo.playLink.replace("|", "%7C"));
                                                    JSONObject jsonObject = new JSONObject(json);
                                                    JSONObject dataJobj = jsonObject.optJSONObject("data");
                                                    String coverUrl = dataJobj.optString("url");
                                                    videoInfo.coverUri = Uri.parse(coverUrl);
                                                    VideoInfoCache cache = VideoInfoCache.getInstance();
                                                    String uniqueId = getTemplate().uniqueId;
                                                    //缓存只保留最近一次加载的视频信息
                                                    if (cache.cache.size() > 0) {
                                                        cache.cache.removeAt(0);
                                                    }
                                                    cache.cache.put(uniqueId, videoInfo);
                                                } catch (Exception e) {
                                                    if (DebugConfig.DEBUG) {
                                                        e.printStackTrace();
                                                    }
                                                }
                                            }
                                        } catch (Exception e) {
                                        }
                                        return videoInfo;
                                    }
                                };
                                loadTask.execute("");
                            }
                        }
                        // Inline playback reports the click through reportOnce as well, so
                        // repeated play taps on the same item report only once.
                        reportOnce();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (view.getId() == NewsSdkResources.IdRes.news_title_21 || view.getId() == NewsSdkResources.IdRes.news_display_21
                    || view.getId() == NewsSdkResources.IdRes.news_commentBtn_21) {
                // Title, display row and comment clicks always open the detail page. If this item
                // owns the shared player, its current position is carried over and the player is
                // destroyed. The click report here is sent on every tap, unlike reportOnce.
                int videoPosition = 0;
                if (ContainerNews9.VIDEOPLAYER != null && ContainerNews9.VIDEOPLAYER.checkUniqueIdEqual(getTemplate().uniqueId)) {
                    videoPosition = ContainerNews9.VIDEOPLAYER.getCurrentPosition();
                    ContainerNews9.VIDEOPLAYER.destory();
                }
                PageLauncher.openVideoPage(getContext(), newsItem, videoPosition);
                EventReporter.reportNewsClickWithExtra(getContext(), newsItem, "", ApiUrls.getOpenApiUrl(), "&where=v_list");
            } else if (view.getId() == NewsSdkResources.IdRes.newssdk_share_21) {
                // The tag tells shareNews whether the share came from the list card's share button
                // or from the player's reshare button.
                shareNews(view, "list_more_video");
            } else if (view.getId() == NewsSdkResources.IdRes.vp_reshare) {
                shareNews(view, "list_finishplayer_video");
            }
        }
    }

    /**
     * Uses newsItem.pinned as an already-reported marker. The first call sends the click report
     * and sets the flag, and later calls for the same item object do nothing.
     */
    private void reportOnce() {
        if (!newsItem.pinned) {
            EventReporter.reportNewsClickWithExtra(getContext(), newsItem, "", ApiUrls.getOpenApiUrl(), "&where=v_list");
            newsItem.pinned = true;
        }
    }

    /**
     * Treats the theme value as a typed-array resource id and reads the comment icon, share icon
     * and secondary font color from it. If obtainTypedArray throws, a stays null and the views
     * keep their current icons and color. If the color attribute is missing, the default passed
     * here is used.
     */
    private void applyTheme(int tyleId) {
        int commentFontColor = 0x979797;
        TypedArray a = null;
        try {
            a = getContext().getResources().obtainTypedArray(tyleId);
        } catch (Exception e) {
        }
        if (a != null) {
            Drawable commentIcon = a.getDrawable(NewsSdkResources.StyleableRes.NewsSDKTheme_newssdk_icon_comment_white);
            Drawable shareImageIcon = a.getDrawable(NewsSdkResources.StyleableRes.NewsSDKTheme_newssdk_icon_videoshare_white);
            commentFontColor = a.getColor(NewsSdkResources.StyleableRes.NewsSDKTheme_newssdk_common_font_color_second_level, commentFontColor);
            a.recycle();
            commentButton.setImageDrawable(commentIcon);
            shareImage.setImageDrawable(shareImageIcon);
            commentNumText.setTextColor(commentFontColor);
        }
    }

    /**
     * Builds share data from newsItem. The share URL is the item URL plus app key, package name,
     * device wid, versions and market as query parameters. The parameters start with "&" if the
     * URL already has a "?", and with "?" otherwise. The title gets the feed type in U+3010/U+3011
     * brackets when one is set.
     */
    private void shareNews(View view, String extar) {
        String paramSplit = newsItem.url.contains("?") ? "&" : "?";

        String paraNews = paramSplit + "sign=" + NewsSDK.getAppKey() + "&sid=" + NewsSDK.getPkgName() + "&wid=" + DeviceUtils.getWid(getContext()) + "&version=" + NewsSDK.getVersion() + "&news_sdk_version=" + NewsSDK.getNewsSdkVersion()   + "&market=" + NewsSDK.getMarket();
        final ShareData data = new ShareData();
        data.shareUrl = newsItem.url + paraNews;
        if (!TextUtils.isEmpty(newsItem.feedType)) {
            data.title = "\u3010" + newsItem.feedType + "\u3011" + newsItem.title;
        } else {
            data.title = newsItem.title;
        }

        if (!TextUtils.isEmpty(newsItem.description)) {
            data.content = newsItem.description;
        } else {
            data.content = newsItem.description;
        }

        data.type = "v_sj";
        data.firstImageUrl = ShareHelper.trimAtPipe(newsItem.imageUrls);

        data.url = data.shareUrl;
        // The claim URL for the feedback report carries the URL-encoded video URL, app key, wid,
        // network type and version.
        data.claimUrl = "http://feedback.example/report/detail?url=" + URLEncoder.encode(newsItem.videoUrl) + "&sign=" + NewsSDK.getAppKey() + "&uid=" + DeviceUtils.getWid(getContext()) + "&device=0&net=" + NetworkUtils2.getNetType(getContext()) + "&version=" + NewsSDK.getVersion();

        data.sourceInfo = ReportItem.fromRequest(newsItem);
        try {
            // Replaces the channel of the report data with the URL-encoded video URL. If encoding
            // throws, the channel set by ReportItem.fromRequest stays.
            data.sourceInfo.channel = URLEncoder.encode(newsItem.videoUrl);
        } catch (Throwable e) {

        }
        data.tag = extar;

        ShareDialog shareDialog = ShareDialog.create(getContext(), view, null, true);
        shareDialog.show3(data);
    }

    @Override
    public FeedItem getTemplate() {
        return newsItem;
    }

    /**
     * Inflates the layout into this view and caches every child the other methods use. Only the
     * video area, play button, display row and share row get this view as their click listener.
     */
    @Override
    public void initView(FeedItem newsItem) {
        inflate(getContext(), NewsSdkResources.LayoutRes.newssdk_container_news_21, this);
        titleText = (TextView)findViewById(NewsSdkResources.IdRes.news_title_21);
        // Sets the title background to an alpha of 210 out of 255, so the cover shows faintly
        // through it.
        titleText.getBackground().setAlpha(210);
        coverImage = (ImageView)findViewById(NewsSdkResources.IdRes.news_image_21A);
        durationText = (TextView)findViewById(NewsSdkResources.IdRes.news_video_duration_21);
        playButton = (ImageView)findViewById(NewsSdkResources.IdRes.news_video_playbtn_21);
        replayText = (TextView)findViewById(NewsSdkResources.IdRes.news_video_replay_21);
        screenSwitchText = (TextView)findViewById(NewsSdkResources.IdRes.news_video_screenswitch_21);
        progressBar = (SeekBar)findViewById(NewsSdkResources.IdRes.news_video_progressbar_21);

        displayLayout = (LinearLayout)findViewById(NewsSdkResources.IdRes.news_display_21);
        fromIcon = (ImageView)findViewById(NewsSdkResources.IdRes.news_fromicon_21);
        sourceText = (TextView)findViewById(NewsSdkResources.IdRes.news_source_21);
        timesWatchedText = (TextView)findViewById(NewsSdkResources.IdRes.news_times_watched_21);
        commentNumText = (TextView)findViewById(NewsSdkResources.IdRes.news_commentNum_21);

        commentButton = (ImageView)findViewById(NewsSdkResources.IdRes.news_commentBtn_21);
        shareImage = (ImageView)findViewById(NewsSdkResources.IdRes.newssdk_shareImageBtn_21);
        shareLayout = (LinearLayout)findViewById(NewsSdkResources.IdRes.newssdk_share_21);

        videoContainer = (RelativeLayout)findViewById(NewsSdkResources.IdRes.news_videocontainer_21);
        videoContainer.setOnClickListener(this);

        //点击播放
        playButton.setOnClickListener(this);
        displayLayout.setOnClickListener(this);
        shareLayout.setOnClickListener(this);
        // An empty Rect created once and passed to createAutoScroll each time a new shared player
        // is built.
        playerRect = new Rect();
    }

    /**
     * Back presses go to the shared player, whichever item owns it. The return value says whether
     * the player used the press, and it is false when no player exists.
     */
    @Override
    public boolean onBackPressed() {
        if (ContainerNews9.VIDEOPLAYER != null) {
            return ContainerNews9.VIDEOPLAYER.onBackPressed();
        }
        return false;
    }

    /**
     * Destroys the shared player whichever item owns it. The same happens in onFocus when focus is
     * lost and in onTabSelected on any tab selection.
     */
    @Override
    public void onDestroy() {
        if (ContainerNews9.VIDEOPLAYER != null) {
            ContainerNews9.VIDEOPLAYER.destory();
        }
    }

    @Override
    public void onFocus(boolean hasFocus) {
        if (!hasFocus) {
            if (ContainerNews9.VIDEOPLAYER != null) {
                ContainerNews9.VIDEOPLAYER.destory();
            }
        }
    }

    /**
     * Reloads the cover through NewsItemBinder, which decides from the current image setting
     * whether to show it. The imageEnable argument itself is not read.
     */
    @Override
    public void onImageEnableChange(boolean imageEnable) {
        NewsItemBinder.loadSingleImage(newsItem, coverImage);
    }

    /**
     * Forwards page pause and resume to the shared player, which receives these events once
     * registered in onClick.
     */
    @Override
    public void onPause() {
        if (ContainerNews9.VIDEOPLAYER != null) {
            ContainerNews9.VIDEOPLAYER.onPagePause();
        }
    }

    @Override
    public void onResume() {
        if (ContainerNews9.VIDEOPLAYER != null) {
            ContainerNews9.VIDEOPLAYER.onPageResume();
        }
    }

    @Override
    public void onTabSelected(int tab, String extra) {
        if (ContainerNews9.VIDEOPLAYER != null) {
            ContainerNews9.VIDEOPLAYER.destory();
        }
    }

    /**
     * Gives the three secondary text views their theme color, then reloads the icons and the
     * comment color through applyTheme.
     */
    @Override
    public void onThemeChanged() {
        NewsItemBinder.applySecondaryTextColor(getContext(), sourceText, sceneTheme);
        NewsItemBinder.applySecondaryTextColor(getContext(), commentNumText, sceneTheme);
        NewsItemBinder.applySecondaryTextColor(getContext(), timesWatchedText, sceneTheme);
        applyTheme(sceneTheme);
    }

    @Override
    public void onTimer() {

    }

    /**
     * Ignores null and non-NewsCardItem templates, and returns early when the same object is bound
     * again, so repeated binds do no work.
     */
    @Override
    public void updateView(FeedItem template) {
        if (template != null && template instanceof NewsCardItem) {
            if (newsItem == template) {
                return;
            }

            // When this card is rebound to a different item, the shared player is destroyed if the
            // old item owned it or if it has no id yet. A player owned by another card keeps
            // playing.
            if (newsItem != null && !TextUtils.equals(newsItem.uniqueId, template.uniqueId)) {
                if (ContainerNews9.VIDEOPLAYER != null) {
                    if (TextUtils.isEmpty(ContainerNews9.VIDEOPLAYER.getUniqueId()) || ContainerNews9.VIDEOPLAYER.checkUniqueIdEqual(newsItem.uniqueId)) {
                        ContainerNews9.VIDEOPLAYER.destory();
                    }

                }
            }

            this.setVisibility(View.VISIBLE);
            this.newsItem = (NewsCardItem)template;
            // Each display flag is true only when its field in the display JSON is exactly "1".
            // When display is null, all four flags are true.
            if (this.newsItem.display != null) {
                String fromIcon = this.newsItem.display.optString("fromicon");
                if (!TextUtils.isEmpty(fromIcon) && fromIcon.equals("1")) {
                    showFromIcon = true;
                } else {
                    showFromIcon = false;
                }
                String from = this.newsItem.display.optString("from");
                if (!TextUtils.isEmpty(from) && from.equals("1")) {
                    showFrom = true;
                } else {
                    showFrom = false;
                }
                String time = this.newsItem.display.optString("time");
                if (!TextUtils.isEmpty(time) && time.equals("1")) {
                    showTime = true;
                } else {
                    showTime = false;
                }
                String cmt = this.newsItem.display.optString("cmt");
                if (!TextUtils.isEmpty(cmt) && cmt.equals("1")) {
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

            NewsItemBinder.loadSingleImage(newsItem, coverImage);
            applyTheme(sceneTheme);

            // NewsItemBinder receives the previously returned cachedView and returns the view to
            // keep for the next bind, so the binder can reuse it across rebinds.
            cachedView = NewsItemBinder.bindNewsItemViews(newsItem, getContext(), displayLayout, fromIcon, sourceText, null, commentNumText, showFromIcon, showFrom, showTime, showComment, cachedView, sceneTheme);
            if (titleText != null) {
                if (!TextUtils.isEmpty(newsItem.title)) {
                    titleText.setText(newsItem.title);
                }
            }

            // Shows exData's "totalTimeStr" when present and hides the duration otherwise. If the
            // JSON fails to parse, the view keeps whatever state it had from the previous item.
            if (durationText != null) {
                if (newsItem != null && !TextUtils.isEmpty(newsItem.getExData())) {
                    try {
                        JSONObject jsonObject = new JSONObject(newsItem.getExData());
                        String timeStr = jsonObject.optString("totalTimeStr");
                        if (!TextUtils.isEmpty(timeStr)) {
                            durationText.setText(timeStr);
                            durationText.setVisibility(View.VISIBLE);
                        } else {
                            durationText.setVisibility(View.GONE);
                        }
                    } catch (Throwable e) {
                    }
                } else {
                    durationText.setVisibility(View.GONE);
                }
            }

            if (timesWatchedText != null) {
                if (newsItem != null && !TextUtils.isEmpty(newsItem.getExData())) {
                    try {
                        JSONObject jsonObject = new JSONObject(newsItem.getExData());
                        String timesWatchedStr = jsonObject.optString("playCnt");
                        if (!TextUtils.isEmpty(timesWatchedStr)) {
                            String playExStr = timesWatchedStr;
                            // Counts longer than four digits are shortened: the last four digits
                            // are cut, one decimal digit is kept unless it is '0', and the
                            // news_wan string is appended. For example, "123456" becomes "12.3"
                            // and "120456" becomes "12", each followed by that string. Counts of
                            // four digits or fewer stay as they are.
                            if(timesWatchedStr.length() > 4){
                                char fuChar = timesWatchedStr.charAt(timesWatchedStr.length() - 4);
                                if(fuChar != '0') {
                                    playExStr = timesWatchedStr.substring(0,timesWatchedStr.length() - 4);
                                    playExStr = playExStr + "."+ fuChar;
                                } else {
                                    playExStr = timesWatchedStr.substring(0,timesWatchedStr.length() - 4);
                                }
                                playExStr = playExStr +getContext().getString(NewsSdkResources.StringRes.news_wan);
                            }

                            String showStr = getContext().getString(NewsSdkResources.StringRes.video_timeswatched, playExStr);
                            timesWatchedText.setText(showStr);
                            timesWatchedText.setVisibility(View.VISIBLE);
                        } else {
                            timesWatchedText.setVisibility(View.GONE);
                        }
                    } catch (Throwable e) {
                    }
                } else {
                    timesWatchedText.setVisibility(View.GONE);
                }
            }

            // Applied after the text is set, so the play-count color follows the current theme on
            // every bind.
            NewsItemBinder.applySecondaryTextColor(getContext(), timesWatchedText, sceneTheme);
        }
    }
}

/*
 * Shows one news card with a title, an image and like, bury, comment, favorite and share actions
 * for a bound NewsCardItem, and keeps icons, counters and text colors in step with per-item state
 * held in ActionState. initView must run first, because it looks up every child view that the
 * other methods use. updateView then binds an item, installs the click listeners and paints the
 * card, and onResume and onThemeChanged repaint from the same state. Network replies come back
 * through the two wrapper listeners, which post messages to NewsHandler; NewsHandler reaches this
 * card through a weak reference and rewrites the counters from the reply. The like and bury
 * listeners set pendingAction before each request so that NewsHandler can tell which counter a
 * reply belongs to.
 */
package com.qihoo360.newssdk.view.impl;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.qihoo360.newssdk.NewsSDK;
import com.qihoo360.newssdk.NewsSdkResources;
import com.qihoo360.newssdk.api.EventReporter;
import com.qihoo360.newssdk.api.StatusApi;
import com.qihoo360.newssdk.net.report.ReportItem;
import com.qihoo360.newssdk.url.request.RequestUrl;
import com.qihoo360.newssdk.url.request.impl.ZcAddUrl;
import com.qihoo360.newssdk.feed.item.FeedItem;
import com.qihoo360.newssdk.template.model.NewsCardItem;
import com.qihoo360.newssdk.cache.display.ImageLoadHelper;
import com.qihoo360.newssdk.cache.display.ImageOptions;
import com.qihoo360.newssdk.share.ShareData;
import com.qihoo360.newssdk.share.ShareDialog;
import com.qihoo360.newssdk.share.ShareHelper;
import com.qihoo360.newssdk.cache.action.ActionState;
import com.qihoo360.newssdk.cache.ExposureReporter;
import com.qihoo360.newssdk.export.FavouriteInterface;
import com.qihoo360.newssdk.page.host.PageLifecycleRegistry;
import com.qihoo360.newssdk.util.BundleUtils;
import com.qihoo360.newssdk.util.DensityUtils;
import com.qihoo360.newssdk.util.InstallCountFormatter;
import com.qihoo360.newssdk.util.LogUtils;
import com.qihoo360.newssdk.util.NetworkUtils2;
import com.qihoo360.newssdk.util.StringUtils;
import com.qihoo360.newssdk.view.BaseNewsView;
import com.qihoo360.newssdk.view.launch.PageLauncher;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * In the shown code the hand state per uniqueId is 0 for neither, 1 for liked and 2 for buried, so
 * a card can be liked or buried but not both. The favorite state is keyed by rawUrl instead and is
 * 0 or 1.
 */
public class ContainerNews15 extends BaseNewsView {

    /**
     * Read once when the class is initialized, so the debug flag cannot change for this class
     * while the process runs.
     */
    private static final boolean debugEnabled = NewsSDK.isDebug();
    /**
     * A click on the root layout is ignored if it comes within this many milliseconds of the last
     * accepted click. Example: accepted at 1000, a click at 1300 is ignored (300 < 500) and
     * lastClickTime stays 1000; a click at 1600 is accepted.
     */
    long clickIntervalMs = 500;
    NewsCardItem newsItem;
    private ViewGroup rootLayout;
    private TextView titleView;
    private ImageView imageView;
    private ImageView playButton;
    private RelativeLayout likesContainer;
    ImageView likesImage;
    TextView likesNum;
    private RelativeLayout buryContainer;
    ImageView buryImage;
    TextView buryNum;
    private RelativeLayout commentContainer;
    private ImageView commentImage;
    private TextView commentNum;
    private ViewGroup favoriteLayout;
    ImageView favoriteImage;
    private ImageView repostImage;
    ViewGroup repostLayout;
    /**
     * Holds SystemClock.uptimeMillis of the last accepted root click and starts at 0, so the first
     * click is accepted unless it comes within 500 ms of boot.
     */
    long lastClickTime;
    /**
     * Each card keeps its own value. The codes are 1 like, 2 bury,
     * 3 cancel like and 4 cancel bury. NewsHandler reads the value when a reply arrives to pick
     * which counter to update, so it must be set before StatusApi.sendAction is called.
     */
    int pendingAction;
    /**
     * likesAddOne and buryAddOne are small overlay labels that flash "+1" or "-1" over their
     * counters and are hidden again after 500 ms.
     */
    TextView likesAddOne;
    TextView buryAddOne;
    /**
     * Loaded once in initView and started on whichever overlay label is flashing, so both labels
     * share a single Animation instance.
     */
    protected Animation addScoreAnimation;

    /**
     * Receives what 0 for action replies and what 1 for status replies from the wrapper listeners
     * at the bottom of the class.
     */
    private NewsHandler handler = new NewsHandler(this);
    /**
     * Wall-clock time of the last "already liked" or "already buried" toast; it is shared by both
     * buttons, so at most one such toast shows per 2000 ms.
     */
    long lastToastTime = 0;

    @Override
    public void updateView(FeedItem feedItem) {
        // Other FeedItem types are ignored, so this card only ever holds a NewsCardItem.
        if (!(feedItem instanceof NewsCardItem)) {
            return;
        }

        // bind值改变了，才更新
        if (newsItem == feedItem) {
            // The check compares identity, not content, so binding the same object again is a
            // no-op, while a new object with the same data is bound in full and its listeners are
            // installed again.
            return;
        }

        newsItem = (NewsCardItem) feedItem;

        // 注册生命周期监听
        PageLifecycleRegistry.registerLifecycleListener(newsItem.scene, newsItem.subscene, newsItem.uniqueId, this);

        // The thread check runs after the lifecycle registration, so a call from another thread
        // has already registered the listener when it throws.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new RuntimeException("must called in Main thread");
        }

        // 点击文章打开新闻详情页
        if (rootLayout != null) {
            // The listeners read the field newsItem when a click happens, so they always act on
            // whatever item is bound at that moment, not the one bound when they were installed.
            rootLayout.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {

                    final long currentTime = SystemClock.uptimeMillis();
                    // Math.abs keeps the comparison a plain distance between the two times. An
                    // ignored click does not move lastClickTime, so a burst of clicks 200 ms apart
                    // opens the article once per 500 ms window.
                    boolean isClickFast = Math.abs(currentTime - lastClickTime) < clickIntervalMs;
                    if (!isClickFast) {
                        lastClickTime = currentTime;
                    }

                    if (!isClickFast && newsItem != null) {
                        // Setting nativeTextStyle to 1 before refreshTitle and applyTextColors
                        // makes applyTextColors take its read branch, so the title turns to the
                        // read color before the article opens.
                        newsItem.nativeTextStyle = 1;
                        ExposureReporter.report(newsItem);
                        refreshTitle();
                        applyTextColors(sceneTheme);
                        // 进入详情页
                        PageLauncher.openArticle(getContext(), newsItem);
                        // 点击打点
                        EventReporter.reportClick(getContext(), newsItem, null);
                    }
                }
            });
        }
        // 给顶按钮绑定的点击事件
        if (likesContainer != null) {
            // The like button acts on the hand state: 0 likes, 1 removes the like, and 2 shows a
            // throttled toast and asks the server for fresh counts.
            likesContainer.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // 如果没有踩过
                    if (ActionState.getHandState(newsItem.uniqueId) != 2) {
                        // 如果当前的状态是没有点过赞和踩，点赞
                        if (ActionState.getHandState(newsItem.uniqueId) == 0) {
                            // The state is stored first because the color and icon code below, and
                            // onThemeChanged, read it back from ActionState.
                            ActionState.setHandState(newsItem.uniqueId, 1);
                            likesNum.setTextColor(getResources().getColor(NewsSdkResources.ColorRes.likes_bury_num));
                            likesImage.setImageResource(NewsSdkResources.DrawableRes.newssdk_hand_up_selected);
                            Animation anim = AnimationUtils.loadAnimation(getContext(),
                                    NewsSdkResources.AnimRes.newssdk_zancai_in_out);
                            anim.setFillAfter(true);
                            likesImage.startAnimation(anim);

                            likesAddOne.setText("+1");
                            // The bury overlay's animation is stopped so that only the like
                            // overlay is animating.
                            buryAddOne.clearAnimation();
                            likesAddOne.setVisibility(View.VISIBLE);
                            likesAddOne.startAnimation(addScoreAnimation);

                            // A Handler built here binds to the looper of the click thread; it
                            // hides the overlay after 500 ms.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    likesAddOne.setVisibility(View.GONE);
                                }
                            }, 500);

                            // 点赞
                            if (NetworkUtils2.isNetworkAvailable(getContext())) {
                                // With a network, the counter text is left alone here; the reply
                                // reaches NewsHandler case 0, which writes the server count, or on
                                // failure the stored count plus one.
                                pendingAction = 1;
                                StatusApi.sendAction(getContext(), newsItem.rawUrl, newsItem.ucheck, "list",
                                        pendingAction, responseListener);
                            } else {
                                // Without a network the count is bumped locally and
                                // newsItem.likeCount is left unchanged. Example: likeCount "41"
                                // shows 42 and stores 42 in ActionState; an empty likeCount counts
                                // as 0, so it shows 1.
                                long likes = TextUtils.isEmpty(newsItem.likeCount) ? 0 : Long.valueOf(newsItem.likeCount);
                                likesNum.setText(InstallCountFormatter.formatInstallCount(getContext(),
                                        likes + 1));
                                // The cast to int drops the high bits of a count beyond the int
                                // range.
                                ActionState.setLikeCount(newsItem.uniqueId, (int) likes + 1);
                            }

                            // 已经点过赞，取消赞
                        } else if (ActionState.getHandState(newsItem.uniqueId) == 1) {
                            // Removing a like returns the state to 0, so the bury button is usable
                            // again.
                            ActionState.setHandState(newsItem.uniqueId, 0);
                            likesNum.setTextColor(getResources().getColor(NewsSdkResources.ColorRes.likes_bury_num_normal));
                            likesImage.setImageResource(NewsSdkResources.DrawableRes.newssdk_hand_up);
                            Animation anim = AnimationUtils.loadAnimation(getContext(),
                                    NewsSdkResources.AnimRes.newssdk_zancai_in_out);
                            anim.setFillAfter(true);
                            likesImage.startAnimation(anim);
                            // State is now 0, so onThemeChanged replaces the plain hand_up
                            // resource just set with the theme's like drawable whenever the theme
                            // array resolves.
                            onThemeChanged();
                            likesAddOne.setText("-1");

                            likesAddOne.setVisibility(View.VISIBLE);
                            likesAddOne.startAnimation(addScoreAnimation);

                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    likesAddOne.setVisibility(View.GONE);
                                }
                            }, 500);

                            // 请求服务端取消点赞
                            if (NetworkUtils2.isNetworkAvailable(getContext())) {
                                // Code 3 means cancel like; NewsHandler case 0 shows the server
                                // count, or on failure the stored likeCount unchanged.
                                pendingAction = 3;
                                StatusApi.sendAction(getContext(), newsItem.rawUrl, newsItem.ucheck, "list",
                                        pendingAction, responseListener);
                            } else {
                                // Offline, the text goes back to the stored likeCount. The offline
                                // like path never wrote that field, so "41" shows 41 again.
                                long likes = TextUtils.isEmpty(newsItem.likeCount) ? 0 : Long.valueOf(newsItem.likeCount);
                                likesNum.setText(InstallCountFormatter.formatInstallCount(getContext(),
                                        likes));
                                ActionState.setLikeCount(newsItem.uniqueId, (int) likes);
                            }
                        }

                        // 如果已经踩了，则提示已经踩过
                    } else {
                        // 查询状态，更新赞或者踩的数量
                        if (ActionState.getHandState(newsItem.uniqueId) == 1) {
                            // Throttle example: with lastToastTime at 10000, a tap at 11500 (1500
                            // ms later) shows nothing, while a tap at 12100 shows the toast and
                            // moves lastToastTime to 12100.
                            final long now = System.currentTimeMillis();
                            boolean tips = false;
                            if (Math.abs(now - lastToastTime) >= 2000) {
                                lastToastTime = now;
                                tips = true;
                            }

                            if (tips) {
                                // The parent passed to inflate is looked up inside this card by
                                // id. When no such view exists the parent is null, and inflate
                                // returns the newly inflated toast layout.
                                View layout = LayoutInflater.from(getContext()).inflate(
                                        NewsSdkResources.LayoutRes.newssdk_toast_layout,
                                        (ViewGroup) findViewById(NewsSdkResources.IdRes.news_toast_layout));

                                TextView txt = (TextView) layout.findViewById(NewsSdkResources.IdRes.news_toast_text);
                                txt.setText("您已经赞过");

                                // A Toast with a custom view is used so the text can be shown in
                                // the SDK layout, centered on the screen.
                                Toast toast = new Toast(getContext());
                                toast.setGravity(Gravity.CENTER, 0, 0);
                                toast.setDuration(Toast.LENGTH_SHORT);
                                toast.setView(layout);
                                toast.show();
                            }

                            // 请求服务器，更新当前状态
                            StatusApi.getStatus(getContext(), newsItem.rawUrl, statusListener);

                        } else if (ActionState.getHandState(newsItem.uniqueId) == 2) {
                            // When the card is already buried, tapping like does not change any
                            // state; it only shows the throttled toast and fetches the current
                            // counts.
                            final long now = System.currentTimeMillis();
                            boolean tips = false;
                            if (Math.abs(now - lastToastTime) >= 2000) {
                                lastToastTime = now;
                                tips = true;
                            }

                            if (tips) {
                                View layout = LayoutInflater.from(getContext()).inflate(
                                        NewsSdkResources.LayoutRes.newssdk_toast_layout,
                                        (ViewGroup) findViewById(NewsSdkResources.IdRes.news_toast_layout));

                                TextView txt = (TextView) layout.findViewById(NewsSdkResources.IdRes.news_toast_text);
                                txt.setText("您已经踩过");

                                Toast toast = new Toast(getContext());
                                toast.setGravity(Gravity.CENTER, 0, 0);
                                toast.setDuration(Toast.LENGTH_SHORT);
                                toast.setView(layout);
                                toast.show();
                            }

                            // 请求服务器，更新当前状态
                            StatusApi.getStatus(getContext(), newsItem.rawUrl, statusListener);
                        }
                    }

                }
            });
        }

        // 给踩按钮绑定的点击事件
        if (buryContainer != null) {
            // The bury button mirrors the like button: state 0 buries, 2 removes the bury, and 1
            // shows a throttled toast and fetches fresh counts.
            buryContainer.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // 如果没有赞过
                    if (ActionState.getHandState(newsItem.uniqueId) != 1) {
                        // 如果当前的状态是没有点过赞和踩
                        if (ActionState.getHandState(newsItem.uniqueId) == 0) {
                            // Setting the state to 2 both marks the item as buried and blocks the
                            // like button until the bury is removed.
                            ActionState.setHandState(newsItem.uniqueId, 2);
                            buryNum.setTextColor(getResources().getColor(NewsSdkResources.ColorRes.likes_bury_num));
                            buryImage.setImageResource(NewsSdkResources.DrawableRes.newssdk_hand_down_selected);
                            final Animation anim = AnimationUtils.loadAnimation(getContext(),
                                    NewsSdkResources.AnimRes.newssdk_zancai_in_out);
                            anim.setFillAfter(true);
                            buryImage.startAnimation(anim);

                            buryAddOne.setText("+1");
                            // The like overlay's animation is stopped so that only the bury
                            // overlay is animating.
                            likesAddOne.clearAnimation();
                            buryAddOne.setVisibility(View.VISIBLE);
                            buryAddOne.startAnimation(addScoreAnimation);

                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    buryAddOne.setVisibility(View.GONE);
                                }
                            }, 500);

                            // 发送操作给服务端操作
                            if (NetworkUtils2.isNetworkAvailable(getContext())) {
                                // Code 2 means bury; NewsHandler case 0 writes the server count
                                // into buryNum and newsItem.dislikeCount.
                                pendingAction = 2;
                                StatusApi.sendAction(getContext(), newsItem.rawUrl, newsItem.ucheck, "list",
                                        pendingAction, responseListener);
                            } else {
                                // Precondition: dislikeCount must hold a number here, since
                                // Long.valueOf throws NumberFormatException on empty text; unlike
                                // the like path, there is no empty-string fallback to 0.
                                buryNum.setText(InstallCountFormatter.formatInstallCount(getContext(),
                                        Long.valueOf(newsItem.dislikeCount) + 1));
                                // Example: dislikeCount "7" shows 8 and stores 8 in ActionState,
                                // while newsItem.dislikeCount stays "7".
                                ActionState
                                        .setBuryCount(newsItem.uniqueId, Integer.valueOf(newsItem.dislikeCount) + 1);
                            }
                            // 如果当前状态是已经踩过
                        } else if (ActionState.getHandState(newsItem.uniqueId) == 2) {
                            // Removing the bury returns the state to 0; the onThemeChanged call
                            // below then swaps the hand_down resource for the theme's bury
                            // drawable.
                            ActionState.setHandState(newsItem.uniqueId, 0);
                            buryNum.setTextColor(getResources().getColor(NewsSdkResources.ColorRes.likes_bury_num_normal));
                            buryImage.setImageResource(NewsSdkResources.DrawableRes.newssdk_hand_down);
                            final Animation anim = AnimationUtils.loadAnimation(getContext(),
                                    NewsSdkResources.AnimRes.newssdk_zancai_in_out);
                            anim.setFillAfter(true);
                            buryImage.startAnimation(anim);
                            onThemeChanged();
                            buryAddOne.setText("-1");

                            buryAddOne.setVisibility(View.VISIBLE);
                            buryAddOne.startAnimation(addScoreAnimation);

                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    buryAddOne.setVisibility(View.GONE);
                                }
                            }, 500);

                            // Code 4 means cancel bury; on a failed reply NewsHandler shows the
                            // stored dislikeCount unchanged.
                            if (NetworkUtils2.isNetworkAvailable(getContext())) {
                                // 发送操作给服务端，取消踩操作
                                pendingAction = 4;
                                StatusApi.sendAction(getContext(), newsItem.rawUrl, newsItem.ucheck, "list",
                                        pendingAction, responseListener);
                            } else {
                                // Offline, the text goes back to the stored dislikeCount, which
                                // the offline bury path never changed.
                                buryNum.setText(InstallCountFormatter.formatInstallCount(getContext(),
                                        Long.valueOf(newsItem.dislikeCount)));
                                ActionState.setBuryCount(newsItem.uniqueId, Integer.valueOf(newsItem.dislikeCount));
                            }
                        }
                        // 如果当前用户已经点赞
                    } else {
                        // 查询状态，更新赞或者踩的数量
                        if (ActionState.getHandState(newsItem.uniqueId) == 1) {
                            // When the card is already liked, tapping bury shows the same
                            // throttled toast as the like button and then refreshes the counts
                            // from the server.
                            final long now = System.currentTimeMillis();
                            boolean tips = false;
                            if (Math.abs(now - lastToastTime) >= 2000) {
                                lastToastTime = now;
                                tips = true;
                            }

                            if (tips) {
                                View layout = LayoutInflater.from(getContext()).inflate(
                                        NewsSdkResources.LayoutRes.newssdk_toast_layout,
                                        (ViewGroup) findViewById(NewsSdkResources.IdRes.news_toast_layout));

                                TextView txt = (TextView) layout.findViewById(NewsSdkResources.IdRes.news_toast_text);
                                txt.setText("您已经赞过");

                                Toast toast = new Toast(getContext());
                                toast.setGravity(Gravity.CENTER, 0, 0);
                                toast.setDuration(Toast.LENGTH_SHORT);
                                toast.setView(layout);
                                toast.show();
                            }

                            StatusApi.getStatus(getContext(), newsItem.rawUrl, statusListener);

                        } else if (ActionState.getHandState(newsItem.uniqueId) == 2) {
                            // This branch uses the same 2000 ms window and the same shared
                            // lastToastTime as the other toast paths.
                            final long now = System.currentTimeMillis();
                            boolean tips = false;
                            if (Math.abs(now - lastToastTime) >= 2000) {
                                lastToastTime = now;
                                tips = true;
                            }

                            if (tips) {
                                View layout = LayoutInflater.from(getContext()).inflate(
                                        NewsSdkResources.LayoutRes.newssdk_toast_layout,
                                        (ViewGroup) findViewById(NewsSdkResources.IdRes.news_toast_layout));

                                TextView txt = (TextView) layout.findViewById(NewsSdkResources.IdRes.news_toast_text);
                                txt.setText("您已经踩过");

                                Toast toast = new Toast(getContext());
                                toast.setGravity(Gravity.CENTER, 0, 0);
                                toast.setDuration(Toast.LENGTH_SHORT);
                                toast.setView(layout);
                                toast.show();
                            }
                            StatusApi.getStatus(getContext(), newsItem.rawUrl, statusListener);
                        }
                    }
                }
            });
        }

        // 进入评论页面
        if (commentContainer != null) {
            // The comment button opens the same article page with a marker suffix appended to the
            // url, and marks the title as read exactly as the root click does.
            commentContainer.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (newsItem != null) {
                        newsItem.nativeTextStyle = 1;
                        ExposureReporter.report(newsItem);
                        refreshTitle();
                        applyTextColors(sceneTheme);
                        // The url is saved and restored after the page opens, so the suffix never
                        // stays on the item and the click report sees the plain url. If the url
                        // already ends with the marker, nothing is appended and the restore is a
                        // no-op.
                        String temp = newsItem.url;
                        if (!newsItem.url.endsWith("#QIHOO360COMMENT")) {
                            // 跳转到评论的URL加上一个后缀
                            newsItem.url += "#QIHOO360COMMENT";
                        }
                        PageLauncher.openArticle(getContext(), newsItem);
                        newsItem.url = temp;
                        // The extra "&where=comment" argument lets the click report tell a comment
                        // entry apart from the root click, which passes null.
                        EventReporter.reportClick(getContext(), newsItem, "&where=comment");
                    }

                }
            });

        }

        // 收藏点击
        if (favoriteLayout != null) {
            // Favorite state is keyed by rawUrl: 1 turns into 0 and deletes the item through the
            // host interface, 0 turns into 1 and adds it, and any other value does nothing.
            favoriteLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 通知收藏更改状态
                    FavouriteInterface cp = NewsSDK.getFavouriteInterface();

                    if (ActionState.getFavoriteState(newsItem.rawUrl) == 1) {
                        favoriteImage.setImageResource(NewsSdkResources.DrawableRes.newssdk_favorite_normal);
                        ActionState.setFavoriteState(newsItem.rawUrl, 0);
                        // With no FavouriteInterface the icon and the local state still change;
                        // only the host add or delete is skipped.
                        if (cp != null && newsItem != null) {
                            cp.delete(BundleUtils.newsToBundle(newsItem));
                        }

                    } else if (ActionState.getFavoriteState(newsItem.rawUrl) == 0) {
                        favoriteImage.setImageResource(NewsSdkResources.DrawableRes.newssdk_favorite_pressed);
                        ActionState.setFavoriteState(newsItem.rawUrl, 1);
                        if (cp != null && newsItem != null) {
                            cp.add(BundleUtils.newsToBundle(newsItem));
                        }
                    }
                }
            });
        }

        // 分享点击
        if (repostLayout != null) {
            // The share button builds a ShareData from the bound item and opens the share dialog
            // anchored on repostLayout.
            repostLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Any exception while building or showing the share data is caught and
                    // printed, so a failed share leaves the card working.
                    try {
                        ShareData data = new ShareData();
                        data.title = newsItem.title;
                        data.from = newsItem.feedType;
                        data.type = "funpic";
                        // shareUrl is the item url with a fixed suffix appended, while data.url
                        // keeps the plain url.
                        data.shareUrl = newsItem.url + "&act=share&to=urlshare";
                        data.url = newsItem.url;
                        data.firstImageUrl = ShareHelper.trimAtPipe(newsItem.imageUrls);
                        // The ReportItem carries the item's scene, subscene and refer values so
                        // the share can be attributed to the page it came from.
                        ReportItem ri = new ReportItem();
                        ri.pageId = newsItem.scene;
                        ri.subPageId = newsItem.subscene;
                        ri.referPageId = newsItem.referScene;
                        ri.referSubPageId = newsItem.referSubscene;
                        ri.sceneType = newsItem.stype;
                        data.sourceInfo = ri;
                        data.tag = "list";
                        ShareDialog.create(getContext(), repostLayout, null, false).show3(data);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }

        // 根据本地状态更新赞、踩、收藏图标
        if (likesImage != null) {
            // The icons are first painted from ActionState so that a rebound item shows its own
            // like, bury and favorite state rather than the previous item's.
            if (ActionState.getHandState(newsItem.uniqueId) == 1) {
                likesImage.setImageResource(NewsSdkResources.DrawableRes.newssdk_hand_up_selected);
            } else {
                likesImage.setImageResource(NewsSdkResources.DrawableRes.newssdk_hand_up);
            }
        }

        if (buryImage != null) {
            if (ActionState.getHandState(newsItem.uniqueId) == 2) {
                buryImage.setImageResource(NewsSdkResources.DrawableRes.newssdk_hand_down_selected);
            } else {
                buryImage.setImageResource(NewsSdkResources.DrawableRes.newssdk_hand_down);
            }
        }

        // A favorite state other than 0 or 1 leaves the favorite icon as it was.
        if (favoriteImage != null && ActionState.getFavoriteState(newsItem.rawUrl) == 1) {
            favoriteImage.setImageResource(NewsSdkResources.DrawableRes.newssdk_favorite_pressed);
        } else if (favoriteImage != null && ActionState.getFavoriteState(newsItem.rawUrl) == 0) {
            favoriteImage.setImageResource(NewsSdkResources.DrawableRes.newssdk_favorite_normal);
        }

        // 显示图片
        if (imageView != null && newsItem != null && !TextUtils.isEmpty(newsItem.imageUrls)) {
            // imageUrls is a "|"-separated list, and only the first entry is shown. Example:
            // "a.jpg|b.jpg" loads a.jpg.
            List<String> imageUrls = StringUtils.split(newsItem.imageUrls, "|");
            if (imageUrls.size() > 0) {
                ImageLoadHelper.getInstance();
                final String imageUrl = imageUrls.get(0);
                ImageView imageView_temp = imageView;
                getContext();
                // The scene and subscene come from getTemplate, which returns the newsItem just
                // bound.
                ImageLoadHelper.display(imageUrl, imageView_temp, ImageOptions.getOptionsByType(newsItem.subType),
                        getTemplate().scene, getTemplate().subscene);
            }
        }

        // Paint order: title and counts, then the status request inside refreshCounters, then text
        // colors, then onThemeChanged, which runs refreshTitle and applyTextColors again before it
        // sets the theme icons.
        refreshTitle();
        refreshCounters();

        // 最后应用模板默认字体色（根据当前已阅读字体色显示）
        applyTextColors(sceneTheme);

        // 应用夜间模式
        onThemeChanged();
    }

    /**
     * On resume the card rereads ActionState and repaints, so a like, bury or favorite changed
     * while the card was paused appears here.
     */
    @Override
    public void onResume() {
        if (debugEnabled) {
            LogUtils.logDebug("onResume " + (newsItem != null ? newsItem.title : " unknown"));
        }

        // An unbound card does nothing on resume, because every step below reads the bound item.
        if (newsItem != null) {
            NewsCardItem item = newsItem;
            // 判断点赞踩状态和曾收藏的状态
            if (likesImage != null) {
                if (ActionState.getHandState(item.uniqueId) == 1) {
                    likesImage.setImageResource(NewsSdkResources.DrawableRes.newssdk_hand_up_selected);
                } else {
                    likesImage.setImageResource(NewsSdkResources.DrawableRes.newssdk_hand_up);
                }

            }

            if (buryImage != null) {
                if (ActionState.getHandState(item.uniqueId) == 2) {
                    buryImage.setImageResource(NewsSdkResources.DrawableRes.newssdk_hand_down_selected);
                } else {
                    buryImage.setImageResource(NewsSdkResources.DrawableRes.newssdk_hand_down);
                }

            }

            if (favoriteImage != null && ActionState.getFavoriteState(item.rawUrl) == 1) {
                favoriteImage.setImageResource(NewsSdkResources.DrawableRes.newssdk_favorite_pressed);
            } else if (favoriteImage != null && ActionState.getFavoriteState(item.rawUrl) == 0) {
                favoriteImage.setImageResource(NewsSdkResources.DrawableRes.newssdk_favorite_normal);
            }
            refreshTitle();
            // 最后应用模板默认字体色（根据当前已阅读字体色显示）
            applyTextColors(sceneTheme);
            // 应用夜间模式
            onThemeChanged();
            // 回来的时候再拉取一次数据
            refreshCounters();
        }
    }

    public ContainerNews15(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ContainerNews15(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public ContainerNews15(Context context, FeedItem item) {
        super(context, item);
    }

    /**
     * Precondition: newsItem must be bound, since commentCount is read before the later null
     * check. A non-empty commentCount must also be numeric for Long.valueOf.
     */
    final void refreshTitle() {
        // 评论数目不为空时，更新评论数
        if (commentNum != null && !TextUtils.isEmpty(newsItem.commentCount)) {
            commentNum.setText(InstallCountFormatter.formatInstallCount(getContext(), Long.valueOf(newsItem.commentCount)));
        }
        // 标题
        if (titleView != null) {
            if (newsItem != null && !TextUtils.isEmpty(newsItem.title)) {
                titleView.setText(newsItem.title);
            } else {
                // 如果为空，就隐藏
                titleView.setVisibility(View.GONE);
            }
        }
    }

    // 显示赞/踩数量，并向服务端查询最新状态
    private void refreshCounters() {

        // 顶的数量
        if (likesNum != null && !TextUtils.isEmpty(newsItem.likeCount)) {
            // The cached counts are shown at once; the status request at the end may replace them
            // when NewsHandler case 1 handles the reply.
            likesNum.setText(InstallCountFormatter.formatInstallCount(getContext(), Long.valueOf(newsItem.likeCount)));
        }

        // 踩的数量
        if (buryNum != null && !TextUtils.isEmpty(newsItem.dislikeCount)) {
            buryNum.setText(InstallCountFormatter.formatInstallCount(getContext(), Long.valueOf(newsItem.dislikeCount)));
        }

        // The reply reaches WrapperStatusListener, which posts it to NewsHandler as what 1.
        StatusApi.getStatus(getContext(), newsItem.rawUrl, statusListener);
    }


    /**
     * The theme value is used as an array resource id. Any failure to load it is swallowed and the
     * method returns 0, which callers read as "no theme color" and then keep their fallback. A
     * missing attribute yields 0xFF2C2C2C.
     */
    private static int getThemeFontColor(Context context, int theme) {
        int color = 0;
        TypedArray attributes = null;
        try {
            attributes = context.getResources().obtainTypedArray(theme);
        } catch (Exception e) {
        }
        if (attributes != null) {
            color = attributes.getColor(NewsSdkResources.StyleableRes.NewsSDKTheme_newssdk_common_font_color, 0xFF2C2C2C);
            attributes.recycle();
        }
        return color;
    }


    /**
     * Same lookup as getThemeFontColor, but reads the read-title color; it also returns 0 when the
     * theme array cannot be loaded.
     */
    private static int getThemeReadFontColor(Context context, int theme) {
        int color = 0;
        TypedArray attributes = null;
        try {
            attributes = context.getResources().obtainTypedArray(theme);
        } catch (Exception e) {
        }
        if (attributes != null) {
            color = attributes.getColor(NewsSdkResources.StyleableRes.NewsSDKTheme_newssdk_common_font_color_hasread,
                    0xFF2C2C2C);
            attributes.recycle();
        }
        return color;
    }

    /**
     * Returns the theme's secondary text color, 0xFF979797 when the attribute is missing, or 0
     * when the array cannot be loaded; because 0 means "none", a fully transparent theme color is
     * ignored as well.
     */
    public static int getThemeSecordLevelColor(Context context, int theme) {
        int color = 0;
        TypedArray attributes = null;
        try {
            attributes = context.getResources().obtainTypedArray(theme);
        } catch (Exception e) {
        }
        if (attributes != null) {
            color = attributes.getColor(NewsSdkResources.StyleableRes.NewsSDKTheme_newssdk_common_font_color_second_level,
                    0xFF979797);
            attributes.recycle();
        }
        return color;
    }

    /**
     * Colors the counters and the title from ActionState and nativeTextStyle. Each one gets a
     * fixed color first, which a non-zero theme color then overrides.
     */
    protected final void applyTextColors(int sceneTheme) {
        if (likesNum != null) {
            // A counter in its active state keeps the highlight color and takes no theme override;
            // otherwise it gets the normal color, replaced by the theme's secondary color when one
            // is found.
            if (ActionState.getHandState(newsItem.uniqueId) == 1) {
                likesNum.setTextColor(getResources().getColor(NewsSdkResources.ColorRes.likes_bury_num));
            } else {
                likesNum.setTextColor(getResources().getColor(NewsSdkResources.ColorRes.likes_bury_num_normal));
                int color = getThemeSecordLevelColor(getContext(), sceneTheme);
                if (color != 0) {
                    likesNum.setTextColor(color);
                }
            }
        }
        if (buryNum != null) {
            if (ActionState.getHandState(newsItem.uniqueId) == 2) {
                buryNum.setTextColor(getResources().getColor(NewsSdkResources.ColorRes.likes_bury_num));
            } else {
                buryNum.setTextColor(getResources().getColor(NewsSdkResources.ColorRes.likes_bury_num_normal));
                int color = getThemeSecordLevelColor(getContext(), sceneTheme);
                if (color != 0) {
                    buryNum.setTextColor(color);
                }
            }
        }
        // nativeTextStyle 0 paints the unread title color and 1 the read color; any other value
        // leaves the title color as it is, and an empty title is not colored at all.
        switch (newsItem.nativeTextStyle) {
            case 0:
                if (titleView != null) {
                    // 如果标题不为空的情况，设置标题的字体颜色
                    if (!TextUtils.isEmpty(newsItem.title)) {
                        int colorNoRead = Color.parseColor("#2c2c2c");
                        titleView.setTextColor(colorNoRead);
                        int color = getThemeFontColor(getContext(), sceneTheme);
                        if (color != 0) {
                            titleView.setTextColor(color);
                        }
                    }
                }
                break;
            case 1:
                if (titleView != null) {
                    // 如果标题不为空的情况，设置标题的字体颜色
                    if (!TextUtils.isEmpty(newsItem.title)) {
                        int colorNoRead = Color.parseColor("#878787");
                        titleView.setTextColor(colorNoRead);
                        int color = getThemeReadFontColor(getContext(), sceneTheme);
                        if (color != 0) {
                            titleView.setTextColor(color);
                        }
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public FeedItem getTemplate() {
        // Returns null until updateView has bound a NewsCardItem.
        return newsItem;
    }

    /**
     * 初始化控件等
     */
    @Override
    public void initView(FeedItem item) {
        // The layout is inflated into this view, so findViewById below searches this card's
        // children only.
        inflate(getContext(), NewsSdkResources.LayoutRes.newssdk_container_news_15, this);
        rootLayout = (ViewGroup) findViewById(NewsSdkResources.IdRes.news_root_layout_15);
        titleView = (TextView) findViewById(NewsSdkResources.IdRes.funimages_title_15);
        imageView = (ImageView) findViewById(NewsSdkResources.IdRes.funimages_image_15A);
        // imageView 宽度填满，调整高度
        int screenHeight = DensityUtils.getScreenHeight(getContext());
        // The existing LayoutParams object is changed in place, giving a full-width image as tall
        // as the screen height reported by DensityUtils.
        ViewGroup.LayoutParams params = imageView.getLayoutParams();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = screenHeight;
        playButton = (ImageView) findViewById(NewsSdkResources.IdRes.gif_playbtn);
        likesContainer = (RelativeLayout) findViewById(NewsSdkResources.IdRes.action_likes_container_15);
        likesImage = (ImageView) findViewById(NewsSdkResources.IdRes.action_likes_image_15);
        likesNum = (TextView) findViewById(NewsSdkResources.IdRes.likes_num_15);
        buryContainer = (RelativeLayout) findViewById(NewsSdkResources.IdRes.action_bury_container_15);
        buryImage = (ImageView) findViewById(NewsSdkResources.IdRes.action_bury_image_15);
        buryNum = (TextView) findViewById(NewsSdkResources.IdRes.bury_num_15);
        commentContainer = (RelativeLayout) findViewById(NewsSdkResources.IdRes.action_comment_container_15);
        commentImage = (ImageView) findViewById(NewsSdkResources.IdRes.action_comment_image_15);
        commentNum = (TextView) findViewById(NewsSdkResources.IdRes.comment_num_15);
        favoriteImage = (ImageView) findViewById(NewsSdkResources.IdRes.action_favorite_15);
        repostImage = (ImageView) findViewById(NewsSdkResources.IdRes.action_repost_15);
        favoriteLayout = (ViewGroup) findViewById(NewsSdkResources.IdRes.action_favoritelayout_15);
        repostLayout = (ViewGroup) findViewById(NewsSdkResources.IdRes.action_repostlayout_15);

        // Sharing is shown only when a share version flag is on and a share interface is
        // registered; otherwise both the share icon and its layout are hidden.
        boolean isSupportShare = NewsSDK.isSupportShareV1() || NewsSDK.isSupportShareV2();
        if (isSupportShare && NewsSDK.getShareInterface() == null) {
            // 如果shareInterface为null，则认为不支持
            isSupportShare = false;
        }
        if (!isSupportShare) {
            repostImage.setVisibility(View.GONE);
            repostLayout.setVisibility(View.GONE);
        }

        // Favorites are only ever switched to visible here; when unsupported, the views keep the
        // visibility that the layout file gives them.
        boolean isSupportFav = NewsSDK.isSupportFavourite();
        if (isSupportFav && NewsSDK.getFavouriteInterface() == null) {
            isSupportFav = false;
        }
        if (isSupportFav) {
            favoriteImage.setVisibility(View.VISIBLE);
            favoriteLayout.setVisibility(View.VISIBLE);
        }

        // 加一分/减一分提示动画
        likesAddOne = (TextView) findViewById(NewsSdkResources.IdRes.likes_addone_15);
        buryAddOne = (TextView) findViewById(NewsSdkResources.IdRes.bury_addone_15);
        // The animation is loaded once and reused by both overlay labels for every tap.
        addScoreAnimation = AnimationUtils.loadAnimation(getContext(), NewsSdkResources.AnimRes.newssdk_add_score_anim);
    }

    @Override
    public boolean onBackPressed() {
        // Returning false leaves the back press for the host to handle.
        return false;
    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void onFocus(boolean focus) {

    }

    @Override
    public void onImageEnableChange(boolean enable) {
        // Reloads the first image with the same options as updateView, taking scene and subscene
        // straight from the bound item.
        if (imageView != null && newsItem != null && !TextUtils.isEmpty(newsItem.imageUrls)) {
            List<String> imageUrls = StringUtils.split(newsItem.imageUrls, "|");
            if (imageUrls.size() > 0) {
                ImageLoadHelper.getInstance();
                final String imageUrl = imageUrls.get(0);
                ImageView imageView_temp = imageView;
                getContext();
                ImageLoadHelper.display(imageUrl, imageView_temp, ImageOptions.getOptionsByType(newsItem.subType),
                        newsItem.scene, newsItem.subscene);
            }
        }
    }

    @Override
    public void onPause() {
        // Pausing only logs in debug builds; no state is saved here.
        if (debugEnabled) {
            LogUtils.logDebug("onPause " + (newsItem != null ? newsItem.title : " unknown"));
        }
    }

    /**
     * Called at the end of each like or bury toggle as well as on theme changes, so it must
     * repaint from the current ActionState rather than from its own arguments.
     */
    @Override
    public void onThemeChanged() {
        // 重新设置下标题色
        refreshTitle();
        applyTextColors(sceneTheme);
        // 获取资源
        TypedArray attributes = null;
        // If sceneTheme cannot be loaded as an array, only the title and counter colors are
        // refreshed and every icon keeps its current image.
        try {
            attributes = getResources().obtainTypedArray(sceneTheme);
        } catch (Exception e) {
        }
        if (attributes != null) {
            // 获取主题配置
            Drawable likesDrawable = attributes
                    .getDrawable(NewsSdkResources.StyleableRes.NewsSDKTheme_newssdk_likes_normal_white);
            Drawable buryDrawable = attributes
                    .getDrawable(NewsSdkResources.StyleableRes.NewsSDKTheme_newssdk_bury_normal_white);
            Drawable commentDrawable = attributes
                    .getDrawable(NewsSdkResources.StyleableRes.NewsSDKTheme_newssdk_icon_comment_white);
            Drawable shareDrawable = attributes
                    .getDrawable(NewsSdkResources.StyleableRes.NewsSDKTheme_newssdk_icon_share_normal_white);

            Drawable favoriteDrawable = attributes
                    .getDrawable(NewsSdkResources.StyleableRes.NewsSDKTheme_newssdk_favorite_normal_white);
            // The same secondary color used for the counters is read here for the comment count,
            // with 0xFF979797 as the fallback.
            int color = attributes.getColor(
                    NewsSdkResources.StyleableRes.NewsSDKTheme_newssdk_common_font_color_second_level, 0xFF979797);
            // The TypedArray is recycled only after every drawable and color has been read out of
            // it.
            attributes.recycle();

            // 顶
            if (likesImage != null) {
                // Selected states keep the fixed selected resources, whatever the theme, while
                // unselected icons take the theme's drawables.
                if (ActionState.getHandState(newsItem.uniqueId) == 1) {
                    likesImage.setImageResource(NewsSdkResources.DrawableRes.newssdk_hand_up_selected);
                } else {
                    likesImage.setImageDrawable(likesDrawable);
                }

            }
            // 踩
            if (buryImage != null) {
                if (ActionState.getHandState(newsItem.uniqueId) == 2) {
                    buryImage.setImageResource(NewsSdkResources.DrawableRes.newssdk_hand_down_selected);
                } else {
                    buryImage.setImageDrawable(buryDrawable);
                }

            }
            // 收藏
            if (favoriteImage != null && ActionState.getFavoriteState(newsItem.rawUrl) == 1) {
                favoriteImage.setImageResource(NewsSdkResources.DrawableRes.newssdk_favorite_pressed);
            } else if (favoriteImage != null && ActionState.getFavoriteState(newsItem.rawUrl) == 0) {
                // A favorite state other than 0 or 1 leaves the favorite icon as it was.
                favoriteImage.setImageDrawable(favoriteDrawable);
            }
            // 评论数目颜色
            commentNum.setTextColor(color);
            // 评论
            commentImage.setImageDrawable(commentDrawable);
            // 分享
            repostImage.setImageDrawable(shareDrawable);

        }
    }

    @Override
    public void onTimer() {

    }

    /**
     * 使用弱引用的Handler进行消息传递.
     */
    private static class NewsHandler extends Handler {

        /**
         * A static nested class holding only a weak reference means that queued messages do not
         * keep a detached card in memory.
         */
        WeakReference<ContainerNews15> containerRef;

        public NewsHandler(ContainerNews15 v) {
            containerRef = new WeakReference<ContainerNews15>(v);
        }

        @SuppressWarnings("unchecked")
        @Override
        public void handleMessage(Message message) {
            // If the card has been collected, the message is dropped without any work.
            ContainerNews15 container = containerRef.get();
            if (container != null) {
                switch (message.what) {
                    case 0: // 点赞踩响应
                        // On success (errno 0) answer.data is the new count. Example:
                        // pendingAction 1 with data "42" shows 42, stores "42" in likeCount and
                        // reports the item.
                        StatusApi.ActionResult answer = (StatusApi.ActionResult) (message.obj);
                        // 刷新点赞数
                        if (answer != null && answer.errno == 0 && (container.pendingAction == 1 || container.pendingAction == 3)) {
                            container.likesNum.setText(InstallCountFormatter.formatInstallCount(container.getContext(),
                                    Long.valueOf(answer.data)));
                            container.newsItem.likeCount = answer.data;
                            ExposureReporter.report(container.newsItem);
                        } else if ((answer == null || answer.errno != 0) && container.pendingAction == 1) {
                            // On a failed like, the text shows the stored count plus one without
                            // storing it. Example: likeCount "41" shows 42 and the field stays
                            // "41".
                            container.likesNum.setText(InstallCountFormatter.formatInstallCount(container.getContext(),
                                    Long.valueOf(container.newsItem.likeCount) + 1));
                        } else if ((answer == null || answer.errno != 0) && container.pendingAction == 3) {
                            container.likesNum.setText(InstallCountFormatter.formatInstallCount(container.getContext(),
                                    Long.valueOf(container.newsItem.likeCount)));
                        }
                        // 刷新踩
                        if (answer != null && answer.errno == 0 && (container.pendingAction == 2 || container.pendingAction == 4)) {
                            // Codes 2 and 4 update the bury counter in the same way, with data
                            // written into dislikeCount on success.
                            container.buryNum.setText(InstallCountFormatter.formatInstallCount(container.getContext(),
                                    Long.valueOf(answer.data)));
                            container.newsItem.dislikeCount = answer.data;
                            ExposureReporter.report(container.newsItem);
                        } else if ((answer == null || answer.errno != 0) && container.pendingAction == 2) {
                            container.buryNum.setText(InstallCountFormatter.formatInstallCount(container.getContext(),
                                    Long.valueOf(container.newsItem.dislikeCount) + 1));
                        } else if ((answer == null || answer.errno != 0) && container.pendingAction == 4) {
                            container.buryNum.setText(InstallCountFormatter.formatInstallCount(container.getContext(),
                                    Long.valueOf(container.newsItem.dislikeCount)));
                        }
                        // The colors are refreshed after every action reply, whether or not a
                        // counter changed.
                        container.applyTextColors(container.sceneTheme);
                        break;
                    case 1: // 状态查询响应
                        // Only a reply with exactly one entry is used; every other size leaves the
                        // counters unchanged.
                        List<StatusApi.VoteItem> statusAnswer = (List<StatusApi.VoteItem>) message.obj;
                        if (statusAnswer.size() == 1) {
                            // When praise and criticize are both "0", the cached counts are shown
                            // instead. Otherwise the server values replace them. Example: praise
                            // "12" and criticize "3" show 12 and 3 and are stored on the item.
                            if (statusAnswer.get(0).praise.equals("0")
                                    && statusAnswer.get(0).criticize.equals("0")) {
                                container.likesNum.setText(InstallCountFormatter.formatInstallCount(container.getContext(),
                                        Long.valueOf(container.newsItem.likeCount)));
                                container.buryNum.setText(InstallCountFormatter.formatInstallCount(container.getContext(),
                                        Long.valueOf(container.newsItem.dislikeCount)));
                            } else {
                                container.likesNum.setText(InstallCountFormatter.formatInstallCount(container.getContext(),
                                        Long.valueOf(statusAnswer.get(0).praise)));
                                container.buryNum.setText(InstallCountFormatter.formatInstallCount(container.getContext(),
                                        Long.valueOf(statusAnswer.get(0).criticize)));
                                container.newsItem.likeCount = statusAnswer.get(0).praise;
                                container.newsItem.dislikeCount = statusAnswer.get(0).criticize;
                                ExposureReporter.report(container.newsItem);
                            }
                            container.applyTextColors(container.sceneTheme);
                        }
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * Moves the status reply into a what 1 message, so the counters are updated by NewsHandler
     * rather than in the callback itself.
     */
    class WrapperStatusListener implements StatusApi.StatusListener {

        @Override
        public void onStatus(RequestUrl requestUrl, List<StatusApi.VoteItem> vote) {
            Message message = new Message();
            message.what = 1;
            message.obj = vote;
            handler.sendMessage(message);
        }
    }

    /**
     * Only replies whose request is a ZcAddUrl are forwarded as what 0 messages; replies to other
     * requests are dropped here.
     */
    class WrapperResponseListener implements StatusApi.ActionListener {

        @Override
        public void onResponse(RequestUrl requestUrl, StatusApi.ActionResult answer) {
            if (requestUrl instanceof ZcAddUrl) {
                Message message = new Message();
                message.what = 0;
                message.obj = answer;
                handler.sendMessage(message);
            }
        }

    }

    /**
     * Both listeners are created with the instance and passed to every StatusApi call, and they
     * reach handler through the enclosing card when a reply arrives.
     */
    protected WrapperStatusListener statusListener = new WrapperStatusListener();
    protected WrapperResponseListener responseListener = new WrapperResponseListener();
}

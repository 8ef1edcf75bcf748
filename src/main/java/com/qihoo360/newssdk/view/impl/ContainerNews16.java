/*
 * Renders one news card: a title, a large image sized from a "size=WxH" hint in its url, and like,
 * bury, comment, favourite and share controls. updateView binds a NewsCardItem, sizes the image,
 * wires the click listeners, starts the image load and asks StatusApi for server counts; it must
 * run on the main thread. Network replies reach the two StatusApi listeners, which post messages
 * to NewsHandler, and NewsHandler updates the counts and the bound item. Like, bury and favourite
 * state lives in ActionState, keyed by uniqueId or rawUrl, so icons are read from it again on
 * bind, resume and theme change. Theme colors and icons come from the TypedArray of sceneTheme.
 */
package com.qihoo360.newssdk.view.impl;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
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

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.qihoo360.newssdk.NewsSDK;
import com.qihoo360.newssdk.NewsSdkResources.AnimRes;
import com.qihoo360.newssdk.NewsSdkResources.ColorRes;
import com.qihoo360.newssdk.NewsSdkResources.DrawableRes;
import com.qihoo360.newssdk.NewsSdkResources.IdRes;
import com.qihoo360.newssdk.NewsSdkResources.LayoutRes;
import com.qihoo360.newssdk.NewsSdkResources.StyleableRes;
import com.qihoo360.newssdk.api.EventReporter;
import com.qihoo360.newssdk.api.StatusApi;
import com.qihoo360.newssdk.net.report.ReportItem;
import com.qihoo360.newssdk.url.request.RequestUrl;
import com.qihoo360.newssdk.url.request.impl.ZcAddUrl;
import com.qihoo360.newssdk.feed.item.FeedItem;
import com.qihoo360.newssdk.template.model.NewsCardItem;
import com.qihoo360.newssdk.export.FavouriteInterface;
import com.qihoo360.newssdk.page.host.PageLifecycleRegistry;
import com.qihoo360.newssdk.cache.display.ImageLoadHelper;
import com.qihoo360.newssdk.cache.display.ImageOptions;
import com.qihoo360.newssdk.share.ShareData;
import com.qihoo360.newssdk.share.ShareDialog;
import com.qihoo360.newssdk.share.ShareHelper;
import com.qihoo360.newssdk.cache.action.ActionState;
import com.qihoo360.newssdk.cache.ExposureReporter;
import com.qihoo360.newssdk.util.BundleUtils;
import com.qihoo360.newssdk.util.DensityUtils;
import com.qihoo360.newssdk.util.ImageUtils;
import com.qihoo360.newssdk.util.InstallCountFormatter;
import com.qihoo360.newssdk.util.LogUtils;
import com.qihoo360.newssdk.util.NetworkUtils2;
import com.qihoo360.newssdk.util.StringUtils;
import com.qihoo360.newssdk.view.BaseNewsView;
import com.qihoo360.newssdk.view.launch.PageLauncher;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Card view bound to one NewsCardItem at a time. template is null until updateView accepts an
 * item, and the click listeners, updateActionColors and onThemeChanged read it directly, so they
 * expect updateView to have run.
 */
public class ContainerNews16 extends BaseNewsView {
    /**
     * Read once when the class loads; it only gates the debug logs in onPause and onResume.
     */
    private static final boolean debugEnabled = NewsSDK.isDebug();

    /**
     * The bound item. updateView replaces it only when a different NewsCardItem arrives; the
     * handler, the click listeners and the comment-url swap change its fields in place.
     */
    NewsCardItem template;

    private TextView titleView;
    ImageView imageView;
    View loadingView;
    private RelativeLayout likesContainer;
    private ImageView commentImage;
    private ImageView repostImage;
    ViewGroup repostLayout;
    private ViewGroup rootLayout;

    /**
     * Uptime in milliseconds of the last root tap that was accepted; read together with
     * clickInterval to drop repeat taps.
     */
    long lastClickTime;
    /**
     * Smallest gap in milliseconds between two accepted root taps.
     */
    long clickInterval = 500l;

    /**
     * 自定义Handler防止内存泄漏
     */
    private NewsHandler handler = new NewsHandler(this);

    /**
     * Created by a field initializer with the no-argument Handler constructor, so it is bound to
     * the Looper of the thread that constructs the view, and replies are handled there. what 0
     * carries the ActionResult of the last sendAction; what 1 carries the VoteItem list from
     * getStatus.
     */
    private static class NewsHandler extends Handler {
        WeakReference<ContainerNews16> newsRef;

        public NewsHandler(ContainerNews16 news) {
            newsRef = new WeakReference<ContainerNews16>(news);
        }

        @Override
        public void handleMessage(Message msg) {
            // If the view has already been collected, the message is dropped and nothing changes.
            final ContainerNews16 news = newsRef.get();
            if (news != null) {
                switch (msg.what) {
                    case 0:
                        StatusApi.ActionResult result = (StatusApi.ActionResult) msg.obj;
                        int opType = news.opType;
                        // A successful like (1) or cancel-like (3) takes the server count from
                        // result.data for both the text and the stored likeCount. For example,
                        // data "12" shows the formatted 12 and sets likeCount to "12". The changed
                        // item is then passed to ExposureReporter.update.
                        if (result != null && result.errno == 0 && (opType == 1 || opType == 3)) {
                            news.likesNum.setText(InstallCountFormatter.formatInstallCount(news.getContext(), Long.valueOf(result.data).longValue()));
                            news.template.likeCount = result.data;
                            ExposureReporter.update(news.template);
                        } else if ((result == null || result.errno != 0) && opType == 1) {
                            news.likesNum.setText(InstallCountFormatter.formatInstallCount(news.getContext(), Long.valueOf(news.template.likeCount).longValue() + 1));
                        } else if ((result == null || result.errno != 0) && opType == 3) {
                            news.likesNum.setText(InstallCountFormatter.formatInstallCount(news.getContext(), Long.valueOf(news.template.likeCount).longValue()));
                        }

                        // The same rules apply to bury (2) and cancel-bury (4), using buryNum and
                        // dislikeCount. Because opType holds one value, at most one of the two
                        // blocks acts on a reply.
                        if (result != null && result.errno == 0 && (opType == 2 || opType == 4)) {
                            news.buryNum.setText(InstallCountFormatter.formatInstallCount(news.getContext(), Long.valueOf(result.data).longValue()));
                            news.template.dislikeCount = result.data;
                            ExposureReporter.update(news.template);
                        } else if ((result == null || result.errno != 0) && opType == 2) {
                            news.buryNum.setText(InstallCountFormatter.formatInstallCount(news.getContext(), Long.valueOf(news.template.dislikeCount).longValue() + 1));
                        } else if ((result == null || result.errno != 0) && opType == 4) {
                            news.buryNum.setText(InstallCountFormatter.formatInstallCount(news.getContext(), Long.valueOf(news.template.dislikeCount).longValue()));
                        }

                        // Colors are applied again after every reply, because the highlight
                        // depends on the current ActionState.
                        news.updateActionColors(news.sceneTheme);
                        break;
                    case 1:
                        // Only a list of exactly one VoteItem is used; a list of any other size
                        // leaves the view unchanged.
                        List<StatusApi.VoteItem> vlist = (List<StatusApi.VoteItem>) msg.obj;
                        if (vlist.size() == 1) {
                            // When the server reports "0" for both counts, the item's own counts
                            // are shown and nothing is stored. For example, praise "0" and
                            // criticize "0" with likeCount "5" shows 5.
                            if (vlist.get(0).praise.equals("0") && vlist.get(0).criticize.equals("0")) {
                                news.likesNum.setText(InstallCountFormatter.formatInstallCount(news.getContext(), Long.valueOf(news.template.likeCount).longValue()));
                                news.buryNum.setText(InstallCountFormatter.formatInstallCount(news.getContext(), Long.valueOf(news.template.dislikeCount).longValue()));
                            } else {
                                // Otherwise the server counts are shown and copied into the item.
                                // Long.valueOf throws if praise or criticize is not a decimal
                                // number.
                                news.likesNum.setText(InstallCountFormatter.formatInstallCount(news.getContext(), Long.valueOf(vlist.get(0).praise).longValue()));
                                news.buryNum.setText(InstallCountFormatter.formatInstallCount(news.getContext(), Long.valueOf(vlist.get(0).criticize).longValue()));
                                news.template.likeCount = vlist.get(0).praise;
                                news.template.dislikeCount = vlist.get(0).criticize;
                                ExposureReporter.update(news.template);
                            }
                            news.updateActionColors(news.sceneTheme);
                        }

                        break;
                    default:
                        break;
                }
            }
        }
    }

    ImageView likesImage;
    private RelativeLayout buryContainer;
    ImageView buryImage;
    private RelativeLayout commentContainer;
    TextView likesNum;
    private TextView commentNum;
    TextView buryNum;
    private ViewGroup favoriteLayout;
    ImageView favoriteImage;
    TextView likesAddone;
    TextView buryAddone;

    /**
     * The XML-inflation constructors only pass their arguments through to BaseNewsView.
     */
    public ContainerNews16(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ContainerNews16(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public ContainerNews16(Context context, FeedItem f) {
        super(context, f);
    }

    /**
     * Wall-clock time of the last toast that was shown; the starting value 0 lets the first toast
     * through.
     */
    long lastToastTime = 0;

    /**
     * Returns null until updateView has bound a NewsCardItem.
     */
    @Override
    public FeedItem getTemplate() {
        return template;
    }

    /**
     * Holds the operation of the most recent sendAction of this view. 1 is like, 2 is bury, 3 is
     * cancel like, 4 is cancel bury. NewsHandler reads it when a
     * reply arrives to decide which count the reply belongs to.
     */
    int opType;
    /**
     * Pixel size parsed by parseImageSize from the image url. A 0 in either field means the size
     * is unknown, which selects WRAP_CONTENT height and the placeholder icon.
     */
    int imageWidth = 0;
    int imageHeight = 0;

    /**
     * Inflates the layout into this view and caches its child views. Sharing and favourite
     * controls are shown or hidden according to what NewsSDK reports as supported.
     */
    @Override
    public void initView(final FeedItem f) {
        inflate(getContext(), LayoutRes.newssdk_container_news_16, this);

        rootLayout = (ViewGroup) findViewById(IdRes.news_root_layout_16);
        titleView = (TextView) findViewById(IdRes.beauty_title_16);

        imageView = (ImageView) findViewById(IdRes.beauty_image_16A);
        loadingView = findViewById(IdRes.newssdk_imag_loading_16);

        likesContainer = (RelativeLayout) findViewById(IdRes.action_likes_container_16);
        likesImage = (ImageView) findViewById(IdRes.action_likes_image_16);
        likesNum = (TextView) findViewById(IdRes.likes_num_16);
        buryContainer = (RelativeLayout) findViewById(IdRes.action_bury_container_16);
        buryImage = (ImageView) findViewById(IdRes.action_bury_image_16);
        buryNum = (TextView) findViewById(IdRes.bury_num_16);

        commentContainer = (RelativeLayout) findViewById(IdRes.action_comment_container_16);
        commentImage = (ImageView) findViewById(IdRes.action_comment_image_16);
        commentNum = (TextView) findViewById(IdRes.comment_num_16);

        favoriteImage = (ImageView) findViewById(IdRes.action_favorite_16);
        repostImage = (ImageView) findViewById(IdRes.action_repost_16);
        favoriteLayout = (ViewGroup) findViewById(IdRes.action_favoritelayout_16);
        repostLayout = (ViewGroup) findViewById(IdRes.action_repostlayout_16);

        // Sharing needs both a supported share version and a registered share interface. If either
        // is missing, both the icon and its tap area are hidden.
        boolean shareSupported = NewsSDK.isSupportShareV1() || NewsSDK.isSupportShareV2();
        if (shareSupported) {
            shareSupported = NewsSDK.getShareInterface() != null;
        }
        if (!shareSupported) {
            repostImage.setVisibility(View.GONE);
            repostLayout.setVisibility(View.GONE);
        }


        boolean favouriteSupported = NewsSDK.isSupportFavourite();
        if (favouriteSupported) {
            favouriteSupported = NewsSDK.getFavouriteInterface() != null;
        }
        // Favourite controls are only ever made visible here. When favourites are unsupported,
        // they keep the visibility the layout gives them.
        if (favouriteSupported) {
            favoriteImage.setVisibility(View.VISIBLE);
            favoriteLayout.setVisibility(View.VISIBLE);
        }

        likesAddone = (TextView) findViewById(IdRes.likes_addone_16);
        buryAddone = (TextView) findViewById(IdRes.bury_addone_16);

        // Loaded once here and reused for every +1 and -1 label animation.
        addScoreAnim = AnimationUtils.loadAnimation(getContext(), AnimRes.newssdk_add_score_anim);
    }


    /**
     * Shows the comment count and the title of the bound item. The comment count is parsed with
     * Long.valueOf, so a non-numeric value throws. A missing title hides the title view. It is
     * called on bind, on resume, on theme change and on each article open.
     */
    final void refreshTitleAndComment() {
        if (commentNum != null && !TextUtils.isEmpty(template.commentCount)) {
            commentNum.setText(InstallCountFormatter.formatInstallCount(getContext(), Long.valueOf(template.commentCount).longValue()));
        }
        if (titleView != null) {
            if (template != null && !TextUtils.isEmpty(template.title)) {
                titleView.setText(template.title);
            } else {
                titleView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Shows the stored counts at once, then asks StatusApi for the server counts; that reply comes
     * back through statusListener as a what 1 message. An empty count leaves its text as it was.
     */
    private void refreshCounts() {
        if (likesNum != null && !TextUtils.isEmpty(template.likeCount)) {
            likesNum.setText(InstallCountFormatter.formatInstallCount(getContext(), Long.valueOf(template.likeCount).longValue()));
        }
        if (buryNum != null && !TextUtils.isEmpty(template.dislikeCount)) {
            buryNum.setText(InstallCountFormatter.formatInstallCount(getContext(), Long.valueOf(template.dislikeCount).longValue()));
        }

        StatusApi.getStatus(getContext(), template.rawUrl, statusListener);
    }

    /**
     * 显示提示，两次提示间隔至少2秒
     */
    private void showToast(String message) {
        // The gap is taken as an absolute value. For example, with toasts requested at 10000 ms
        // and 11500 ms, the second is skipped and lastToastTime stays 10000.
        long currentTime = System.currentTimeMillis();
        if (Math.abs(currentTime - lastToastTime) >= 2000L) {
            lastToastTime = currentTime;
            LayoutInflater inflater = LayoutInflater.from(getContext());
            View layout = inflater.inflate(LayoutRes.newssdk_toast_layout,
                    (ViewGroup) findViewById(IdRes.news_toast_layout));
            TextView textView = (TextView) layout.findViewById(IdRes.news_toast_text);
            textView.setText(message);
            // The toast shows the custom layout centred on the screen for the short duration.
            Toast toast = new Toast(getContext());
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.setDuration(Toast.LENGTH_SHORT);
            toast.setView(layout);
            toast.show();
        }
    }


    /**
     * Forwards getStatus replies to the handler as what 1, so NewsHandler updates the counts on
     * the handler's thread instead of in the callback.
     */
    class WrapperStatusListener implements StatusApi.StatusListener {

        private WrapperStatusListener() {
        }

        @Override
        public void onStatus(final RequestUrl request, List<StatusApi.VoteItem> vlist) {
            Message m = new Message();
            m.what = 1;
            m.obj = vlist;
            handler.sendMessage(m);
        }
    }

    /**
     * Forwards sendAction replies as what 0, but only when the request is a ZcAddUrl. Replies to
     * any other request type are dropped.
     */
    class WrapperResponseListener implements StatusApi.ActionListener {

        private WrapperResponseListener() {
        }

        @Override
        public void onResponse(final RequestUrl request, StatusApi.ActionResult result) {
            if (request instanceof ZcAddUrl) {
                Message m = new Message();
                m.what = 0;
                m.obj = result;
                handler.sendMessage(m);
            }
        }
    }

    /**
     * One instance of each listener per view, shared by every request this view sends.
     */
    protected WrapperStatusListener statusListener = new WrapperStatusListener();
    protected WrapperResponseListener responseListener = new WrapperResponseListener();

    /**
     * Returns early for null, for anything that is not a NewsCardItem, and for the item already
     * bound, so binding the same object again does nothing; onResume is the refresh path.
     * Otherwise it runs in this order: size the image, register the lifecycle listener, check the
     * thread, wire the listeners, set the icons, load the image, then refresh the text, counts and
     * colors.
     */
    @Override
    public void updateView(final FeedItem f) {
        if (f == null || !(f instanceof NewsCardItem) || template == f) {
            return;
        }

        template = (NewsCardItem) f;

        String imageDesc = null;
        // bigImage takes priority over imageUrls for the size hint, the same order used below to
        // choose which url is loaded.
        if (!TextUtils.isEmpty(template.bigImage)) {
            imageDesc = template.bigImage;
            parseImageSize(imageDesc);
        } else if (!TextUtils.isEmpty(template.imageUrls)) {
            imageDesc = template.imageUrls;
            parseImageSize(imageDesc);
        }

        // 获取屏幕宽高
        final int screenWidth = DensityUtils.getScreenWidth(getContext());
        // Kept in a field because the image listeners read it when the bitmap arrives.
        screenHeight = DensityUtils.getScreenHeight(getContext());

        // 根据尺寸计算缩放比例，重置imageView尺寸
        ViewGroup.LayoutParams params = imageView.getLayoutParams();
        // The width always fills the parent; only the height is computed.
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;

        // The height keeps the image's aspect ratio across the screen width minus a 15dp margin on
        // each side, and is capped at 60% of the screen height. Example: a 1080x1920 screen, a
        // 45px margin and size=600x1200 give (1080-90)*1200/600 = 1980, which is above 1152, so
        // the height is 1152 and imageHeightCapped is true. With size=600x400 the height is 660
        // and is not capped.
        if (imageWidth != 0 && imageHeight != 0) {
            int leftMargin = DensityUtils.dip2px(getContext(), 15.0f);
            // 计算imageView缩放后的高度
            imageDisplayHeight = (screenWidth - leftMargin * 2) * imageHeight / imageWidth;
            // 限制imageView高度最大为屏幕高度60%
            if (imageDisplayHeight > screenHeight * .6) {
                params.height = (int) (screenHeight * .6);
                imageHeightCapped = true;
            } else {
                params.height = imageDisplayHeight;
                imageHeightCapped = false;
            }
        } else {
            // With the size unknown, the view takes its height from its content.
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            imageHeightCapped = false;
        }
        imageView.setLayoutParams(params);

        // Registers this view with PageLifecycleRegistry under the item's scene, subscene and
        // uniqueId.
        PageLifecycleRegistry.registerLifecycleListener(template.scene,
                template.subscene,
                template.uniqueId, this);


        // The thread check runs only after the layout params and the registration above have
        // already been applied.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new RuntimeException("must called in Main thread");
        }

        if (rootLayout != null) {
            // A root tap opens the article, but taps that come within clickInterval of the last
            // accepted tap are ignored. For taps at 1000, 1300 and 1600 ms: 1000 is accepted; 1300
            // is dropped because 300 < 500, and lastClickTime stays 1000; 1600 is accepted because
            // 600 >= 500.
            rootLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    long currentTime = SystemClock.uptimeMillis();
                    boolean flagDoubleClick = (Math.abs(currentTime
                            - lastClickTime) < clickInterval) ? true : false;
                    if (!flagDoubleClick) {
                        lastClickTime = currentTime;
                    }
                    if (!flagDoubleClick) {
                        if (template != null) {
                            // The item is marked read (nativeTextStyle 1) before the refresh, so
                            // updateActionColors picks the read title color. Then the article is
                            // opened and the click is reported.
                            template.nativeTextStyle = 1;
                            ExposureReporter.update(template);
                            refreshTitleAndComment();
                            updateActionColors(sceneTheme);
                            PageLauncher.openArticle(getContext(), template);
                            EventReporter.reportClick(getContext(), template, null);
                        }
                    }
                }
            });
        }

        if (likesContainer != null) {
            // Like tap. ActionState holds one state per uniqueId: 0 for none, 1 for liked, 2 for
            // buried. From 0 the tap likes, from 1 it cancels the like, and while the item is
            // buried it is refused.
            likesContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (ActionState.getLikeState(template.uniqueId) != 2) {

                        // ActionState is updated before anything else, so the icon, the colors and
                        // any later updateActionColors already see the new state before the
                        // network reply arrives.
                        if (ActionState.getLikeState(template.uniqueId) == 0) {//点赞
                            ActionState.setLikeState(template.uniqueId, 1);
                            likesNum.setTextColor(getResources().getColor(ColorRes.likes_bury_num));
                            likesImage.setImageResource(DrawableRes.newssdk_hand_up_selected);
                            Animation likeBuryAnim = AnimationUtils.loadAnimation(getContext(), AnimRes.newssdk_zancai_in_out);
                            likeBuryAnim.setFillAfter(true);
                            likesImage.startAnimation(likeBuryAnim);

                            //加1效果
                            likesAddone.setText("+1");

                            // Stops any bury label animation that is still running, since both
                            // labels share addScoreAnim.
                            buryAddone.clearAnimation();
                            likesAddone.setVisibility(View.VISIBLE);
                            likesAddone.startAnimation(addScoreAnim);
                            // Hides the label after 500 ms. The Handler is created on the thread
                            // that runs the click.
                            new Handler().postDelayed(new Runnable() {
                                public void run() {
                                    likesAddone.setVisibility(View.GONE);
                                }
                            }, 500);

                            // Online, opType records the operation so NewsHandler knows which
                            // count the reply belongs to. Offline, the count shown is the stored
                            // likeCount plus one (an empty value counts as 0), and it is saved
                            // through ActionState.setLikeCount; template.likeCount is unchanged.
                            // For example, likeCount "7" shows 8.
                            if (NetworkUtils2.isNetworkAvailable(getContext())) {
                                opType = 1;
                                StatusApi.sendAction(getContext(), template.rawUrl, template.ucheck, "list", opType, responseListener);
                            } else {
                                long likes = TextUtils.isEmpty(template.likeCount) ? 0 : Long.valueOf(template.likeCount).longValue();
                                likesNum.setText(InstallCountFormatter.formatInstallCount(getContext(), likes + 1));

                                ActionState.setLikeCount(template.uniqueId, (int) likes + 1);
                            }

                        } else if (ActionState.getLikeState(template.uniqueId) == 1) {//取消赞
                            // Cancelling a like sets the state back to 0 and restores the normal
                            // color and icon before the animation starts.
                            ActionState.setLikeState(template.uniqueId, 0);
                            likesNum.setTextColor(getResources().getColor(ColorRes.likes_bury_num_normal));
                            likesImage.setImageResource(DrawableRes.newssdk_hand_up);
                            Animation likeBuryAnim = AnimationUtils.loadAnimation(getContext(), AnimRes.newssdk_zancai_in_out);
                            likeBuryAnim.setFillAfter(true);
                            likesImage.startAnimation(likeBuryAnim);

                            // onThemeChanged replaces the unselected like icon just set with the
                            // theme's drawable, and applies the colors again.
                            onThemeChanged();

                            //减1效果
                            likesAddone.setText("-1");

                            likesAddone.setVisibility(View.VISIBLE);
                            likesAddone.startAnimation(addScoreAnim);
                            new Handler().postDelayed(new Runnable() {
                                public void run() {
                                    likesAddone.setVisibility(View.GONE);
                                }
                            }, 500);
                            // Online, the cancel is sent with opType 3. Offline, the stored
                            // likeCount is shown unchanged and saved through ActionState.
                            if (NetworkUtils2.isNetworkAvailable(getContext())) {
                                opType = 3;
                                StatusApi.sendAction(getContext(), template.rawUrl, template.ucheck, "list", opType, responseListener);
                            } else {
                                long likes = TextUtils.isEmpty(template.likeCount) ? 0 : Long.valueOf(template.likeCount).longValue();
                                likesNum.setText(InstallCountFormatter.formatInstallCount(getContext(), likes));
                                ActionState.setLikeCount(template.uniqueId, (int) likes);
                            }
                        }
                    } else if (ActionState.getLikeState(template.uniqueId) == 1) {//赞过
                        showToast("\u60a8\u5df2\u7ecf\u8d5e\u8fc7");
                        StatusApi.getStatus(getContext(), template.rawUrl, statusListener);
                    } else if (ActionState.getLikeState(template.uniqueId) == 2) {//踩过
                        showToast("\u60a8\u5df2\u7ecf\u8e29\u8fc7");
                        StatusApi.getStatus(getContext(), template.rawUrl, statusListener);
                    }
                }
            });
        }

        if (buryContainer != null) {
            // The bury tap mirrors the like tap with the states swapped: from 0 it buries (state
            // 2), from 2 it cancels the bury, and while the item is liked it is refused.
            buryContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (ActionState.getLikeState(template.uniqueId) != 1) {
                        if (ActionState.getLikeState(template.uniqueId) == 0) {//踩新闻
                            ActionState.setLikeState(template.uniqueId, 2);
                            buryNum.setTextColor(getResources().getColor(ColorRes.likes_bury_num));
                            buryImage.setImageResource(DrawableRes.newssdk_hand_down_selected);
                            Animation likeBuryAnim = AnimationUtils.loadAnimation(getContext(), AnimRes.newssdk_zancai_in_out);
                            likeBuryAnim.setFillAfter(true);
                            buryImage.startAnimation(likeBuryAnim);

                            //加1效果
                            buryAddone.setText("+1");

                            // Stops any like label animation that is still running before the bury
                            // label uses the shared animation.
                            likesAddone.clearAnimation();
                            buryAddone.setVisibility(View.VISIBLE);
                            buryAddone.startAnimation(addScoreAnim);
                            new Handler().postDelayed(new Runnable() {
                                public void run() {
                                    buryAddone.setVisibility(View.GONE);
                                }
                            }, 500);
                            // Online, a bury is sent with opType 2. Offline, dislikeCount is
                            // parsed, shown plus one and saved through ActionState.setBuryCount;
                            // dislikeCount itself stays as it was.
                            if (NetworkUtils2.isNetworkAvailable(getContext())) {
                                opType = 2;
                                StatusApi.sendAction(getContext(), template.rawUrl, template.ucheck, "list", opType, responseListener);
                            } else {
                                buryNum.setText(InstallCountFormatter.formatInstallCount(getContext(), Long.valueOf(template.dislikeCount).longValue() + 1));
                                ActionState.setBuryCount(template.uniqueId, Integer.valueOf(template.dislikeCount).intValue() + 1);
                            }

                        } else if (ActionState.getLikeState(template.uniqueId) == 2) {//取消踩
                            ActionState.setLikeState(template.uniqueId, 0);
                            buryNum.setTextColor(getResources().getColor(ColorRes.likes_bury_num_normal));
                            buryImage.setImageResource(DrawableRes.newssdk_hand_down);
                            Animation likeBuryAnim = AnimationUtils.loadAnimation(getContext(), AnimRes.newssdk_zancai_in_out);
                            likeBuryAnim.setFillAfter(true);
                            buryImage.startAnimation(likeBuryAnim);

                            onThemeChanged();

                            //减1效果
                            buryAddone.setText("-1");

                            buryAddone.setVisibility(View.VISIBLE);
                            buryAddone.startAnimation(addScoreAnim);
                            new Handler().postDelayed(new Runnable() {
                                public void run() {
                                    buryAddone.setVisibility(View.GONE);
                                }
                            }, 500);
                            // Online, the cancel is sent with opType 4. Offline, the stored
                            // dislikeCount is shown unchanged and saved through ActionState.
                            if (NetworkUtils2.isNetworkAvailable(getContext())) {
                                opType = 4;
                                StatusApi.sendAction(getContext(), template.rawUrl, template.ucheck, "list", opType, responseListener);
                            } else {
                                buryNum.setText(InstallCountFormatter.formatInstallCount(getContext(), Long.valueOf(template.dislikeCount).longValue()));
                                ActionState.setBuryCount(template.uniqueId, Integer.valueOf(template.dislikeCount).intValue());
                            }
                        }

                    } else if (ActionState.getLikeState(template.uniqueId) == 1) {//赞过
                        showToast("\u60a8\u5df2\u7ecf\u8d5e\u8fc7");
                        StatusApi.getStatus(getContext(), template.rawUrl, statusListener);
                    } else if (ActionState.getLikeState(template.uniqueId) == 2) {//踩过
                        showToast("\u60a8\u5df2\u7ecf\u8e29\u8fc7");
                        StatusApi.getStatus(getContext(), template.rawUrl, statusListener);
                    }
                }
            });
        }

        if (commentContainer != null) {
            // A comment tap marks the item read like a root tap does, then opens the article with
            // a comment anchor appended to its url.
            commentContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (template != null) {
                        template.nativeTextStyle = 1;
                        ExposureReporter.update(template);
                        refreshTitleAndComment();
                        updateActionColors(sceneTheme);
                        // The url is changed only for the openArticle call and restored right
                        // after, so the item and the click report keep the plain url. The suffix
                        // check stops the anchor from being added twice.
                        String tmpUrlString = template.url;
                        if (!template.url.endsWith("#QIHOO360COMMENT")) {
                            template.url = template.url + "#QIHOO360COMMENT";
                        }
                        PageLauncher.openArticle(getContext(), template);
                        template.url = tmpUrlString;
                        // The click is reported with an extra where=comment parameter, which tells
                        // it apart from a root tap.
                        EventReporter.reportClick(getContext(), template, "&where=comment");

                    }

                }
            });
        }

        if (favoriteLayout != null) {
            // The favourite tap toggles the state stored under rawUrl between 1 and 0, and tells
            // the host through FavouriteInterface add or delete, passing the item as a Bundle. Any
            // other stored value makes the tap do nothing.
            favoriteLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    FavouriteInterface favoriteInface = NewsSDK.getFavouriteInterface();
                    if (ActionState.getFavouriteState(template.rawUrl) == 1) {
                        favoriteImage.setImageResource(DrawableRes.newssdk_favorite_normal);
                        ActionState.setFavouriteState(template.rawUrl, 0);
                        if (favoriteInface != null && template != null) {
                            favoriteInface.delete(BundleUtils.newsToBundle(template));
                        }
                    } else if (ActionState.getFavouriteState(template.rawUrl) == 0) {
                        favoriteImage.setImageResource(DrawableRes.newssdk_favorite_pressed);
                        ActionState.setFavouriteState(template.rawUrl, 1);
                        if (favoriteInface != null && template != null) {
                            favoriteInface.add(BundleUtils.newsToBundle(template));
                        }
                    }
                }
            });
        }

        if (repostLayout != null) {
            // The share tap builds ShareData from the item and opens the share dialog anchored on
            // repostLayout. Any exception is printed and the tap has no other effect.
            repostLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        try {
                            ShareData data = new ShareData();
                            // Channel "beauty" maps to type "beauty" and "pic" maps to "funpic";
                            // any other channel leaves the type unset.
                            if (!TextUtils.isEmpty(template.channel)) {
                                if (template.channel.equals("beauty")) {
                                    data.type = "beauty";
                                } else if (template.channel.equals("pic")) {
                                    data.type = "funpic";
                                }
                            }
                            data.title = template.title;
                            data.from = template.feedType;
                            data.shareUrl = template.url + "&act=share&to=urlshare";
                            data.url = template.url;
                            // The share image is bigImage when present, otherwise whatever
                            // ShareHelper.trimAtPipe returns for imageUrls.
                            if (!TextUtils.isEmpty(template.bigImage)) {
                                data.firstImageUrl = template.bigImage;
                            } else {
                                data.firstImageUrl = ShareHelper.trimAtPipe(template.imageUrls);
                            }

                            // The item's page, subpage, referring page and scene type identifiers
                            // are copied into a ReportItem that travels with the share.
                            ReportItem sourceInfo = new ReportItem();
                            sourceInfo.pageId = template.scene;
                            sourceInfo.subPageId = template.subscene;
                            sourceInfo.referPageId = template.referScene;
                            sourceInfo.referSubPageId = template.referSubscene;
                            sourceInfo.sceneType = template.stype;

                            data.sourceInfo = sourceInfo;
                            data.tag = "list";
                            ShareDialog.create(getContext(), repostLayout, null, false).show3(data);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }

        // Icons are set from ActionState for the newly bound item, replacing whatever the previous
        // item left in them.
        if (likesImage != null) {
            if (ActionState.getLikeState(template.uniqueId) == 1) {
                likesImage.setImageResource(DrawableRes.newssdk_hand_up_selected);
            } else {
                likesImage.setImageResource(DrawableRes.newssdk_hand_up);
            }
        }
        if (buryImage != null) {
            if (ActionState.getLikeState(template.uniqueId) == 2) {
                buryImage.setImageResource(DrawableRes.newssdk_hand_down_selected);
            } else {
                buryImage.setImageResource(DrawableRes.newssdk_hand_down);
            }
        }
        if (favoriteImage != null && ActionState.getFavouriteState(template.rawUrl) == 1) {
            favoriteImage.setImageResource(DrawableRes.newssdk_favorite_pressed);
        } else if (favoriteImage != null && ActionState.getFavouriteState(template.rawUrl) == 0) {
            favoriteImage.setImageResource(DrawableRes.newssdk_favorite_normal);
        }

        if (imageView != null) {
            // Loads bigImage, or else the first '|'-separated entry of imageUrls, into imageView.
            // The listener shows loadingView while the load runs and hides it on cancel, failure
            // or completion.
            if (template != null && !TextUtils.isEmpty(template.bigImage)) {
                ImageLoadHelper.getInstance();
                String url = template.bigImage;
                ImageView ts = imageView;
                ImageLoadHelper.displayWithListener(url, ts, ImageOptions.getDefaultOptions(),
                        new SimpleImageLoadingListener() {
                            @Override
                            public void onLoadingStarted(String imageUri, View view) {
                                super.onLoadingStarted(imageUri, view);
                                // The placeholder is used only when the size is unknown, which is
                                // when the view's height is WRAP_CONTENT.
                                if (imageWidth == 0 || imageHeight == 0) {
                                    imageView.setImageResource(DrawableRes.newssdk_large_default_icon);
                                }
                                loadingView.setVisibility(View.VISIBLE);
                            }

                            @Override
                            public void onLoadingCancelled(String imageUri, View view) {
                                super.onLoadingCancelled(imageUri, view);
                                loadingView.setVisibility(View.GONE);
                            }

                            @Override
                            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                                super.onLoadingFailed(imageUri, view, failReason);
                                loadingView.setVisibility(View.GONE);
                            }

                            @Override
                            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                super.onLoadingComplete(imageUri, view, loadedImage);
                                // When the height was capped, the bitmap height is scaled by
                                // 0.6*screenHeight/imageDisplayHeight, for example 1152/1980 ≈
                                // 0.58. If scaling returns null, the original bitmap is shown.
                                // These fields hold the values from the latest updateView.
                                if (loadedImage != null && imageHeightCapped) {
                                    float scale = (float) (0.6 * screenHeight) / imageDisplayHeight;
                                    Bitmap scaledBitmap = ImageUtils.scaleBitmapHeight(loadedImage, scale);
                                    if (scaledBitmap != null) {
                                        imageView.setImageBitmap(scaledBitmap);
                                    } else {
                                        imageView.setImageBitmap(loadedImage);
                                    }
                                } else {
                                    imageView.setImageBitmap(loadedImage);
                                }
                                loadingView.setVisibility(View.GONE);
                            }
                        }, getTemplate().scene, getTemplate().subscene);
            } else if (template != null && !TextUtils.isEmpty(template.imageUrls)) {
                // The same listener logic applies to the first entry of imageUrls; an empty split
                // list loads nothing.
                List<String> urls = StringUtils.split(template.imageUrls, "|");
                if (urls.size() > 0) {
                    ImageLoadHelper.getInstance();
                    String url = urls.get(0);
                    ImageView ts = imageView;
                    ImageLoadHelper.displayWithListener(url, ts, ImageOptions.getDefaultOptions(),
                            new SimpleImageLoadingListener() {
                                @Override
                                public void onLoadingStarted(String imageUri, View view) {
                                    super.onLoadingStarted(imageUri, view);
                                    if (imageWidth == 0 || imageHeight == 0) {
                                        imageView.setImageResource(DrawableRes.newssdk_large_default_icon);
                                    }
                                    loadingView.setVisibility(View.VISIBLE);
                                }

                                @Override
                                public void onLoadingCancelled(String imageUri, View view) {
                                    super.onLoadingCancelled(imageUri, view);
                                    loadingView.setVisibility(View.GONE);
                                }

                                @Override
                                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                                    super.onLoadingFailed(imageUri, view, failReason);
                                    loadingView.setVisibility(View.GONE);
                                }

                                @Override
                                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                    super.onLoadingComplete(imageUri, view, loadedImage);
                                    if (loadedImage != null && imageHeightCapped) {
                                        float scale = (float) (0.6 * screenHeight) / imageDisplayHeight;
                                        Bitmap scaledBitmap = ImageUtils.scaleBitmapHeight(loadedImage, scale);
                                        if (scaledBitmap != null) {
                                            imageView.setImageBitmap(scaledBitmap);
                                        } else {
                                            imageView.setImageBitmap(loadedImage);
                                        }
                                    } else {
                                        imageView.setImageBitmap(loadedImage);
                                    }
                                    loadingView.setVisibility(View.GONE);
                                }


                            }, getTemplate().scene, getTemplate().subscene);
                }
            }
        }

        // Text, counts, colors and themed icons are refreshed last, after the listeners are wired
        // and the image load has started; refreshCounts also starts the server count request.
        refreshTitleAndComment();
        refreshCounts();
        updateActionColors(sceneTheme);
        onThemeChanged();
    }

    /**
     * The like and bury numbers use the highlight color while their action is active. Otherwise
     * they use the normal color, which the theme's second-level color overrides when it is not 0.
     * The title color follows nativeTextStyle: 0 is unread, 1 is read, and any other value leaves
     * it unchanged.
     */
    protected final void updateActionColors(int theme) {
        if (likesNum != null) {
            if (ActionState.getLikeState(template.uniqueId) == 1) {
                likesNum.setTextColor(getResources().getColor(ColorRes.likes_bury_num));
            } else {
                likesNum.setTextColor(getResources().getColor(ColorRes.likes_bury_num_normal));
                int themeFontColor = getThemeSecordLevelColor(getContext(), theme);
                if (themeFontColor != 0) {
                    likesNum.setTextColor(themeFontColor);
                }
            }
        }
        if (buryNum != null) {
            if (ActionState.getLikeState(template.uniqueId) == 2) {
                buryNum.setTextColor(getResources().getColor(ColorRes.likes_bury_num));
            } else {
                buryNum.setTextColor(getResources().getColor(ColorRes.likes_bury_num_normal));
                int themeFontColor = getThemeSecordLevelColor(getContext(), theme);
                if (themeFontColor != 0) {
                    buryNum.setTextColor(themeFontColor);
                }
            }
        }
        switch (template.nativeTextStyle) {
            case 0:
                if (titleView != null && !TextUtils.isEmpty(template.title)) {
                    // These fixed colors stay in effect when the theme lookup returns 0.
                    titleView.setTextColor(Color.parseColor("#2c2c2c"));
                    int themeFontColor = getThemeFontColor(getContext(), theme);
                    if (themeFontColor != 0) {
                        titleView.setTextColor(themeFontColor);
                    }
                }
                break;
            case 1:
                if (titleView != null && !TextUtils.isEmpty(template.title)) {
                    titleView.setTextColor(Color.parseColor("#878787"));
                    int themeReadFontColor = getThemeReadFontColor(getContext(), theme);
                    if (themeReadFontColor != 0) {
                        titleView.setTextColor(themeReadFontColor);
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onPause() {
        // Only logs, and only in debug builds.
        if (debugEnabled) {
            LogUtils.logDebug("onPause " + (template != null ? template.title : " unknown"));
        }
    }

    @Override
    public void onResume() {
        if (debugEnabled) {
            LogUtils.logDebug("onResume " + (template != null ? template.title : " unknown"));
        }

        // Before the first bind this does nothing. Otherwise it reads the stored action state
        // again and refreshes the icons, text, colors and themed icons.
        if (template != null) {

            template = template;
            if (likesImage != null) {
                if (ActionState.getLikeState(template.uniqueId) == 1) {
                    likesImage.setImageResource(DrawableRes.newssdk_hand_up_selected);
                } else {
                    likesImage.setImageResource(DrawableRes.newssdk_hand_up);
                }
            }
            if (buryImage != null) {
                if (ActionState.getLikeState(template.uniqueId) == 2) {
                    buryImage.setImageResource(DrawableRes.newssdk_hand_down_selected);
                } else {
                    buryImage.setImageResource(DrawableRes.newssdk_hand_down);
                }
            }
            if (favoriteImage != null && ActionState.getFavouriteState(template.rawUrl) == 1) {
                favoriteImage.setImageResource(DrawableRes.newssdk_favorite_pressed);
            } else if (favoriteImage != null && ActionState.getFavouriteState(template.rawUrl) == 0) {
                favoriteImage.setImageResource(DrawableRes.newssdk_favorite_normal);
            }

            refreshTitleAndComment();
            updateActionColors(sceneTheme);
            onThemeChanged();
            // Called last so the stored counts are shown first; the getStatus request it sends
            // then updates them through NewsHandler.
            refreshCounts();
        }
    }

    /**
     * Loaded in initView and shared by both the +1 and the -1 labels.
     */
    protected Animation addScoreAnim;

    /**
     * screenHeight, imageHeightCapped and imageDisplayHeight are written by updateView and read by
     * the image listeners when a load completes.
     */
    int screenHeight;
    boolean imageHeightCapped;
    int imageDisplayHeight;

    @Override
    public void onDestroy() {
    }

    @Override
    public void onImageEnableChange(boolean enable) {
        if (template != null && !TextUtils.isEmpty(template.bigImage)) {
            ImageLoadHelper.getInstance();
            String url = template.bigImage;
            ImageView ts = imageView;
            ImageLoadHelper.display(url, ts, ImageOptions.getDefaultOptions(),
                    template.scene, template.subscene);

        } else if (template != null && !TextUtils.isEmpty(template.imageUrls)) {
            List<String> urls = StringUtils.split(template.imageUrls, "|");
            if (urls.size() > 0) {
                ImageLoadHelper.getInstance();
                String url = urls.get(0);
                ImageView ts = imageView;
                ImageLoadHelper.display(url, ts, ImageOptions.getDefaultOptions(),
                        template.scene, template.subscene);
            }
        }
    }

    /**
     * This card has no focus behaviour and no timer behaviour.
     */
    @Override
    public void onFocus(boolean hasFocus) {

    }

    @Override
    public void onTimer() {

    }


    /**
     * Parses width and height from the "size=WxH" part of the image url.
     *
     * @param url
     */
    private void parseImageSize(String url) {

        String height = null;
        String width = null;
        // Both sizes are reset to 0 first, so a url without a hint clears the previous item's
        // size. The first "size=WxH" match wins: ".../a.jpg?size=640x480" gives width 640 and
        // height 480. Digits too large for an int make Integer.valueOf throw, and the exception is
        // caught. Because height is assigned before width, such a failure can leave imageHeight
        // set and imageWidth 0, which updateView treats as unknown.
        imageHeight = 0;
        imageWidth = 0;
        try {
            if (url != null) {
                Matcher m = Pattern.compile("size=(\\d+)x(\\d+)").matcher(url);
                if (m.find()) {
                    width = m.group(1);
                    height = m.group(2);
                }
            }
            if (height != null && width != null) {
                imageHeight = Integer.valueOf(height);
                imageWidth = Integer.valueOf(width);
            }
        } catch (Exception e) {
        }
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }


    /**
     * Applies the text colors again, then the themed icons from the TypedArray of sceneTheme; if
     * obtainTypedArray throws, only the text colors change. Every drawable and the comment color
     * are read before recycle, which invalidates the array. A selected like or bury and a pressed
     * favourite keep their fixed drawables; in every other case the themed ones are used.
     */
    @Override
    public void onThemeChanged() {
        refreshTitleAndComment();
        updateActionColors(sceneTheme);

        TypedArray ta = null;
        try {
            ta = getResources().obtainTypedArray(sceneTheme);
        } catch (Exception e) {
        }

        if (ta != null) {
            Drawable likes_drawable = ta
                    .getDrawable(StyleableRes.NewsSDKTheme_newssdk_likes_normal_white);
            Drawable bury_drawable = ta
                    .getDrawable(StyleableRes.NewsSDKTheme_newssdk_bury_normal_white);
            Drawable comment_drawable = ta
                    .getDrawable(StyleableRes.NewsSDKTheme_newssdk_icon_comment_white);
            Drawable share_drawable = ta
                    .getDrawable(StyleableRes.NewsSDKTheme_newssdk_icon_share_normal_white);
            Drawable favorite_drawable = ta
                    .getDrawable(StyleableRes.NewsSDKTheme_newssdk_favorite_normal_white);

            // The comment count color falls back to 0x979797 when the theme lacks the attribute.
            int commentNumColor = ta.getColor(StyleableRes.NewsSDKTheme_newssdk_common_font_color_second_level,
                    0x979797);

            ta.recycle();

            if (likesImage != null) {
                if (ActionState.getLikeState(template.uniqueId) == 1) {
                    likesImage.setImageResource(DrawableRes.newssdk_hand_up_selected);
                } else {
                    likesImage.setImageDrawable(likes_drawable);
                }
            }
            if (buryImage != null) {
                if (ActionState.getLikeState(template.uniqueId) == 2) {
                    buryImage.setImageResource(DrawableRes.newssdk_hand_down_selected);
                } else {
                    buryImage.setImageDrawable(bury_drawable);
                }
            }
            if (favoriteImage != null && ActionState.getFavouriteState(template.rawUrl) == 1) {
                favoriteImage.setImageResource(DrawableRes.newssdk_favorite_pressed);
            } else if (favoriteImage != null && ActionState.getFavouriteState(template.rawUrl) == 0) {
                favoriteImage.setImageDrawable(favorite_drawable);
            }

            // The comment count color and the comment and share icons always take their theme
            // values, since they have no selected state.
            commentNum.setTextColor(commentNumColor);
            commentImage.setImageDrawable(comment_drawable);
            repostImage.setImageDrawable(share_drawable);
        }

    }

    /**
     * Obtains the TypedArray of resid and returns the theme's second-level font color, with
     * 0x979797 as the default when the attribute is missing. It returns 0 when the array cannot be
     * obtained, and callers take 0 to mean no theme override. The array is recycled after the
     * read.
     */
    public static int getThemeSecordLevelColor(Context context, int resid) {
        TypedArray ta = null;
        try {
            ta = context.getResources().obtainTypedArray(resid);
        } catch (Exception e) {

        }

        int color = ta == null ? 0 : ta.getColor(StyleableRes.NewsSDKTheme_newssdk_common_font_color_second_level,
                0x979797);
        if (ta != null) {
            ta.recycle();
        }
        return color;
    }

    /**
     * Same pattern for the unread title color, with 0x2c2c2c as the default and 0 when there is no
     * theme array.
     */
    private static int getThemeFontColor(Context context, int resid) {
        TypedArray ta = null;
        try {
            ta = context.getResources().obtainTypedArray(resid);
        } catch (Exception e) {

        }

        int color = ta == null ? 0 : ta.getColor(StyleableRes.NewsSDKTheme_newssdk_common_font_color,
                0x2c2c2c);
        if (ta != null) {
            ta.recycle();
        }
        return color;
    }

    /**
     * Same pattern for the read title color, with 0x2c2c2c as the default and 0 when there is no
     * theme array.
     */
    private static int getThemeReadFontColor(Context context, int resid) {
        TypedArray ta = null;
        try {
            ta = context.getResources().obtainTypedArray(resid);
        } catch (Exception e) {

        }

        int color = ta == null ? 0 : ta.getColor(StyleableRes.NewsSDKTheme_newssdk_common_font_color_hasread,
                0x2c2c2c);
        if (ta != null) {
            ta.recycle();
        }
        return color;
    }
}

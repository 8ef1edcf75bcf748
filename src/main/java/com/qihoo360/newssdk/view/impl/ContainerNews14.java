/*
 * Renders one feed card for a text item, with a title and a body read from the item's extra JSON,
 * plus like, dislike, comment, favorite and share buttons, and keeps those buttons in step with
 * locally stored vote and favorite state. initView inflates the layout and binds the child views;
 * updateView then binds a NewsCardItem, wires the click listeners and refreshes icons, texts,
 * counts and colors, and onResume and onThemeChanged repeat parts of that refresh. Vote clicks
 * change ActionState at once and, when online, send the vote through StatusApi. Replies reach the
 * two listener wrappers, which pass them to NewsHandler as messages 0 and 1 so the counts are
 * redrawn there. The shared template, voteAction and the click and toast timestamps link these
 * paths, so initView must run before updateView or onThemeChanged.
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
import com.qihoo360.newssdk.api.StatusApi.ActionResult;
import com.qihoo360.newssdk.api.StatusApi.VoteItem;
import com.qihoo360.newssdk.feed.item.FeedItem;
import com.qihoo360.newssdk.template.model.NewsCardItem;
import com.qihoo360.newssdk.net.report.ReportItem;
import com.qihoo360.newssdk.url.request.RequestUrl;
import com.qihoo360.newssdk.url.request.impl.ZcAddUrl;
import com.qihoo360.newssdk.export.FavouriteInterface;
import com.qihoo360.newssdk.page.host.PageLifecycleRegistry;
import com.qihoo360.newssdk.share.ShareData;
import com.qihoo360.newssdk.share.ShareDialog;
import com.qihoo360.newssdk.cache.action.ActionState;
import com.qihoo360.newssdk.cache.ExposureReporter;
import com.qihoo360.newssdk.util.BundleUtils;
import com.qihoo360.newssdk.util.InstallCountFormatter;
import com.qihoo360.newssdk.util.LogUtils;
import com.qihoo360.newssdk.util.NetworkUtils2;
import com.qihoo360.newssdk.view.BaseNewsView;
import com.qihoo360.newssdk.view.launch.PageLauncher;

import java.lang.ref.WeakReference;
import java.util.List;

import org.json.JSONObject;

public class ContainerNews14 extends BaseNewsView {

    /**
     * Read once when the class loads; it only gates the debug log lines in onPause and onResume.
     */
    private static final boolean debugEnabled = NewsSDK.isDebug();
    
    /**
     * Receives vote replies from StatusApi.sendAction and forwards only ZcAddUrl replies to the
     * handler as message 0. The UI work then runs in NewsHandler.handleMessage on the handler's
     * looper rather than on whatever thread delivered the reply.
     */
    class WrapperResponseListener implements StatusApi.ActionListener {
        @Override
        public void onResponse(RequestUrl url, ActionResult result) {
            // Replies for any other request type are dropped here, so message 0 only ever carries
            // the result of a vote action.
            if (url instanceof ZcAddUrl) {
                Message msg = new Message();
                msg.what = 0;
                msg.obj = result;
                handler.sendMessage(msg);
            }
        }
    }

    /**
     * Receives vote-count status from StatusApi.getStatus and forwards every reply, unfiltered, to
     * the handler as message 1, where the like and dislike counts are redrawn.
     */
    class WrapperStatusListener implements StatusApi.StatusListener {
        @Override
        public void onStatus(RequestUrl url, List<VoteItem> items) {
            Message msg = new Message();
            msg.what = 1;
            msg.obj = items;
            handler.sendMessage(msg);
        }
    }

    private RelativeLayout buryContainer;
    private RelativeLayout commentContainer;

    ImageView buryImage;
    TextView buryNum;
    TextView buryAddone;

    /**
     * Minimum gap, in uptime milliseconds, between two accepted taps on the card body; a tap
     * within this window of the last accepted one is ignored.
     */
    long clickIntervalMs = 500l;

    private ImageView commentImage;
    private TextView commentNum;
    private TextView contentText;
    private ViewGroup favoriteLayout;
    ImageView favoriteImage;

    private NewsHandler handler;

    /**
     * Item currently shown, set only by updateView. Most methods read it without a null check, so
     * they assume updateView has already bound an item.
     */
    NewsCardItem template;

    private TextView titleText;
    private RelativeLayout likesContainer;
    ImageView likesImage;
    TextView likesNum;
    TextView likesAddone;
    /**
     * Uptime of the last accepted card-body tap, compared against clickIntervalMs.
     */
    long lastClickTime;
    /**
     * Wall-clock time of the last toast. The like and dislike listeners share it, so at most one
     * toast appears per 2000 ms across both buttons.
     */
    long lastToastTime;

    // 1: like, 3: cancel like, 2: bury, 4: cancel bury
    int voteAction;
    ViewGroup repostLayout;

    private ImageView repostImage;
    /**
     * One animation instance is shared by likesAddone and buryAddone, which is why each vote click
     * clears the animation on the other label before starting it.
     */
    protected Animation scoreAnim;

    private ViewGroup rootLayout;

    /**
     * Created in every constructor, so both wrappers and the handler exist before any request is
     * sent.
     */
    protected WrapperStatusListener statusListener;

    protected WrapperResponseListener responseListener;

    /**
     * All three constructors do the same setup: a NewsHandler built on the current thread's
     * looper, a zero toast timestamp, and fresh listener wrappers.
     */
    public ContainerNews14(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.handler = new NewsHandler(this);
        this.lastToastTime = 0l;
        this.statusListener = new WrapperStatusListener();
        this.responseListener = new WrapperResponseListener();
    }

    public ContainerNews14(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.handler = new NewsHandler(this);
        this.lastToastTime = 0l;
        this.statusListener = new WrapperStatusListener();
        this.responseListener = new WrapperResponseListener();
    }

    public ContainerNews14(Context context, FeedItem item) {
        super(context, item);
        this.handler = new NewsHandler(this);
        this.lastToastTime = 0l;
        this.statusListener = new WrapperStatusListener();
        this.responseListener = new WrapperResponseListener();
    }

    /**
     * Looks up the theme's primary text color from the theme array resource. Returns 0 when the
     * array cannot be loaded, and callers treat 0 as "keep the fixed default color".
     */
    private static int getThemeFontColor(Context context, int theme) {
        TypedArray ta = null;
        try {
            ta = context.getResources().obtainTypedArray(theme);
        } catch (Exception e) {
        }
        if (null == ta) {
            return 0;
        }
        // The array is recycled right after the single read, so it must not be used again after
        // this point.
        int ret = ta.getColor(NewsSdkResources.StyleableRes.NewsSDKTheme_newssdk_common_font_color, 0x2c2c2c);
        ta.recycle();
        return ret;
    }

    /**
     * Same lookup as getThemeFontColor, but for the already-read text color used when
     * nativeTextStyle is 1; it also returns 0 if the theme array cannot be loaded.
     */
    private static int getThemeReadFontColor(Context context, int theme) {
        TypedArray ta = null;
        try {
            ta = context.getResources().obtainTypedArray(theme);
        } catch (Exception e) {
        }
        if (null == ta) {
            return 0;
        }
        int ret = ta.getColor(NewsSdkResources.StyleableRes.NewsSDKTheme_newssdk_common_font_color_hasread, 0x2c2c2c);
        ta.recycle();
        return ret;
    }

    /**
     * Refreshes the comment count, title and body text from the bound item; onResume,
     * onThemeChanged, updateView and both open-article clicks call it.
     */
    final void updateTexts() {
        // commentCount must be a decimal integer string, because Long.valueOf throws
        // NumberFormatException on anything else; an empty count leaves the previous text in
        // place.
        if (commentNum != null && !TextUtils.isEmpty(this.template.commentCount)) {
            commentNum.setText(InstallCountFormatter.formatInstallCount(getContext(), Long.valueOf(this.template.commentCount)));
        }
        if (titleText != null) {
            // With no title the title row is hidden; a later item with a title sets its text but
            // does not make the view visible again here.
            if (this.template == null || TextUtils.isEmpty(this.template.title)) {
                titleText.setVisibility(View.GONE);
            } else {
                titleText.setText(this.template.title);
            }
        }
        // The body is the "text" field of the item's extra JSON. Malformed JSON is swallowed by
        // the catch, and the body view then keeps its previous text.
        if ((contentText != null) && this.template != null && !TextUtils.isEmpty(this.template.getExData())) {
            try {
                JSONObject json = new JSONObject(this.template.getExData());
                String comment = json.optString("text");
                if (!TextUtils.isEmpty("textStr")) {
                    contentText.setText(comment);
                }
            } catch (Throwable th) {
            }
        }
    }

    /**
     * Shows the locally known like and dislike counts first, then asks the server for fresh ones;
     * the reply comes back through statusListener as message 1.
     */
    private void updateCounts() {
        if (likesNum != null && !TextUtils.isEmpty(this.template.likeCount)) {
            likesNum.setText(InstallCountFormatter.formatInstallCount(getContext(), Long.valueOf(this.template.likeCount)));
        }
        if (buryNum != null && !TextUtils.isEmpty(this.template.dislikeCount)) {
            buryNum.setText(InstallCountFormatter.formatInstallCount(getContext(), Long.valueOf(this.template.dislikeCount)));
        }
        // This request runs each time counts are refreshed, so each updateView and each onResume
        // with an item triggers a status call.
        StatusApi.getStatus(getContext(), this.template.rawUrl, this.statusListener);
    }

    /**
     * Public form of the theme lookup for the secondary text color used by the vote counts; as
     * with the others, 0 means the theme array could not be loaded.
     */
    public static int getThemeSecordLevelColor(Context context, int theme) {
        TypedArray ta = null;
        try {
            ta = context.getResources().obtainTypedArray(theme);
        } catch (Exception e) {
        }
        if (ta == null) {
            return 0;
        }
        int ret = ta.getColor(NewsSdkResources.StyleableRes.NewsSDKTheme_newssdk_common_font_color_second_level, 0x979797);
        ta.recycle();
        return ret;
    }

    /**
     * Colors the vote counts and the title and body for the given theme resource. Vote state 1
     * highlights the like count and state 2 highlights the dislike count; any other count uses the
     * normal color, which the theme's secondary color replaces when that lookup is nonzero.
     */
    protected final void updateActionColors(int theme) {
        if (likesNum != null) {
            // The highlight color is fixed and never themed, so a selected count looks the same in
            // every theme.
            if (ActionState.getVoteState(this.template.uniqueId) == 1) {
                likesNum.setTextColor(getResources().getColor(NewsSdkResources.ColorRes.likes_bury_num));
            } else {
                likesNum.setTextColor(getResources().getColor(NewsSdkResources.ColorRes.likes_bury_num_normal));
                int overrideColor = getThemeSecordLevelColor(getContext(), theme);
                if (overrideColor != 0) {
                    likesNum.setTextColor(overrideColor);
                }
            }
        }
        if (buryNum != null) {
            if (ActionState.getVoteState(this.template.uniqueId) == 2) {
                buryNum.setTextColor(getResources().getColor(NewsSdkResources.ColorRes.likes_bury_num));
            } else {
                buryNum.setTextColor(getResources().getColor(NewsSdkResources.ColorRes.likes_bury_num_normal));
                int overrideColor = getThemeSecordLevelColor(getContext(), theme);
                if (overrideColor != 0) {
                    buryNum.setTextColor(overrideColor);
                }
            }
        }
        // nativeTextStyle 0 is unread text and 1 is read text (the click handlers set 1 before
        // opening the item). Any other value leaves the title and body colors unchanged.
        switch (this.template.nativeTextStyle) {
            case 0:
                if (titleText != null && !TextUtils.isEmpty(this.template.title)) {
                    titleText.setTextColor(Color.parseColor("#2c2c2c"));
                    int overrideColor2 = getThemeFontColor(getContext(), theme);
                    if (overrideColor2 != 0) {
                        titleText.setTextColor(overrideColor2);
                    }
                }
                if (contentText != null && !TextUtils.isEmpty(this.template.getExData())) {
                    contentText.setTextColor(Color.parseColor("#2c2c2c"));
                    int overrideColor2 = getThemeFontColor(getContext(), theme);
                    if (overrideColor2 != 0) {
                        contentText.setTextColor(overrideColor2);
                    }
                }
                break;
            // Read text starts from a lighter fixed gray and then takes the theme's read color
            // when the lookup is nonzero.
            case 1:
                if (titleText != null && !TextUtils.isEmpty(this.template.title)) {
                    titleText.setTextColor(Color.parseColor("#878787"));
                    int overrideColor = getThemeReadFontColor(getContext(), theme);
                    if (overrideColor != 0) {
                        titleText.setTextColor(overrideColor);
                    }
                }
                if (contentText != null && !TextUtils.isEmpty(this.template.getExData())) {
                    contentText.setTextColor(Color.parseColor("#878787"));
                    int overrideColor = getThemeReadFontColor(getContext(), theme);
                    if (overrideColor != 0) {
                        contentText.setTextColor(overrideColor);
                    }
                }
                break;
        }
        return;
    }

    @Override
    public FeedItem getTemplate() {
        return this.template;
    }

    @Override
    public void initView(FeedItem itemTemplate) {
        // The layout is inflated straight into this view, so every findViewById below searches the
        // newly added children.
        View view = inflate(getContext(), NewsSdkResources.LayoutRes.newssdk_container_news_14, this);
        rootLayout = (ViewGroup)findViewById(NewsSdkResources.IdRes.news_root_layout_14);
        view = this.findViewById(NewsSdkResources.IdRes.jokes_content_14);
        contentText = (TextView)view;
        likesContainer = (RelativeLayout)this.findViewById(NewsSdkResources.IdRes.action_likes_container_14);
        likesImage = (ImageView)this.findViewById(NewsSdkResources.IdRes.action_likes_image_14);
        likesNum = (TextView)this.findViewById(NewsSdkResources.IdRes.likes_num_14);
        buryContainer = (RelativeLayout)this.findViewById(NewsSdkResources.IdRes.action_bury_container_14);
        buryImage = (ImageView)this.findViewById(NewsSdkResources.IdRes.action_bury_image_14);
        buryNum = (TextView)this.findViewById(NewsSdkResources.IdRes.bury_num_14);
        commentContainer = (RelativeLayout)this.findViewById(NewsSdkResources.IdRes.action_comment_container_14);
        commentImage = (ImageView)this.findViewById(NewsSdkResources.IdRes.action_comment_image_14);
        commentNum = (TextView)this.findViewById(NewsSdkResources.IdRes.comment_num_14);
        favoriteImage = (ImageView)this.findViewById(NewsSdkResources.IdRes.action_favorite_14);
        repostImage = (ImageView)this.findViewById(NewsSdkResources.IdRes.action_repost_14);
        favoriteLayout = (ViewGroup)this.findViewById(NewsSdkResources.IdRes.action_favoritelayout_14);
        repostLayout = (ViewGroup)this.findViewById(NewsSdkResources.IdRes.action_repostlayout_14);
        // The share button stays visible only when a share mode is supported and a share interface
        // is registered; otherwise both the icon and its row are hidden.
        if ((NewsSDK.isSupportShareV1() || NewsSDK.isSupportShareV2()) && NewsSDK.getShareInterface() != null) {
        } else {
            repostImage.setVisibility(View.GONE);
            repostLayout.setVisibility(View.GONE);
        }
        // Favorite controls are only made visible here, never hidden, so without favorite support
        // they keep whatever visibility the layout gives them.
        if (!(NewsSDK.isSupportFavourite() && NewsSDK.getFavouriteInterface() != null)) {
        } else {
            favoriteImage.setVisibility(View.VISIBLE);
            favoriteLayout.setVisibility(View.VISIBLE);
        }
        // The "+1"/"-1" labels float above the vote icons during scoreAnim and are hidden again
        // 500 ms after each vote click.
        this.likesAddone = (TextView)findViewById(NewsSdkResources.IdRes.likes_addone_14);
        this.buryAddone = (TextView)findViewById(NewsSdkResources.IdRes.bury_addone_14);
        this.scoreAnim = AnimationUtils.loadAnimation(this.getContext(), NewsSdkResources.AnimRes.newssdk_add_score_anim);
        return;
    }

    @Override
    public boolean onBackPressed() {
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
    }

    /**
     * Only logs, and only in debug builds; no state is saved on pause.
     */
    @Override
    public void onPause() {
        if (debugEnabled) {
            LogUtils.logDebug("onPause " + ((this.template != null) ? this.template.title : " unknown"));
        }
    }

    /**
     * Re-syncs the card with ActionState when the page returns, since votes or favorites may have
     * changed while it was away, then recolors and asks the server for fresh counts.
     */
    @Override
    public void onResume() {
        if (debugEnabled) {
            LogUtils.logDebug("onResume " + ((this.template != null) ? this.template.title : " unknown"));
        }
        // Without a bound item nothing is refreshed.
        if (this.template != null) {
            NewsCardItem newTempl = this.template;
            this.template = newTempl;
            if (likesImage != null) {
                if (ActionState.getVoteState(this.template.uniqueId) == 1) {
                    likesImage.setImageResource(NewsSdkResources.DrawableRes.newssdk_hand_up_selected);
                } else {
                    likesImage.setImageResource(NewsSdkResources.DrawableRes.newssdk_hand_up);
                }
            }
            if (buryImage != null) {
                if (ActionState.getVoteState(this.template.uniqueId) == 2) {
                    buryImage.setImageResource(NewsSdkResources.DrawableRes.newssdk_hand_down_selected);
                } else {
                    buryImage.setImageResource(NewsSdkResources.DrawableRes.newssdk_hand_down);
                }
            }
            // A favorite state other than 0 or 1 leaves the current icon untouched.
            if (favoriteImage != null && ActionState.getFavoriteState(this.template.rawUrl) == 1) {
                favoriteImage.setImageResource(NewsSdkResources.DrawableRes.newssdk_favorite_pressed);
            } else if (favoriteImage != null && ActionState.getFavoriteState(this.template.rawUrl) == 0) {
                favoriteImage.setImageResource(NewsSdkResources.DrawableRes.newssdk_favorite_normal);
            }
            // Order matters: texts and colors first, then onThemeChanged swaps in themed icons for
            // unselected states, and finally updateCounts shows local counts and starts the status
            // request.
            updateTexts();
            updateActionColors(this.sceneTheme);
            onThemeChanged();
            updateCounts();
        }
        return;
    }

    /**
     * Applies the current sceneTheme. Selected vote and favorite icons use fixed drawables, while
     * unselected ones and the comment and share icons come from the theme array. It also runs
     * after a vote is cancelled, so the plain icon is replaced by the themed one.
     */
    @Override
    public void onThemeChanged() {
        TypedArray imgTa;
        Drawable dwZanNormal;
        Drawable dwCai;
        Drawable drawableFavorite;
        int secondFontColor;
        // Texts and colors are refreshed first, so a theme change alone is enough to recolor the
        // whole card.
        updateTexts();
        updateActionColors(this.sceneTheme);
        TypedArray ta = null;
        imgTa = null;
        // If the theme array cannot be loaded, the exception is swallowed and the icons keep their
        // current drawables; only the text refresh above takes effect.
        try {
            ta = this.getContext().getResources().obtainTypedArray(this.sceneTheme);
            imgTa = ta;
        } catch (Exception e) {
        }

        if (imgTa != null) {
            // Every drawable and the color are read before recycle below, because the TypedArray
            // cannot be read after it is recycled.
            dwZanNormal = imgTa.getDrawable(NewsSdkResources.StyleableRes.NewsSDKTheme_newssdk_likes_normal_white);
            dwCai = imgTa.getDrawable(NewsSdkResources.StyleableRes.NewsSDKTheme_newssdk_bury_normal_white);
            Drawable dwComment = imgTa.getDrawable(NewsSdkResources.StyleableRes.NewsSDKTheme_newssdk_icon_comment_white);
            Drawable dwShare = imgTa.getDrawable(NewsSdkResources.StyleableRes.NewsSDKTheme_newssdk_icon_share_normal_white);
            drawableFavorite = imgTa.getDrawable(NewsSdkResources.StyleableRes.NewsSDKTheme_newssdk_favorite_normal_white);
            secondFontColor = imgTa.getColor(NewsSdkResources.StyleableRes.NewsSDKTheme_newssdk_common_font_color_second_level, 0x979797);
            imgTa.recycle();
            if (likesImage != null) {
                if (ActionState.getVoteState(this.template.uniqueId) == 1) {
                    likesImage.setImageResource(NewsSdkResources.DrawableRes.newssdk_hand_up_selected);
                } else {
                    likesImage.setImageDrawable(dwZanNormal);
                }
            }
            if (buryImage != null) {
                if (ActionState.getVoteState(this.template.uniqueId) == 2) {
                    buryImage.setImageResource(NewsSdkResources.DrawableRes.newssdk_hand_down_selected);
                } else {
                    buryImage.setImageDrawable(dwCai);
                }
            }
            // The favorite icon changes only for states 0 and 1; a state 1 card keeps the fixed
            // pressed drawable in every theme.
            if (favoriteImage != null && ActionState.getFavoriteState(this.template.rawUrl) == 1) {
                favoriteImage.setImageResource(NewsSdkResources.DrawableRes.newssdk_favorite_pressed);
            } else if (favoriteImage != null && ActionState.getFavoriteState(this.template.rawUrl) == 0) {
                favoriteImage.setImageDrawable(drawableFavorite);
            }
            // These three views are used without null checks, so initView must have bound them
            // before any theme change.
            commentNum.setTextColor(secondFontColor);
            commentImage.setImageDrawable(dwComment);
            repostImage.setImageDrawable(dwShare);
        }
        return;
    }

    @Override
    public void onTimer() {
    }

    @Override
    public void updateView(FeedItem templateInterface) {
        // Rebinding the same instance is a no-op: listeners are not reattached and no new status
        // request is sent.
        if (templateInterface == null || !(templateInterface instanceof NewsCardItem) || this.template == templateInterface) {
            return;
        }
        this.template = (NewsCardItem)templateInterface;
        // The listener is keyed by the item's scene, subscene and uniqueId, which lets page
        // lifecycle calls such as onResume reach this card.
        PageLifecycleRegistry.registerLifecycleListener(this.template.scene, this.template.subscene, this.template.uniqueId, this);
        // The main-thread check happens after the item and lifecycle registration are stored, so a
        // call from another thread leaves those set and then throws.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new RuntimeException("must called in Main thread");
        } else {
            // Each listener reads the template field when it fires, not when it is attached, so
            // later rebinding changes what every button acts on.
            if (rootLayout != null) {
                this.rootLayout.setOnClickListener(new View.OnClickListener() {
                    @Override // android.view.View$OnClickListener
                    public void onClick(View v) {
                        // ignore clicks that follow the previous one too quickly
                        boolean shouldDiscardClick;
                        long now = SystemClock.uptimeMillis();
                        // Debounce example: accepted tap at 1000 ms, next tap at 1300 ms gives 300
                        // < 500 and is ignored, leaving lastClickTime at 1000; a tap at 1600 ms
                        // gives 600 and is accepted. Math.abs also treats a clock value earlier
                        // than the stored one as a gap.
                        if (Math.abs(now - lastClickTime) < clickIntervalMs) {
                            shouldDiscardClick = true;
                        } else {
                            lastClickTime = now;
                            shouldDiscardClick = false;
                        }
                        if (shouldDiscardClick || template == null) {
                        } else {
                            // Marking the item read before recoloring switches the title and body
                            // to the read color before the article opens.
                            template.nativeTextStyle = 1;
                            ExposureReporter.report(template);
                            updateTexts();
                            updateActionColors(sceneTheme);
                            // The article is opened first and the click is reported afterwards,
                            // with no extra query suffix, unlike the comment click.
                            PageLauncher.openArticle(getContext(), template);
                            EventReporter.reportClick(getContext(), template, null);
                        }
                    }
                });
            }
            if (likesContainer != null) {
                likesContainer.setOnClickListener(new View.OnClickListener() {
                    // Shows a centered custom toast, but drops any message that comes within 2000
                    // ms of the last toast from either vote button.
                    private void toastMessage(String msg) {
                        long now = System.currentTimeMillis();
                        if (Math.abs(now - lastToastTime) < 2000) {
                        } else {
                            lastToastTime = now;
                            // The toast view is inflated from its own layout and attached to
                            // nothing, so the view returned here is the toast's root.
                            View view = LayoutInflater.from(getContext()).inflate(NewsSdkResources.LayoutRes.newssdk_toast_layout, (ViewGroup)ContainerNews14.this.findViewById(NewsSdkResources.IdRes.news_toast_layout));
                            TextView txt = (TextView)view.findViewById(NewsSdkResources.IdRes.news_toast_text);
                            txt.setText(msg);
                            Toast toastStart = new Toast(getContext());
                            toastStart.setGravity(Gravity.CENTER, 0, 0);
                            toastStart.setDuration(Toast.LENGTH_SHORT);
                            toastStart.setView(view);
                            toastStart.show();
                        }
                    }

                    @Override // android.view.View$OnClickListener
                    public void onClick(View v) {
                        // Vote state 2 means the card is already disliked. The nested checks then
                        // pick the "already disliked" toast and ask the server for current counts
                        // instead of changing the vote.
                        if (ActionState.getVoteState(template.uniqueId) == 2) {
                            if (ActionState.getVoteState(template.uniqueId) == 1) {
                                toastMessage("您已经赞过");
                                StatusApi.getStatus(getContext(), template.rawUrl, statusListener);
                            } else if (ActionState.getVoteState(template.uniqueId) == 2) {
                                toastMessage("您已经踩过");
                                StatusApi.getStatus(getContext(), template.rawUrl, statusListener);
                            }
                        } else if (ActionState.getVoteState(template.uniqueId) == 0) {
                            // Vote state 0: record a like at once, so icons and colors change
                            // before any server reply.
                            ActionState.setVoteState(template.uniqueId, 1);
                            likesNum.setTextColor(getResources().getColor(NewsSdkResources.ColorRes.likes_bury_num));
                            likesImage.setImageResource(NewsSdkResources.DrawableRes.newssdk_hand_up_selected);
                            Animation animZancai = AnimationUtils.loadAnimation(getContext(), NewsSdkResources.AnimRes.newssdk_zancai_in_out);
                            animZancai.setFillAfter(true);
                            likesImage.startAnimation(animZancai);
                            // The dislike label's animation is cleared because both labels share
                            // scoreAnim, and only the label just started should run it.
                            likesAddone.setText("+1");
                            buryAddone.clearAnimation();
                            likesAddone.setVisibility(View.VISIBLE);
                            likesAddone.startAnimation(scoreAnim);
                            // Hides the "+1" label 500 ms later. The Handler is built on the
                            // thread running this click, so the hide runs on the UI thread.
                            final Handler handler = new Handler();
                            Runnable runnable = new Runnable() {
                                @Override // java.lang.Runnable
                                public void run() {
                                    likesAddone.setVisibility(View.GONE);
                                }
                            };
                            handler.postDelayed(runnable, 500);
                            // Online, voteAction is saved before sending, so message 0 knows which
                            // count the reply belongs to. Offline, the count is bumped locally
                            // instead, for example likeCount "7" shows 8 and stores 8 in
                            // ActionState.
                            if (NetworkUtils2.isNetworkAvailable(getContext())) {
                                voteAction = 1;
                                StatusApi.sendAction(getContext(), template.rawUrl, template.ucheck, "list", voteAction, responseListener);
                            } else {
                                // An empty likeCount counts as 0, so an offline like on an item
                                // with no count shows 1.
                                long likes = TextUtils.isEmpty(template.likeCount) ? 0 : Long.valueOf(template.likeCount);
                                likesNum.setText(InstallCountFormatter.formatInstallCount(getContext(), likes + 1));
                                ActionState.setLikeCount(template.uniqueId, (int) likes + 1);
                            }
                        } else if (ActionState.getVoteState(template.uniqueId) == 1) {
                            // Vote state 1: cancel the like, reset the icon and color, then run
                            // onThemeChanged so the plain icon is replaced by the themed one.
                            ActionState.setVoteState(template.uniqueId, 0);
                            likesNum.setTextColor(getResources().getColor(NewsSdkResources.ColorRes.likes_bury_num_normal));
                            likesImage.setImageResource(NewsSdkResources.DrawableRes.newssdk_hand_up);
                            Animation animZancai_quxiao = AnimationUtils.loadAnimation(getContext(), NewsSdkResources.AnimRes.newssdk_zancai_in_out);
                            animZancai_quxiao.setFillAfter(true);
                            likesImage.startAnimation(animZancai_quxiao);
                            onThemeChanged();
                            likesAddone.setText("-1");
                            likesAddone.setVisibility(View.VISIBLE);
                            likesAddone.startAnimation(scoreAnim);
                            final Handler handler2 = new Handler();
                            Runnable runnable2 = new Runnable() {
                                @Override // java.lang.Runnable
                                public void run() {
                                    likesAddone.setVisibility(View.GONE);
                                }
                            };
                            handler2.postDelayed(runnable2, 500);
                            // Cancelling sends action 3. Offline, the shown count falls back to
                            // the item's likeCount unchanged, because the local +1 from the like
                            // was never written into the template.
                            if (NetworkUtils2.isNetworkAvailable(getContext())) {
                                voteAction = 3;
                                StatusApi.sendAction(getContext(), template.rawUrl, template.ucheck, "list", voteAction, responseListener);
                            } else {
                                long likes = TextUtils.isEmpty(template.likeCount) ? 0 : Long.valueOf(template.likeCount);
                                likesNum.setText(InstallCountFormatter.formatInstallCount(getContext(), likes));
                                ActionState.setLikeCount(template.uniqueId, (int) likes);
                            }
                        }
                    }
                });
            }
            if (buryContainer != null) {
                buryContainer.setOnClickListener(new View.OnClickListener(){
                    private void toastMessage(String msg) {
                        long now = System.currentTimeMillis();
                        if (Math.abs(now - lastToastTime) < 2000) {
                        } else {
                            lastToastTime = now;
                            View view = LayoutInflater.from(getContext()).inflate(NewsSdkResources.LayoutRes.newssdk_toast_layout, (ViewGroup)ContainerNews14.this.findViewById(NewsSdkResources.IdRes.news_toast_layout));
                            TextView txt = (TextView)view.findViewById(NewsSdkResources.IdRes.news_toast_text);
                            txt.setText(msg);
                            Toast toastStart = new Toast(getContext());
                            toastStart.setGravity(Gravity.CENTER, 0, 0);
                            toastStart.setDuration(Toast.LENGTH_SHORT);
                            toastStart.setView(view);
                            toastStart.show();
                        }
                    }

                    @Override // android.view.View$OnClickListener
                    public void onClick(View v) {
                        // Vote state 1 means the card is already liked, so a dislike tap only
                        // shows the "already liked" toast (subject to the 2000 ms limit) and
                        // refreshes counts from the server.
                        if (ActionState.getVoteState(template.uniqueId) == 1) {
                            if (ActionState.getVoteState(template.uniqueId) == 1) {
                                toastMessage("您已经赞过");
                                StatusApi.getStatus(getContext(), template.rawUrl, statusListener);
                            } else if (ActionState.getVoteState(template.uniqueId) == 2) {
                                toastMessage("您已经踩过");
                                StatusApi.getStatus(getContext(), template.rawUrl, statusListener);
                            }
                        } else if (ActionState.getVoteState(template.uniqueId) == 0) {
                            // Vote state 0: record a dislike at once and play the same icon and
                            // "+1" animations as the like button, on the dislike views.
                            ActionState.setVoteState(template.uniqueId, 2);
                            buryNum.setTextColor(getResources().getColor(NewsSdkResources.ColorRes.likes_bury_num));
                            buryImage.setImageResource(NewsSdkResources.DrawableRes.newssdk_hand_down_selected);
                            Animation animZancai = AnimationUtils.loadAnimation(getContext(), NewsSdkResources.AnimRes.newssdk_zancai_in_out);
                            animZancai.setFillAfter(true);
                            buryImage.startAnimation(animZancai);
                            buryAddone.setText("+1");
                            // Clears the like label because the two labels share one animation
                            // instance.
                            likesAddone.clearAnimation();
                            buryAddone.setVisibility(View.VISIBLE);
                            buryAddone.startAnimation(scoreAnim);
                            final Handler handler = new Handler();
                            Runnable runnable = new Runnable() {
                                @Override // java.lang.Runnable
                                public void run() {
                                    buryAddone.setVisibility(View.GONE);
                                }
                            };
                            handler.postDelayed(runnable, 500);
                            if (NetworkUtils2.isNetworkAvailable(getContext())) {
                                voteAction = 2;
                                StatusApi.sendAction(getContext(), template.rawUrl, template.ucheck, "list", voteAction, responseListener);
                            } else {
                                // Unlike the like path, dislikeCount is parsed without an empty
                                // check, so it must be a decimal integer string here; Long.valueOf
                                // and Integer.valueOf throw NumberFormatException otherwise.
                                buryNum.setText(InstallCountFormatter.formatInstallCount(getContext(), Long.valueOf(template.dislikeCount) + 1));
                                ActionState.setDislikeCount(template.uniqueId, Integer.valueOf(template.dislikeCount) + 1);
                            }
                        } else if (ActionState.getVoteState(template.uniqueId) == 2) {
                            // Vote state 2: cancel the dislike, restore the plain and then themed
                            // icon, and show "-1" for 500 ms.
                            ActionState.setVoteState(template.uniqueId, 0);
                            buryNum.setTextColor(getResources().getColor(NewsSdkResources.ColorRes.likes_bury_num_normal));
                            buryImage.setImageResource(NewsSdkResources.DrawableRes.newssdk_hand_down);
                            Animation animZancai_quxiao = AnimationUtils.loadAnimation(getContext(), NewsSdkResources.AnimRes.newssdk_zancai_in_out);
                            animZancai_quxiao.setFillAfter(true);
                            buryImage.startAnimation(animZancai_quxiao);
                            onThemeChanged();
                            buryAddone.setText("-1");
                            buryAddone.setVisibility(View.VISIBLE);
                            buryAddone.startAnimation(scoreAnim);
                            final Handler handler2 = new Handler();
                            Runnable runnable2 = new Runnable() {
                                @Override // java.lang.Runnable
                                public void run() {
                                    buryAddone.setVisibility(View.GONE);
                                }
                            };
                            handler2.postDelayed(runnable2, 500);
                            if (NetworkUtils2.isNetworkAvailable(getContext())) {
                                voteAction = 4;
                                StatusApi.sendAction(getContext(), template.rawUrl, template.ucheck, "list", voteAction, responseListener);
                            } else {
                                // Offline cancel shows the item's dislikeCount unchanged,
                                // mirroring the like cancel path.
                                buryNum.setText(InstallCountFormatter.formatInstallCount(getContext(), Long.valueOf(template.dislikeCount)));
                                ActionState.setDislikeCount(template.uniqueId, Integer.valueOf(template.dislikeCount));
                            }
                        }
                    }
                });
            }
            if (commentContainer != null) {
                commentContainer.setOnClickListener(new View.OnClickListener(){
                    @Override // android.view.View$OnClickListener
                    public void onClick(View v) {
                        // With no bound item the tap does nothing; otherwise the item is marked
                        // read and recolored as in a body tap, but with no debounce.
                        if (template == null) {
                        } else {
                            template.nativeTextStyle = 1;
                            ExposureReporter.report(template);
                            updateTexts();
                            updateActionColors(sceneTheme);
                            // The URL gets the comment fragment only for the launch and is
                            // restored right after, so later clicks, shares and favorites see the
                            // original URL. For example, url "u" is opened as "u#QIHOO360COMMENT",
                            // and a url already ending in that fragment is used as is.
                            String oldUrl = template.url;
                            if (!template.url.endsWith("#QIHOO360COMMENT")) {
                                StringBuilder s = new StringBuilder();
                                s.append(template.url);
                                s.append("#QIHOO360COMMENT");
                                template.url = s.toString();
                            }
                            PageLauncher.openArticle(getContext(), template);
                            template.url = oldUrl;
                            // The click report is tagged with "&where=comment" so it can be told
                            // apart from a body tap.
                            EventReporter.reportClick(getContext(), template, "&where=comment");
                        }
                    }
                });
            }
            if (favoriteLayout != null) {
                favoriteLayout.setOnClickListener(new View.OnClickListener(){
                    @Override // android.view.View$OnClickListener
                    public void onClick(View v) {
                        // Toggles the favorite. ActionState and the icon change first, and the
                        // host's favorite interface is told only when it is registered. A state
                        // other than 0 or 1 does nothing.
                        FavouriteInterface favorite = NewsSDK.getFavouriteInterface();
                        // Favorite state is keyed by rawUrl, while vote state is keyed by
                        // uniqueId.
                        if (ActionState.getFavoriteState(template.rawUrl) == 1) {
                            favoriteImage.setImageResource(NewsSdkResources.DrawableRes.newssdk_favorite_normal);
                            ActionState.setFavoriteState(template.rawUrl, 0);
                            if (favorite != null && template != null) {
                                favorite.delete(BundleUtils.newsToBundle(template));
                                return;
                            }
                        } else if (ActionState.getFavoriteState(template.rawUrl) == 0) {
                            favoriteImage.setImageResource(NewsSdkResources.DrawableRes.newssdk_favorite_pressed);
                            ActionState.setFavoriteState(template.rawUrl, 1);
                            // The bundle is built from the whole item, and add and delete get the
                            // same kind of bundle, so the host must match entries by the fields
                            // BundleUtils writes.
                            if (favorite != null && template != null) {
                                favorite.add(BundleUtils.newsToBundle(template));
                                return;
                            }
                        }
                    }
                });
            }
            if (repostLayout != null) {
                repostLayout.setOnClickListener(new View.OnClickListener(){
                    @Override // android.view.View$OnClickListener
                    public void onClick(View cover) {
                        // Builds share data for the item and opens the share dialog anchored on
                        // the share row. Only items in the "duanzi" category get body text, read
                        // from the "text" field of the extra JSON; other items share empty
                        // content.
                        JSONObject jokesDetailJson;
                        String jokesContent = "";
                        try {
                            if ("duanzi".equals(template.category)) {
                                jokesDetailJson = new JSONObject(template.getExData());
                                jokesContent = jokesDetailJson.optString("text");
                            }
                            ShareData shareData = new ShareData();
                            shareData.title = template.title;
                            shareData.url = template.url;
                            StringBuilder plainUrlSb = new StringBuilder();
                            // The share link is the item URL with "&act=share&to=urlshare"
                            // appended as plain text, so it assumes the URL already has a query
                            // string.
                            plainUrlSb.append(template.url).append("&act=share&to=urlshare");
                            shareData.shareUrl = plainUrlSb.toString();
                            shareData.content = jokesContent;
                            shareData.type = "joke";
                            // The source info copies the item's scene, subscene, refer scene,
                            // refer subscene and scene type, so reports from the share carry the
                            // page it came from.
                            ReportItem sourceInfo = new ReportItem();
                            sourceInfo.pageId = template.scene;
                            sourceInfo.subPageId = template.subscene;
                            sourceInfo.referPageId = template.referScene;
                            sourceInfo.referSubPageId = template.referSubscene;
                            sourceInfo.sceneType = template.stype;
                            shareData.sourceInfo = sourceInfo;
                            shareData.tag = "list";
                            ShareDialog.create(getContext(), repostLayout, null, false).show3(shareData);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return;
                    }
                });
            }
            // After wiring, the icons are set from ActionState with fixed drawables; the
            // onThemeChanged call at the end swaps unselected ones for themed drawables.
            if (likesImage != null) {
                if (ActionState.getVoteState(template.uniqueId) == 1) {
                    likesImage.setImageResource(NewsSdkResources.DrawableRes.newssdk_hand_up_selected);
                } else {
                    likesImage.setImageResource(NewsSdkResources.DrawableRes.newssdk_hand_up);
                }
            }
            if (buryImage != null) {
                if (ActionState.getVoteState(template.uniqueId) == 2) {
                    buryImage.setImageResource(NewsSdkResources.DrawableRes.newssdk_hand_down_selected);
                } else {
                    buryImage.setImageResource(NewsSdkResources.DrawableRes.newssdk_hand_down);
                }
            }
            if (favoriteImage != null && ActionState.getFavoriteState(template.rawUrl) == 1) {
                favoriteImage.setImageResource(NewsSdkResources.DrawableRes.newssdk_favorite_pressed);
            } else if (favoriteImage != null && ActionState.getFavoriteState(template.rawUrl) == 0) {
                favoriteImage.setImageResource(NewsSdkResources.DrawableRes.newssdk_favorite_normal);
            }
            // Same refresh order as onResume, except counts are refreshed before colors;
            // updateCounts also sends the status request whose reply arrives as message 1.
            updateTexts();
            updateCounts();
            updateActionColors(sceneTheme);
            onThemeChanged();
            return;
        }
    }

    /**
     * Runs reply handling on the looper of the thread that built the view. It holds the view only
     * through a WeakReference, so once the view is collected, pending replies are dropped.
     */
    private static class NewsHandler extends Handler {

        WeakReference<ContainerNews14> newsRef;

        public NewsHandler(ContainerNews14 news) {
            super();
            this.newsRef = new WeakReference(news);
        }

        @Override // android.os.Handler
        public void handleMessage(Message msg) {
            ActionResult result;
            List<VoteItem> items;
            // A collected view means the card is gone, so the message is ignored.
            ContainerNews14 news = this.newsRef.get();
            if (news == null) {
                return;
            }
            switch (msg.what) {
                case 0:
                    result = ((ActionResult)msg.obj);
                    // Message 0 is an action reply. On errno 0 the server count in result.data is
                    // shown and stored in the template. On failure the count is rebuilt locally:
                    // like (1) shows likeCount + 1, cancel like (3) shows likeCount unchanged.
                    // voteAction belongs to this view, so it holds the last vote sent from this
                    // card.
                    if (result != null && result.errno == 0 && (news.voteAction == 1 || news.voteAction == 3)) {
                        news.likesNum.setText(InstallCountFormatter.formatInstallCount(news.getContext(), Long.valueOf(result.data)));
                        news.template.likeCount = result.data;
                        ExposureReporter.report(news.template);
                    } else if ((result == null || result.errno != 0) && news.voteAction == 1) {
                        news.likesNum.setText(InstallCountFormatter.formatInstallCount(news.getContext(), Long.valueOf(news.template.likeCount) + 1));
                    } else if ((result == null || result.errno != 0) && news.voteAction == 3) {
                        news.likesNum.setText(InstallCountFormatter.formatInstallCount(news.getContext(), Long.valueOf(news.template.likeCount)));
                    }
                    // Dislike replies follow the same rule as likes. For example, a failed dislike
                    // (action 2) with dislikeCount "4" shows 5, and a failed cancel (action 4)
                    // shows 4.
                    if (result != null && result.errno == 0 && (news.voteAction == 2 || news.voteAction == 4)) {
                        news.buryNum.setText(InstallCountFormatter.formatInstallCount(news.getContext(), Long.valueOf(result.data)));
                        news.template.dislikeCount = result.data;
                        ExposureReporter.report(news.template);
                    } else if ((result == null || result.errno != 0) && news.voteAction == 2) {
                        // On failure the template count is not changed, so the +1 exists only on
                        // screen.
                        news.buryNum.setText(InstallCountFormatter.formatInstallCount(news.getContext(), Long.valueOf(news.template.dislikeCount) + 1));
                    } else if ((result == null || result.errno != 0) && news.voteAction == 4) {
                        news.buryNum.setText(InstallCountFormatter.formatInstallCount(news.getContext(), Long.valueOf(news.template.dislikeCount)));
                    }
                    // Recolors after every action reply so the highlight matches the current
                    // ActionState.
                    news.updateActionColors(news.sceneTheme);
                    break;
                // Message 1 is a status reply. Anything other than exactly one item is ignored,
                // and the counts shown stay as they were.
                case 1:
                    items = (List<VoteItem>)msg.obj;
                    if (items.size() != 1) {
                        return;
                    }
                    // A server answer of "0" likes and "0" dislikes is not trusted over local
                    // data, so the item's own counts are shown and the template is left unchanged.
                    if ((items.get(0)).praise.equals("0") && (items.get(0)).criticize.equals("0")) {
                        news.likesNum.setText(InstallCountFormatter.formatInstallCount(news.getContext(), Long.valueOf(news.template.likeCount)));
                        news.buryNum.setText(InstallCountFormatter.formatInstallCount(news.getContext(), Long.valueOf(news.template.dislikeCount)));
                    } else {
                        // Otherwise the server counts are shown and written back into the
                        // template. For example, praise "12" and criticize "3" replace likeCount
                        // and dislikeCount, and the updated item is reported through
                        // ExposureReporter.
                        news.likesNum.setText(InstallCountFormatter.formatInstallCount(news.getContext(), Long.valueOf((items.get(0)).praise)));
                        news.buryNum.setText(InstallCountFormatter.formatInstallCount(news.getContext(), Long.valueOf((items.get(0)).criticize)));
                        news.template.likeCount = (items.get(0)).praise;
                        news.template.dislikeCount = (items.get(0)).criticize;
                        ExposureReporter.report(news.template);
                    }
                    news.updateActionColors(news.sceneTheme);
            }
        }
    }
}

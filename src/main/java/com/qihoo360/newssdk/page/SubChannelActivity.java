/*
 * Shows one sub-channel page: a header with the channel's logo and name above a ChannelView2 news
 * list, wrapped in a DirectionalDragLayout so that a horizontal drag to the edge closes the page.
 * onCreate first fills sceneData and channelInfo from the launch Intent through parseIntentData.
 * It then uses them for the window flags, the title bar, the logo load, the list's Channel and the
 * scene theme and background. headerPadding takes the header's current padding, fades the info
 * block and swaps in the title bar's centre text as the header collapses. mActivityStatus is set
 * in each lifecycle callback and gates showNews, so a confirm popup appears only while the page is
 * resumed.
 */
package com.qihoo360.newssdk.page;

import android.app.Activity;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qihoo360.newssdk.NewsSDK;
import com.qihoo360.newssdk.R;
import com.qihoo360.newssdk.channel.Channel;
import com.qihoo360.newssdk.channel.ChannelSubcate;
import com.qihoo360.newssdk.export.support.SceneCommData;
import com.qihoo360.newssdk.cache.display.ImageLoadHelper;
import com.qihoo360.newssdk.cache.display.ImageOptions;
import com.qihoo360.newssdk.page.channel.ChannelView2;
import com.qihoo360.newssdk.page.host.ChannelJumpListener;
import com.qihoo360.newssdk.page.host.ChannelJumpRegistry;
import com.qihoo360.newssdk.cache.DisplayModeManager;
import com.qihoo360.newssdk.cache.NewsShowListener;
import com.qihoo360.newssdk.cache.NewsShowReceiver;
import com.qihoo360.newssdk.dialog.ConfirmPopupHelper;
import com.qihoo360.newssdk.scene.BackgroundManager;
import com.qihoo360.newssdk.scene.ThemeManager;
import com.qihoo360.newssdk.ui.common.CommonTitleBar;
import com.qihoo360.newssdk.ui.common.ScrollViewContainer;
import com.qihoo360.newssdk.ui.photowall.DirectionalDragLayout;
import com.qihoo360.newssdk.util.DensityUtils;
import com.qihoo360.newssdk.view.launch.IntentArgsParser;

import java.io.File;

import org.json.JSONObject;

public class SubChannelActivity extends Activity implements NewsShowListener, ChannelJumpListener {
    /**
     * Read once when the class loads, so a later change to the SDK debug flag is not seen here.
     */
    private static final boolean debugEnabled = NewsSDK.isDebug();
    private static final String TAG = SubChannelActivity.class.getSimpleName();
    /**
     * Extras key for the channel JSON that ChannelSubcate.fromJsonString parses; parseIntentData
     * also writes it when the page is launched with plain c/name/logo extras.
     */
    public static final String CHANNEL_INFO = "channel_info";

    private CommonTitleBar titleBar;
    /**
     * Receives topPart and bottomPart in onCreate; headerPadding reacts to the padding of the
     * header it manages.
     */
    ScrollViewContainer scrollContainer;
    private RelativeLayout infoLayout;
    private TextView nameView;
    private ImageView logoView;

    private SceneCommData sceneData;
    private ChannelSubcate channelInfo;

    private ViewGroup rootLayout;
    ViewGroup topPart;
    ViewGroup bottomPart;
    ChannelView2 channelView;
    private RelativeLayout nightOverlay;

    private LinearLayout allLayout;
    private View topDivider;
    private View bottomDivider;

    /**
     * Only the value 3 (resumed) is read, in showNews.
     */
    private int mActivityStatus = 0; // 1:create 2: pause 3:resume 4:destroy

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivityStatus = 1;

        // parseIntentData also registers this activity as a jump listener; on false, finish() only
        // flags the activity and onCreate keeps going until the isFinishing check below.
        if (!parseIntentData()) {
            finish();
        }

        // For scenes DisplayModeManager marks as force-on-top, the window shows over the lock
        // screen, dismisses the keyguard and goes fullscreen; both blocks change the flags before
        // setContentView.
        if (sceneData != null && DisplayModeManager.isForceShowOnTop(sceneData.scene, sceneData.subscene)) {
            WindowManager.LayoutParams attrs = getWindow().getAttributes();
            attrs.flags |= WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED;
            attrs.flags |= WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD;
            attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
        }
        if (sceneData != null && DisplayModeManager.isForceShowFullscreen(sceneData.scene, sceneData.subscene)) {
            WindowManager.LayoutParams attrs = getWindow().getAttributes();
            attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
        }

        int layoutId = R.layout.newssdk_page_sub_channel;
        View view = null;
        view = View.inflate(this, layoutId, null);
        // The inflated page goes inside a drag layout with horizontal drag only; when a drag
        // settles at the edge, onSettled gets toEdge true and the activity finishes.
        DirectionalDragLayout dragLayout = new DirectionalDragLayout(this);
        dragLayout.addView(view);
        dragLayout.setHorizontalDragEnable(true);
        dragLayout.setChangeListener(new DirectionalDragLayout.OnSettleListener() {
            @Override
            public final void onSettled(boolean toEdge) {
                if (toEdge) {
                    SubChannelActivity.this.finish();
                }
            }
        });

        setContentView(dragLayout);

        // When parseIntentData failed, finish() above has already flagged the activity as
        // finishing, so this returns before any view binding reads channelInfo or sceneData
        // fields.
        if (isFinishing()) {
            finish();
            return;
        }

        rootLayout = (ViewGroup) findViewById(R.id.rl_sub_channel_root);
        nightOverlay = (RelativeLayout) findViewById(R.id.rl_night_overlay);
        allLayout = (LinearLayout) findViewById(R.id.ll_sub_channel_all);

        logoView = (ImageView) findViewById(R.id.iv_sub_cahnnel_logo);
        topDivider = findViewById(R.id.v_sub_channel_top_divider);
        bottomDivider = findViewById(R.id.v_sub_channel_bottom_divider);
        scrollContainer = (ScrollViewContainer) findViewById(R.id.sv_sub_cahnnel_container);

        titleBar = (CommonTitleBar) findViewById(R.id.sub_channel_titlebar);
        titleBar.showRightButton(false);
        titleBar.hideDividerView();

        titleBar.setLeftButton(getResources().getDrawable(R.drawable.newssdk_portal_back_arrow));
        titleBar.setCenterTextViewColor(getResources().getColor(R.color.common_titlebar_centertext));
        titleBar.getCenterTextView().setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
        infoLayout = (RelativeLayout) findViewById(R.id.rl_sub_cahnnel_info);
        nameView = (TextView) findViewById(R.id.tv_sub_channel_name);
        topPart = (ViewGroup) findViewById(R.id.rl_sub_cahnnel_top);
        bottomPart = (ViewGroup) findViewById(R.id.ll_sub_cahnnel_bottom);

        scrollContainer.addBottomPart(bottomPart);
        scrollContainer.addTopPart(topPart);

        nameView.setText(channelInfo.name);
        titleBar.setCenterTextView(channelInfo.name);
        titleBar.setLeftButtonOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                SubChannelActivity.this.finish();
            }
        });
        // Tapping the image to the right of the centre title scrolls the list to the top and
        // refreshes it.
        titleBar.setCenterRightImgOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                channelView.jump2TopAndRefresh();
            }
        });
        // The logo URL from channelInfo is loaded into logoView with default options, tagged with
        // the page's scene and subscene.
        ImageLoadHelper.getInstance().display(channelInfo.logo, logoView, ImageOptions.getDefaultOptions(),
                sceneData.scene, sceneData.subscene);

        // ChannelView2 works on a Channel, so the code, name and status of the ChannelSubcate are
        // copied into a new one.
        Channel channelData = new Channel();
        channelData.code = channelInfo.code;
        channelData.name = channelInfo.name;
        channelData.status = channelInfo.status;

        channelView = new ChannelView2(this, sceneData, channelData);
        bottomPart.addView(channelView);
        // The list is started and shown straight away, after it has been added to bottomPart.
        channelView.start();
        channelView.show();

        // theme is a resource id of a NewsSDKTheme typed array, also passed to obtainTypedArray
        // below; only the two transparent themes use the scene background from BackgroundManager.
        int theme = ThemeManager.getSceneBackground(sceneData.scene, sceneData.subscene);
        BackgroundManager.BackgroundConfig backgroundConfig = BackgroundManager.getBackground(sceneData.scene, sceneData.subscene);
        if ((theme == ThemeManager.transparentTheme || theme == ThemeManager.transparentBlueTheme) && backgroundConfig != null
                && !TextUtils.isEmpty(backgroundConfig.background)) {
            // 0: 纯色背景
            if (backgroundConfig.backgroundType == 0) {
                // Type 0 holds a colour string that Color.parseColor reads, e.g. "#FF0000" becomes
                // opaque red.
                int color = Color.parseColor(backgroundConfig.background);
                rootLayout.setBackgroundColor(color);
            }

            // 1: 图片背景
            if (backgroundConfig.backgroundType == 1) {
                try {
                    // Type 1 holds a file path; a missing file leaves the background unchanged,
                    // while a file that fails to decode or any thrown error sets opaque white.
                    File file = new File(backgroundConfig.background);
                    if (file.exists()) {
                        Bitmap bm = BitmapFactory.decodeFile(backgroundConfig.background);
                        if (bm == null) {
                            rootLayout.setBackgroundColor(0xFFFFFFFF);
                        } else {
                            BitmapDrawable bd = new BitmapDrawable(bm);
                            rootLayout.setBackgroundDrawable(bd);
                        }
                    }
                } catch (Throwable e) {
                    rootLayout.setBackgroundColor(0xFFFFFFFF);
                }
            }
        }

        TypedArray array = null;
        try {
            // If the theme id cannot be read as a typed array, the exception is swallowed, array
            // stays null and all theme colours below are skipped.
            array = getResources().obtainTypedArray(theme);
        } catch (Exception e) {
        }
        if (array != null) {
            int bg = array.getColor(R.styleable.NewsSDKTheme_newssdk_portal_bg_color, 0xFFFFFF);
            // Despite its name, this value is the divider colour and is applied to both dividers.
            int titleBarTextColor = array.getColor(R.styleable.NewsSDKTheme_newssdk_sub_cahnnel_all_divider_color, 0xFFE8E8E8);
            array.recycle();
            // Opaque themes paint the root with the theme colour; transparent themes keep the
            // scene background set above and paint only allLayout.
            if (theme != ThemeManager.transparentTheme && theme != ThemeManager.transparentBlueTheme) {
                rootLayout.setBackgroundColor(bg);
            } else {
                allLayout.setBackgroundColor(bg);
            }
            // The night overlay is shown only for the night theme and hidden for every other
            // theme.
            if (theme == ThemeManager.nightTheme) {
                nightOverlay.setVisibility(View.VISIBLE);
            } else {
                nightOverlay.setVisibility(View.GONE);
            }
            topDivider.setBackgroundColor(titleBarTextColor);
            bottomDivider.setBackgroundColor(titleBarTextColor);
        }

        // From here on NewsShowReceiver can call showNews on this activity.
        NewsShowReceiver.addListener(this);
    }

    private void slideTitle(int from, int to) {
        // The from and to values are multiples of the title centre's own height: (-2, 0) slides it
        // down from two heights above, and (0, -2) slides it up out of view, in 300 ms.
        TranslateAnimation slideInTop = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, from, Animation.RELATIVE_TO_SELF, to);
        slideInTop.setDuration(300);
        titleBar.getTitleBarCenter().startAnimation(slideInTop);
    }

    /**
     * Accepts two launch forms and returns false when no channel info can be built. If extra "c"
     * is non-empty, scene and subscene (default 0) go into scene JSON with enablePullToRefresh
     * true, and c, logo and name go into channel JSON. These are written to extras under
     * "extra_key_scene_comm_data" and CHANNEL_INFO, so the code below and IntentArgsParser see the
     * same data as a JSON launch.
     */
    private boolean parseIntentData() {
        Intent intent = getIntent();
        String c = intent.getStringExtra("c");
        Bundle extras = intent.getExtras();
        if (!TextUtils.isEmpty(c)) {
            // 以 c/name/logo 参数启动时，转换为 JSON 形式的场景数据和频道信息
            try {
                int scene = intent.getIntExtra("scene", 0);
                int subscene = intent.getIntExtra("subscene", 0);
                String name = intent.getStringExtra("name");
                c = intent.getStringExtra("c");
                String logo = intent.getStringExtra("logo");
                JSONObject sceneJson = new JSONObject();
                sceneJson.put("scene", scene);
                sceneJson.put("subscene", subscene);
                sceneJson.put("enablePullToRefresh", true);

                JSONObject channelJson = new JSONObject();
                channelJson.put("c", c);
                channelJson.put("logo", logo);
                channelJson.put("name", name);

                extras.putString("extra_key_scene_comm_data", sceneJson.toString());
                extras.putString(CHANNEL_INFO, channelJson.toString());
                // getExtras returns a copy of the intent's extras, so putExtras is needed for
                // IntentArgsParser to see the new keys, while the local extras already holds them
                // for the CHANNEL_INFO lookup.
                intent.putExtras(extras);
            } catch (Exception e) {
            }
        }
        sceneData = IntentArgsParser.parseSceneCommData(intent);

        boolean haveChannelInfo = true;
        if (extras != null && extras.containsKey(CHANNEL_INFO)) {
            String jsonStr = extras.getString(CHANNEL_INFO);
            if (!TextUtils.isEmpty(jsonStr)) {
                channelInfo = ChannelSubcate.fromJsonString(jsonStr);
            }
        }

        if (channelInfo != null) {
            // The listener is keyed by scene, subscene and channel code, so jumps aimed at this
            // sub-channel reach jumpToTopInner.
            ChannelJumpRegistry.registerKeyedListener(sceneData.scene, sceneData.subscene, channelInfo.code, this);
        } else {
            haveChannelInfo = false;
        }

        return haveChannelInfo;
    }

    /**
     * Padding 0 with the title hidden slides the centre title, text and image in; padding equal to
     * 86dp in pixels with the title visible slides them out. Other values change only the info
     * block's alpha.
     */
    public void headerPadding(int padding) {
        if (padding == 0 && this.titleBar.getTitleBarCenter().getVisibility() == View.GONE) {
            this.slideTitle(-2, 0);
            this.titleBar.getTitleBarCenter().setVisibility(View.VISIBLE);
            this.titleBar.getCenterTextView().setVisibility(View.VISIBLE);
            this.titleBar.getCenterRightImageView().setVisibility(View.VISIBLE);
        } else if (padding == DensityUtils.dpToPx(this, 86) && this.titleBar.getTitleBarCenter().getVisibility() == View.VISIBLE) {
            this.slideTitle(0, -2);
            this.titleBar.getTitleBarCenter().setVisibility(View.GONE);
            this.titleBar.getCenterTextView().setVisibility(View.GONE);
            this.titleBar.getCenterRightImageView().setVisibility(View.GONE);
        }

        // Alpha scales padding against 86dp, e.g. at density 2 the full height is 172px, so
        // padding 86 gives 0.5 and padding 0 makes the info block fully transparent.
        float alpha = padding * 1f / DensityUtils.dpToPx(this, 86);

        infoLayout.setAlpha(alpha);
    }

    public void jumpToTop(boolean forceReflush) {

    }

    @Override
    public void jumpToTopInner(String channel, boolean forceReflush) {
        // forceReflush chooses between scrolling to the top with a refresh and a plain scroll to
        // the top.
        if (forceReflush) {
            channelView.jump2TopAndRefresh();
        } else {
            channelView.jump2Top();
        }

    }

    @Override
    public void jumpToChannelTop(String channel, boolean forceReflush) {

    }

    @Override
    public void jumpToChannelInner(String channel, boolean forceReflush) {

    }

    public boolean canJumpToChannel(String channel) {
        return false;
    }

    @Override
    protected void onDestroy() {
        mActivityStatus = 4;
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        mActivityStatus = 2;
        super.onPause();
    }

    @Override
    protected void onResume() {
        mActivityStatus = 3;
        super.onResume();
    }

    public boolean isEnableIntercept() {
        // Whether touches may be intercepted is decided by the embedded ChannelView2.
        return channelView.enableIntentcept();
    }

    @Override
    public boolean showNews(long timestamp, String message) {
        if (debugEnabled) {
            new StringBuilder("showNews mActivityStatus:").append(mActivityStatus);
        }
        if (mActivityStatus == 3) {
            return ConfirmPopupHelper.showConfirmPopup(this, rootLayout, timestamp, message);
        }
        return false;
    }

}

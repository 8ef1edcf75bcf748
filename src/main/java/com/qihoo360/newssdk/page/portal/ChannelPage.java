/*
 * Runs the portal's channel switcher: a ViewPager of channel pages fed by ScenePagerAdapter, and a
 * ScrollTitle tab strip kept in step with it. The constructor finds every view under the given
 * root, loads the channel list from ChannelManager and wires the listeners. Page settling drives
 * onPageScrolled, which clears the tab's red dot, reports the selection to TabSelectRegistry and
 * delivers feed items queued by addOnChannelTop. jumpToChannel reloads the channel list and
 * rebinds the adapter, and selectChannel, selectChannelAndShow and addOnChannelTop all build on
 * it. The channels list, lastPosition and the pending channel and items are the state these paths
 * share.
 */
package com.qihoo360.newssdk.page.portal;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.qihoo360.newssdk.NewsSDK;
import com.qihoo360.newssdk.NewsSdkResources.IdRes;
import com.qihoo360.newssdk.NewsSdkResources.StyleRes;
import com.qihoo360.newssdk.NewsSdkResources.StyleableRes;
import com.qihoo360.newssdk.api.EventReporter;
import com.qihoo360.newssdk.feed.item.FeedItem;
import com.qihoo360.newssdk.channel.Channel;
import com.qihoo360.newssdk.channel2.ChannelManager;
import com.qihoo360.newssdk.scene.ThemeManager;
import com.qihoo360.newssdk.export.support.SceneCommData;
import com.qihoo360.newssdk.page.ChannelEditorPage;
import com.qihoo360.newssdk.page.adapter.ScenePagerAdapter;
import com.qihoo360.newssdk.page.channel.ChannelPageView;
import com.qihoo360.newssdk.page.channel.ChannelView;
import com.qihoo360.newssdk.page.channel.ChannelView2;
import com.qihoo360.newssdk.page.host.TabSelectRegistry;
import com.qihoo360.newssdk.storage.SdkStatusPrefs;
import com.qihoo360.newssdk.ui.common.ScrollTitle;
import com.qihoo360.newssdk.util.DensityUtils;
import com.qihoo360.newssdk.view.launch.ActivityStarter;
import com.qihoo360.newssdk.view.impl.ContainerNews9;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * 入口 切换频道
 */
public class ChannelPage implements ViewPager.OnPageChangeListener, View.OnClickListener, ScrollTitle.OnTitleItemClickListener {

    private static final boolean DEBUG = NewsSDK.isDebug();

    /**
     * Taken from the root view, this context is used for preferences, channel loading and starting
     * the editor activity. pageContext is kept separately.
     */
    public final Context context;

    private final ViewGroup rootView;

    private ViewPager newsPager;

    public ScrollTitle tabBar;

    private RelativeLayout portalLayout;
    private RelativeLayout titleLayout;

    public Context pageContext;


    private ScenePagerAdapter adapter;

    private ViewGroup addButton;

    /** The new-channel guide pops up under the add button, in the page's context. */
    public Context guideContext;
    public View guideAnchor;

    public ImageView editAddIcon;

    /**
     * The same list is given to the adapter and the tab strip, so a pager position, a tab index
     * and a list index all name the same channel. jumpToChannel replaces it.
     */
    private List<Channel> channels;

    private HorizontalScrollView titleScroll;


    /**
     * These are the items addOnChannelTop could not deliver because the target page was not
     * cached. They are held until pendingChannel's page settles.
     */
    private List<FeedItem> pendingItems;

    private ViewGroup nightOverlay;

    private long lastClickTime;
    /**
     * Clicks closer together than this many milliseconds are ignored by onClick.
     */
    private long clickInterval = 1000;

    public View mediaRedDot;

    private String pendingChannel;

    private final SceneCommData sceneData;

    private ImageView editBg;

    private View titleDivider;

    /**
     * This is the last settled pager position, with -1 meaning none, so the next settle at any
     * position counts as new.
     */
    private int lastPosition = -1;

    public ChannelPage(ViewGroup rootView, SceneCommData sceneData, Context pageContext) {
        this.rootView = rootView;
        this.context = this.rootView.getContext();
        this.sceneData = sceneData;
        this.pageContext = pageContext;
        channels = ChannelManager.getChannelItems(context);
        portalLayout = (RelativeLayout) rootView.findViewById(IdRes.rl_portal);
        nightOverlay = (ViewGroup) rootView.findViewById(IdRes.rl_night_overlay);
        titleLayout = (RelativeLayout) rootView.findViewById(IdRes.rl_title);
        newsPager = (ViewPager) rootView.findViewById(IdRes.news_vp);
        titleScroll = (HorizontalScrollView) rootView.findViewById(IdRes.news_sv_title);
        editBg = (ImageView) rootView.findViewById(IdRes.iv_edit_bg);
        editAddIcon = (ImageView) rootView.findViewById(IdRes.iv_edit_add);
        titleDivider = rootView.findViewById(IdRes.v_title_divider);
        mediaRedDot = rootView.findViewById(IdRes.iv_scroll_title_add_reddot);

        newsPager.addOnPageChangeListener(this);
        adapter = new ScenePagerAdapter(context, this.sceneData);

        tabBar = (ScrollTitle) rootView.findViewById(IdRes.news_ll_title);
        tabBar.setData(channels);
        tabBar.setFocusPostion(0);
        tabBar.initWithTheme(ThemeManager.getSceneBackground(this.sceneData.scene, this.sceneData.subscene));
        tabBar.notifyTitleChanged();

        addButton = (ViewGroup) rootView.findViewById(IdRes.news_img_title_add);
        newsPager.setAdapter(adapter);
        addButton.setOnClickListener(this);
        guideContext = pageContext;
        guideAnchor = addButton;
        tabBar.setOnTitleItemClickListener(this);
        // The list is assigned after setAdapter, and notifyDataSetChanged makes the pager pick it
        // up.
        adapter.items = channels;
        adapter.notifyDataSetChanged();
        updateAddRedDot();
    }


    /**
     * Reloads the channel list, rebinds the adapter and moves the pager and tabs to the channel
     * whose code matches channelID. An empty or unmatched ID falls back to index 0. For example,
     * with codes [a, b, c] and ID "c", the index is 2. It returns false only when the reloaded
     * list is null or empty.
     */
    public boolean jumpToChannel(String channelID) {
        // The settled channel's code is read before the list is replaced, because lastPosition
        // indexes the old list.
        String settledCode = channels != null && lastPosition >= 0 && lastPosition < channels.size() ? channels.get(lastPosition).code : null;
        channels = ChannelManager.getChannelItems(context);

        adapter.items = channels;
        // Setting the adapter again makes the pager rebuild its pages from the new list.
        newsPager.setAdapter(adapter);
        int channelIndex = 0;
        if (channels != null && channels.size() > 0) {
            if (!TextUtils.isEmpty(channelID)) {
                for (int i = 0; i < channels.size(); i++) {
                    if (channelID.equals(channels.get(i).code)) {
                        channelIndex = i;
                        break;
                    }
                }
            }
            if (DEBUG) {
                StringBuilder b = new StringBuilder();
                b.append("jump to ").append(channels.get(channelIndex).name).append(" success");
            }

            newsPager.setCurrentItem(channelIndex, false);
            // A city pick renames the local tab in place: its new page lands on the settled position,
            // so lastPosition is cleared for onPageScrolled to tell TabSelectRegistry, which shows it.
            if (!channels.get(channelIndex).code.equals(settledCode)) {
                lastPosition = -1;
            }
            tabBar.setData(channels);
            tabBar.setFocusPostion(channelIndex);
            tabBar.notifyTitleChanged();

            // Landing on a tab clears its red dot and the channel's update state, then rechecks
            // the add-button dot.
            if (tabBar.isItemHasRedDot(channelIndex)) {
                tabBar.hideItemRedDot(channelIndex);
            }

            ChannelManager.resetChannel(channels.get(channelIndex));
            updateAddRedDot();
            // The media channel is marked clicked only when it matched at a position other than 0.
            if ("imedia".equals(channelID) && channelIndex != 0) {
                SdkStatusPrefs.setMedialNoRedDotShowClicked(context, true);
            }
            return true;
        }

        return false;
    }

    /**
     * With delayToRefresh set, the shared video player is destroyed first, with errors swallowed.
     * Then the current cached page is refreshed according to its type: ChannelView2 jumps to top
     * and refreshes, ChannelView scrolls and then refreshes manually, and ChannelPageView only
     * refreshes. Without the flag, each type only scrolls to the top. With no cached page, nothing
     * happens.
     */
    public final void scrollToTop(boolean delayToRefresh) {
        try {
            if (delayToRefresh && ContainerNews9.VIDEOPLAYER != null) {
                ContainerNews9.VIDEOPLAYER.destory();
            }
        } catch (Throwable e) {

        }

        ViewGroup vg = adapter.getCachedView(newsPager.getCurrentItem());
        ChannelView2 channelView2 = vg instanceof ChannelView2 ? (ChannelView2) vg : null;
        if (channelView2 != null) {
            if (delayToRefresh) {
                channelView2.jump2TopAndRefresh();
            } else {
                channelView2.jump2Top();
            }
        }
        ChannelView channelView = vg instanceof ChannelView ? (ChannelView) vg : null;
        if (channelView != null) {
            if (delayToRefresh) {
                channelView.scrollToTop();
                channelView.listView.manualRefresh();
            } else {
                channelView.scrollToTop();
            }
        }

        ChannelPageView channelPageView = vg instanceof ChannelPageView ? (ChannelPageView) vg : null;
        if (channelPageView != null) {
            if (delayToRefresh) {
                channelPageView.refresh();
            } else {
                channelPageView.scrollToTop();
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // Once scrolling stops, tab focus and the strip's scroll position follow the pager's
        // current item.
        if (state == ViewPager.SCROLL_STATE_IDLE) {
            tabBar.setFocusPostion(newsPager.getCurrentItem());
            tabBar.jumpToPosition(newsPager.getCurrentItem());
        }
    }

    @Override
    public void onPageScrolled(int pos, float posOffet, int posOffsetPixels) {

        // The tab strip follows drag offsets continuously, not only on settle.
        tabBar.scroll(pos, posOffet, posOffsetPixels);
        if (DEBUG) {
            StringBuilder b = new StringBuilder();
            b.append("pagescroll position = ").append(pos).append(",positionOffsetPixels").append(posOffsetPixels);
        }

        // A zero pixel offset means a page has settled. Comparing with lastPosition makes this
        // block run once per settle rather than on every zero-offset callback.
        if (posOffsetPixels == 0 && pos != lastPosition) {
            lastPosition = pos;

            // 重新绘制红点
            if (tabBar.isItemHasRedDot(newsPager.getCurrentItem())) {
                Channel tempChannel = channels.get(newsPager.getCurrentItem());
                if (tempChannel != null) {
                    final String channelID = tempChannel.code;
                    if ("imedia".equals(channelID)) {
                        SdkStatusPrefs.setMedialNoRedDotShowClicked(context, true);
                    }
                }
                tabBar.hideItemRedDot(newsPager.getCurrentItem());
                ChannelManager.resetChannel(channels.get(newsPager.getCurrentItem()));
                updateAddRedDot();
            }

            // 通知频道被选中
            Channel channel = null;
            // Failures in looking up the channel or notifying listeners are swallowed here.
            try {
                channel = channels.get(pos);
                TabSelectRegistry.notifyTabSelected(this.sceneData.scene, this.sceneData.subscene, pos,
                        channel.code);
            } catch (Exception e) {
            }

            // Items queued by addOnChannelTop are delivered once that channel's page settles.
            // They are copied before the clear, and pendingItems is set to null so the batch is
            // never replayed.
            if (channels.get(pos).code.equals(pendingChannel)) {
                if (pendingItems != null && pendingItems.size() > 0) {
                    List<FeedItem> items = new ArrayList<FeedItem>();
                    items.addAll(pendingItems);
                    ViewGroup vg = adapter.getCachedView(newsPager.getCurrentItem());
                    ChannelView2 channelView2 = vg instanceof ChannelView2 ? (ChannelView2) vg : null;
                    if (channelView2 != null) {
                        channelView2.refreshOnTop(items);
                    }
                    pendingItems.clear();
                    pendingItems = null;
                }
            }
        }
    }

    @Override
    public void onPageSelected(int pos) {
    }

    @Override
    public void onClick(View v) {
        // Only accepted clicks reset the timer, and Math.abs also rejects a clock that jumped
        // backwards. For example, with a click accepted at 0 ms, a click at 700 ms is ignored and
        // one at 1200 ms is accepted.
        boolean clickTooSoon = false;
        long now = System.currentTimeMillis();
        if (Math.abs(now - lastClickTime) < clickInterval) {
            clickTooSoon = true;
        } else {
            lastClickTime = now;
        }

        if (!clickTooSoon && v.getId() == IdRes.news_img_title_add) {
            //跳转编辑频道的页面
            Bundle arg = new Bundle();
            // The editor receives the current index, the channel list as JSON and the scene data.
            arg.putInt("news_portal_present_channel", newsPager.getCurrentItem());
            arg.putString("news_portal_present_channel_list", Channel.toJsonChannelList(channels).toString());

            arg.putString("extra_key_scene_comm_data", sceneData.toJsonString());

            ActivityStarter.startActivityByName(context, ChannelEditorPage.class.getName(), arg);

            // Opening the editor turns off the add-button dot and the new-channel guide in
            // preferences, and hides the dot now.
            SdkStatusPrefs.setShowChannelEditAddRedDot(context, false);
            SdkStatusPrefs.setShowChannelEditAddNewChannelGuide(context, false);
            mediaRedDot.setVisibility(View.GONE);
            ChannelView.clearChannels();
        }
    }

    @Override
    public void onTitleItemClick(View view) {
        // The tag holds the tab's position. Tapping the current tab scrolls to top with a refresh,
        // while another tab switches without animation. Both cases report a click for the channel.
        final int pos = (Integer) view.getTag();
        if (pos == newsPager.getCurrentItem()) {
            scrollToTop(true);
        } else {
            newsPager.setCurrentItem(pos, false);
            tabBar.jumpToPosition(pos);
        }
        EventReporter.reportSceneClick(context, sceneData, "refresh_channel", "&channel=" + channels.get(pos).code);
    }

    /**
     * Moves to the channel first, then looks its page up in the adapter's code-keyed weak cache.
     * If the page is not cached or has been collected, the items are queued for onPageScrolled,
     * replacing any earlier queue. Only a ChannelView2 page receives them.
     */
    public final void addOnChannelTop(String channelCode, List<FeedItem> items) {
        this.selectChannel(channelCode);
        WeakReference<ViewGroup> wr = adapter.viewCache.get(channelCode);
        ViewGroup vg = wr == null ? null : wr.get();
        if (vg == null) {
            pendingChannel = channelCode;
            pendingItems = items;
        } else {
            ChannelView2 channelView2 = vg instanceof ChannelView2 ? (ChannelView2) vg : null;
            if (channelView2 != null) {
                channelView2.refreshOnTop(items);
            }
        }

    }

    /**
     * Shows the add-button dot when any user channel has update "1" and the preference still
     * allows the dot; otherwise it hides the dot. A null or empty map returns early and leaves the
     * dot as it was.
     */
    private void updateAddRedDot() {
        HashMap<String, Channel> hasMap = ChannelManager.getUserChannelMap();
        if (hasMap == null || hasMap.size() == 0) {
            return;
        }

        boolean hasUpDateChannel = false;
        Iterator it = hasMap.keySet().iterator();
        while (it != null && it.hasNext()) {
            String key = (String) it.next();
            Channel channel = hasMap.get(key);
            if (channel != null && "1".equals(channel.update)) {
                hasUpDateChannel = true;
                break;
            }
        }

        if (hasUpDateChannel && SdkStatusPrefs.getShowChannelEditAddRedDot(context)) {
            mediaRedDot.setVisibility(View.VISIBLE);
        } else {
            mediaRedDot.setVisibility(View.GONE);
        }
    }

    public final void setTheme(int styleRes) {
        // A value of -1 means no theme. If the array cannot be obtained, the error is printed in
        // debug builds and nothing changes.
        if (styleRes != -1) {
            TypedArray ta = null;
            try {
                ta = context.getResources().obtainTypedArray(styleRes);
            } catch (Exception e) {
                if (DEBUG) {
                    e.printStackTrace();
                }
            }

            if (ta != null) {
                int bgColorId = StyleableRes.NewsSDKTheme_newssdk_portal_bg_color;
                // Fallback colours apply when the theme leaves these attributes unset.
                int portalBgColor = ta.getColor(bgColorId, 0xFFF5F5F5);

                int bgEditId = StyleableRes.NewsSDKTheme_newssdk_title_edit_bg;
                Drawable editBgDrawable = ta.getDrawable(bgEditId);

                int bgAddId = StyleableRes.NewsSDKTheme_newssdk_title_edit_add_img;
                Drawable editAddDrawable = ta.getDrawable(bgAddId);

                int bgAddColorId = StyleableRes.NewsSDKTheme_newssdk_title_divider_color;
                int titleDividerColor = ta.getColor(bgAddColorId, 0xFFE8E8E8);

                int bgTitleColorId = StyleableRes.NewsSDKTheme_newssdk_title_bg_color;
                int bgTitleColor = ta.getColor(bgTitleColorId, 0xFFF5F5F5);

                // All values are read before recycle, since the TypedArray must not be used after
                // it.
                ta.recycle();
                titleScroll.setBackgroundColor(bgTitleColor);
                editBg.setImageDrawable(editBgDrawable);
                editAddIcon.setImageDrawable(editAddDrawable);
                titleDivider.setBackgroundColor(titleDividerColor);
                portalLayout.setBackgroundColor(portalBgColor);

                // The overlay is shown only for the night style and hidden for every other style.
                if (styleRes == StyleRes.NightTheme) {
                    nightOverlay.setVisibility(View.VISIBLE);
                } else {
                    nightOverlay.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Returns true without reloading when the current page already shows channelCode. Otherwise it
     * defers to jumpToChannel, so an empty code moves to index 0.
     */
    public final boolean selectChannel(String channelCode) {
        final Channel channel = channels.get(newsPager.getCurrentItem());
        if (!TextUtils.isEmpty(channelCode) && channel != null && !TextUtils.isEmpty(channel.code) && channelCode.equals(channel.code)) {
            return true;
        } else {
            return jumpToChannel(channelCode);
        }
    }

    public final void setSceneTitlePos(int percent) {
        ViewGroup.MarginLayoutParams titleLayoutLp = (ViewGroup.MarginLayoutParams) titleLayout.getLayoutParams();
        // Scales a 36dp bar by percent, multiplying before the integer division. For example, if
        // dip2px gives 108 px, percent 50 yields 54 px and percent 33 yields 35 px.
        titleLayoutLp.height = DensityUtils.dip2px(context, 36.0F) * percent / 100;
        if (DEBUG) {
            new StringBuilder("height=").append(titleLayoutLp.height);
        }
        titleLayout.requestLayout();
    }

    public final boolean selectChannelAndShow(String channelCode) {
        jumpToChannel(channelCode);
        // The page is shown here only when the jump kept the settled page's channel (lastPosition
        // still recorded as settled); otherwise this returns false and onPageScrolled shows the page.
        if (lastPosition == newsPager.getCurrentItem()) {
            // After 600 ms, the page current at that moment is shown if it is a ChannelView2 or
            // ChannelPageView, and ChannelPageView's static reset runs after show.
            rootView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    ViewGroup vg = adapter.getCachedView(newsPager.getCurrentItem());
                    ChannelView2 channelView2 = vg instanceof ChannelView2 ? (ChannelView2) vg : null;
                    if (channelView2 != null) {
                        channelView2.show();
                    }

                    ChannelPageView channelPageView = vg instanceof ChannelPageView ? (ChannelPageView) vg : null;
                    if (channelPageView != null) {
                        channelPageView.show();
                        ChannelPageView.reset();
                    }
                }
            }, 600);

            return true;
        }
        return false;
    }

}

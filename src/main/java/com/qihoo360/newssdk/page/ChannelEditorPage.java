/*
 * Lets the user reorder, add and remove news channels across two grids: subscribed channels in
 * channelEditGroup and optional ones in uneditChannelGroup, both loaded from ChannelManager in
 * onCreate. Taps arrive through onWhichClick. In normal state, tapping a subscribed channel tells
 * the host to jump to it and closes the page. In edit state, taps move items between the grids
 * with DragHelper animations. saveChannelOrder turns the edit grid's names back into
 * UserChannelInfo records, writes them and reloads both lists. Leaving by back or close saves any
 * pending edit and, if the order changed, reports which channel the host should show.
 */
package com.qihoo360.newssdk.page;

import android.app.Activity;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.qihoo360.newssdk.NewsSDK;
import com.qihoo360.newssdk.NewsSdkResources;
import com.qihoo360.newssdk.api.EventReporter;
import com.qihoo360.newssdk.channel.Channel;
import com.qihoo360.newssdk.url.query.UrlParams;
import com.qihoo360.newssdk.cache.DisplayModeManager;
import com.qihoo360.newssdk.channel2.ChannelManager;
import com.qihoo360.newssdk.channel2.UserChannelInfo;
import com.qihoo360.newssdk.scene.BackgroundManager;
import com.qihoo360.newssdk.scene.ThemeChangeListener;
import com.qihoo360.newssdk.scene.ThemeManager;
import com.qihoo360.newssdk.export.support.SceneCommData;
import com.qihoo360.newssdk.page.host.ChannelJumpRegistry;
import com.qihoo360.newssdk.ui.channel.ChannelEditItem;
import com.qihoo360.newssdk.ui.channel.DragHelper;
import com.qihoo360.newssdk.ui.channel.NewsChannelEditGroup;
import com.qihoo360.newssdk.view.launch.IntentArgsParser;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ChannelEditorPage extends Activity
        implements View.OnClickListener, ThemeChangeListener, NewsChannelEditGroup.StateListener,
        NewsChannelEditGroup.ItemClickListener, DragHelper.AnimationEndListener {

    /**
     * Bundle keys read in onCreate: the int index of the channel the caller is showing, and a JSON
     * string of the caller's channel list, which is parsed into originalChannels.
     */
    public static final String EXTRA_KEY_NEWS_POTRAL_PRESENT_CHANNEL = "news_portal_present_channel";
    public static final String EXTRA_KEY_NEWS_POTRAL_CHANNEL_LIST = "news_portal_present_channel_list";
    private static final boolean debugEnabled = NewsSDK.isDebug();
    private TextView tipView;
    private TextView editButton;
    private TextView myChannelView;
    private TextView moreChannelView;
    private View closeButton;
    private NewsChannelEditGroup channelEditGroup;
    private NewsChannelEditGroup uneditChannelGroup;

    /**
     * Mirrors the edit group's state. It is set by the edit button in onClick and by
     * stateIsChanged, and onBackPressed reads it to decide whether an unsaved edit must be saved
     * first.
     */
    private boolean editing = false;

    private DragHelper channelAnimator;

    /**
     * Channel list passed in by the caller and never rewritten here; it is the baseline
     * isOrderUnchanged compares against. It stays null when the intent carries no extras.
     */
    private List<Channel> originalChannels = null;
    /**
     * Snapshots from ChannelManager of shown and optional channels. findChannelByName and
     * saveChannelOrder search them, and saveChannelOrder replaces both after each write.
     */
    private List<UserChannelInfo> subscribedChannels = null;
    private List<UserChannelInfo> unsubscribedChannels = null;
    //记录当前选中频道的name
    private String presentChannelName;
    /**
     * Uptime in ms of the last tap onWhichClick accepted; taps within 500 ms of it are dropped.
     */
    private long lastClickTime = 0L;
    private SceneCommData sceneData;

    private ViewGroup rootLayout;

    private ImageView closeImage;

    /**
     * True when the order no longer matches originalChannels; onBackPressed notifies the host only
     * when this is set.
     */
    private boolean channelChanged;

    /**
     * Name of the last channel saveChannelOrder moved into the subscribed set, whether revived or
     * newly added. On exit it wins over presentChannelName as the channel to show.
     */
    private String lastSelectedName;


    @Override
    protected void onCreate(Bundle saveInstancestate) {
        super.onCreate(saveInstancestate);
        sceneData = IntentArgsParser.parseSceneCommData(this.getIntent());

        if (sceneData != null) {
            // Scenes that must show above the lock screen get flags to show when locked, dismiss
            // the keyguard and go fullscreen. The flags are set on the window's attribute object
            // before setContentView runs.
            if (DisplayModeManager.isForceShowOnTop(sceneData.scene, sceneData.subscene)) {
                WindowManager.LayoutParams attrs = getWindow().getAttributes();
                //1.过锁屏
                attrs.flags |= WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED;
                //2.解除键盘锁
                attrs.flags |= WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD;
                //3.全屏
                attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            }
        }
        if (sceneData != null) {
            if (DisplayModeManager.isForceShowFullscreen(sceneData.scene, sceneData.subscene)) {
                WindowManager.LayoutParams attrs = getWindow().getAttributes();
                attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            }
        }

        setContentView(NewsSdkResources.LayoutRes.newssdk_page_channel_editor);

        rootLayout = (ViewGroup) findViewById(NewsSdkResources.IdRes.rl_root);


        int channelIndex = 0;
        Bundle extras = IntentArgsParser.extractBundle(this.getIntent());

        if (extras != null) {
            channelIndex = extras.getInt(EXTRA_KEY_NEWS_POTRAL_PRESENT_CHANNEL, 0);

            //获取传递过来的频道列表
            originalChannels = Channel.listFromJsonString(extras.getString(EXTRA_KEY_NEWS_POTRAL_CHANNEL_LIST));
        }


        closeImage = (ImageView) findViewById(NewsSdkResources.IdRes.iv_page_close);

        channelEditGroup = (NewsChannelEditGroup) findViewById(NewsSdkResources.IdRes.news_channel_edit_channelGroupEdit);

        uneditChannelGroup = (NewsChannelEditGroup) findViewById(NewsSdkResources.IdRes.news_channel_edit_channelGroupUnedit);

        tipView = (TextView) findViewById(NewsSdkResources.IdRes.news_channel_edit_textview_tip);

        editButton = (TextView) findViewById(NewsSdkResources.IdRes.news_channel_edit_textview_edit);

        myChannelView = (TextView) findViewById(NewsSdkResources.IdRes.tv_my_channel);

        moreChannelView = (TextView) findViewById(NewsSdkResources.IdRes.news_channel_edit_textview_morechannel);

        closeButton = findViewById(NewsSdkResources.IdRes.news_channel_edit_imageview_closebtn);

        // The animator gets the scene's theme resource id, or 0 without scene data. The edit group
        // is given it for drags, while the optional group gets no animator and no animation
        // listener.
        channelAnimator = new DragHelper(this, this, sceneData != null ? ThemeManager.getSceneBackground(sceneData.scene, sceneData.subscene) : 0);

        channelEditGroup.setCallbacks(this, true, channelAnimator, this);

        if (sceneData != null) {
            channelEditGroup.themeId = ThemeManager.getSceneBackground(sceneData.scene, sceneData.subscene);
        }

        subscribedChannels = ChannelManager.getShownChannels(this);
        // Only a non-empty list is populated, so a null or empty result leaves the grid as laid
        // out.
        if (subscribedChannels != null && subscribedChannels.size() > 0) {
            channelEditGroup.populateChannels(subscribedChannels, 0);
        }

        uneditChannelGroup.setCallbacks(this, false, null, null);

        if (sceneData != null) {
            uneditChannelGroup.themeId = ThemeManager.getSceneBackground(sceneData.scene, sceneData.subscene);
        }

        unsubscribedChannels = ChannelManager.getOptionalChannels(this);
        if (unsubscribedChannels != null && unsubscribedChannels.size() > 0) {
            uneditChannelGroup.populateChannels(unsubscribedChannels, -1);
        }

        editButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);

        //获取当前频道，并且在所有频道中设置标记
        presentChannelName = originalChannels != null ? originalChannels.get(channelIndex).name : null;

        // Looks up the caller's current channel by name in both lists. A deleted (state 2) or
        // unknown channel marks nothing, and a channel found only among the optional ones gives
        // index -1, which falls back to 0.
        UserChannelInfo presentUserChannel = findChannelByName(presentChannelName);

        // state 2: 已删除
        if (presentUserChannel != null && presentUserChannel.state != 2) {
            int index = subscribedChannels.indexOf(presentUserChannel);
            if (index < 0) {
                index = 0;
            }
            channelEditGroup.setPresentChannel(index);
        }

        // Checked right away, so a stored order that already differs from what the caller passed
        // counts as changed even if the user edits nothing.
        channelChanged = !isOrderUnchanged(subscribedChannels);


        TypedArray a = null;
        int resId = 0;
        // Any exception here, including the one raised when sceneData is null or the id is not an
        // array resource, leaves a null and selects the plain green fallback below.
        try {
            resId = ThemeManager.getSceneBackground(sceneData.scene, sceneData.subscene);
            a = this.getResources().obtainTypedArray(resId);
        } catch (Exception e) {
        }

        if (a == null) {
            editButton.setTextColor(Color.parseColor("#009900"));
        } else {
            TypedArray array = a;

            // Each attribute falls back to a fixed color when the theme lacks it. The array is
            // recycled right after the last read and before the values are applied.
            int fontColor = array.getColor(NewsSdkResources.StyleableRes.NewsSDKTheme_newssdk_channel_edit_font_color_select, 0xff009900);
            Drawable drawable = array.getDrawable(NewsSdkResources.StyleableRes.NewsSDKTheme_newssdk_channel_edit_edit_btn_bg);
            int backColor = array.getColor(NewsSdkResources.StyleableRes.NewsSDKTheme_newssdk_channel_edit_bg, 0xf5f5f5);
            int normalColor = array.getColor(NewsSdkResources.StyleableRes.NewsSDKTheme_newssdk_channel_edit_font_color, 0x707070);

            Drawable closeDrawable = array.getDrawable(NewsSdkResources.StyleableRes.NewsSDKTheme_newssdk_channel_edit_page_close);


            array.recycle();

            editButton.setTextColor(fontColor);
            editButton.setBackgroundDrawable(drawable);

            rootLayout.setBackgroundColor(backColor);

            myChannelView.setTextColor(normalColor);
            moreChannelView.setTextColor(normalColor);

            closeImage.setImageDrawable(closeDrawable);


            // Reached only when the typed array loaded, which means sceneData was non-null above.
            BackgroundManager.BackgroundConfig config = null;
            config = BackgroundManager.getBackground(sceneData.scene, sceneData.subscene);

            // A custom background from BackgroundManager replaces the theme color only for the two
            // transparent themes, and only when the config names a non-empty background.
            if (((resId == ThemeManager.transparentTheme) || (resId == ThemeManager.transparentBlueTheme)) && (config != null) && (!TextUtils.isEmpty(config.background))) {

                if ((config.backgroundType == 0)) {//颜色
                    rootLayout.setBackgroundColor(Color.parseColor(config.background));
                }

                // Type 1 treats background as a local file path. A missing file keeps the theme
                // color, while a file that fails to decode, or any error while loading, gives
                // white.
                if ((config.backgroundType == 1)) {//加载本地图片，作为背景

                    try {
                        File f = new File(config.background);
                        if (f.exists()) {
                            Bitmap bm = BitmapFactory.decodeFile(config.background);
                            if (bm == null) {
                                rootLayout.setBackgroundColor(Color.WHITE);
                            } else {
                                Drawable d = new BitmapDrawable(bm);
                                rootLayout.setBackgroundDrawable(d);
                            }
                        }
                    } catch (Throwable e) {
                        rootLayout.setBackgroundColor(Color.WHITE);
                    }
                }
            }

        }
    }

    @Override
    public void onWhichClick(int which, View v, ViewGroup dragfrom) {

        // Only accepted taps move lastClickTime. With an accepted tap at 1000 ms, a tap at 1300 is
        // dropped and one at 1600 is accepted.
        boolean isFastDoubleClick = false;
        long newTime = SystemClock.uptimeMillis();

        if (Math.abs(newTime - lastClickTime) < 500L) {
            isFastDoubleClick = true;
        } else {
            lastClickTime = newTime;
        }
        if (isFastDoubleClick == false) {

            int stateNow = channelEditGroup.getState();


            String channeltext = null;

            if (v instanceof ChannelEditItem) {
                ChannelEditItem txtv = (ChannelEditItem) v;
                channeltext = txtv.getText();
            }
            // 取来Channel信息
            UserChannelInfo cEntity = findChannelByName(channeltext);

            if (dragfrom.getId() == NewsSdkResources.IdRes.news_channel_edit_channelGroupEdit) {
                // Normal state: tapping a known subscribed channel tells the host to open it by
                // code and closes the page. Nothing is saved on this path.
                if (stateNow == NewsChannelEditGroup.EditState.NORMAL) {
                    //上报当前用户选中的频道

                    if (cEntity != null) {
                        if (v instanceof ChannelEditItem) {
                            ChannelEditItem txtv = (ChannelEditItem) v;
                            // Only an item flagged isPresent passes its channel to
                            // resetChannel and hides its red dot before the jump.
                            if (txtv.isPresent) {
                                ChannelManager.resetChannel(txtv.getChannel());

                                txtv.setRedDotVisible(false);
                            }
                        }

                        if (sceneData != null) {
                            ChannelJumpRegistry.notifyChannelInner(sceneData.scene, sceneData.subscene, cEntity.channel.code);
                        }
                        finish();
                    }
                } else {
                    // Edit state: only items whose getCoundEdit is true may leave the subscribed
                    // grid, and the view is inserted at the front of the optional grid.
                    if (v instanceof ChannelEditItem) {

                        ChannelEditItem txtv = (ChannelEditItem) v;
                        if (txtv.getCoundEdit()) {

                            channelAnimator.showDragView(dragfrom, v, 0, 0);

                            channelEditGroup.removeViewWithAnim(v);

                            uneditChannelGroup.addViewWithAnim(v, 0);

                            if (DragHelper.isAnimationSupported()) {
                                View lastView = channelEditGroup.getChildAt(channelEditGroup.getChildCount() - 1);

                                int translatey = 0;

                                // When the remaining child count is a multiple of four, or the
                                // last child is tagged "add", the flying view's target is shifted
                                // up by one row height.
                                if ((channelEditGroup.getChildCount() % 4 == 0)
                                        || ((lastView != null) && !TextUtils.isEmpty((String) lastView.getTag()) && lastView.getTag().equals("add"))) {
                                    translatey = -channelEditGroup.getChildHeightWithPadding();
                                }


                                channelAnimator.startReturnAnimation(v, uneditChannelGroup.getChildAt(1), channelEditGroup, uneditChannelGroup, 0, translatey);

                                View lastChild = channelEditGroup.getChildAt(channelEditGroup.getChildCount() - 1);
                                // The optional grid and its heading slide into place over 500 ms.
                                // They start one row lower when the count is a multiple of four,
                                // or move up one row when the last child is tagged "add".
                                // onAnimationEnd clears both animations.
                                if (channelEditGroup.getChildCount() % 4 == 0) {
                                    TranslateAnimation animation2 = new TranslateAnimation(0, 0, channelEditGroup.getChildHeightWithPadding(), 0);
                                    animation2.setDuration(500);
                                    uneditChannelGroup.startAnimation(animation2);
                                    moreChannelView.startAnimation(animation2);
                                }
                                if ((lastChild != null) && !TextUtils.isEmpty((String) lastChild.getTag()) && lastChild.getTag().equals("add")) {

                                    TranslateAnimation animation2 = new TranslateAnimation(0, 0, 0, -channelEditGroup.getChildHeightWithPadding());
                                    animation2.setDuration(500);
                                    uneditChannelGroup.startAnimation(animation2);
                                    moreChannelView.startAnimation(animation2);
                                }

                            } else {
                                // Without animation support the moved view is simply made visible
                                // in its new place.
                                v.setVisibility(View.VISIBLE);
                            }

                            if (sceneData != null) {
                                // Reports the removal as "del_" plus the channel code. Saving
                                // waits until edit mode ends or the page is left.
                                EventReporter.reportSceneClick(this, sceneData, "del_" + cEntity.channel.code, null);
                            }

                        }

                    }
                }
            } else if (dragfrom.getId() == NewsSdkResources.IdRes.news_channel_edit_channelGroupUnedit) {
                if (v instanceof ChannelEditItem) {
                    ChannelEditItem txtv = (ChannelEditItem) v;
                    // Unlike the subscribed grid, a tap here moves the channel in either state,
                    // appending it to the end of the edit grid.
                    if (txtv.getCoundEdit()) {

                        channelAnimator.showDragView(dragfrom, v, 0, 0);
                        uneditChannelGroup.removeViewWithAnim(v);
                        channelEditGroup.addViewWithAnim(v);

                        if (DragHelper.isAnimationSupported()) {
                            // position is the child just before the appended view, and the target
                            // lies one column to its right. When that child sits in the last
                            // column (position % 4 == 3), the target wraps to the next row, three
                            // columns left. Example: 9 children give position 7, so translatex is
                            // -3 widths and translatey is one row height. With fewer than two
                            // children both offsets stay 0.
                            int position = channelEditGroup.getChildCount() - 2;
                            int translatex = 0;
                            int translatey = 0;

                            if (position >= 0) {
                                if (position % 4 == 3) {
                                    translatey = channelEditGroup.getChildHeightWithPadding();
                                    translatex = -3 * channelEditGroup.getChildWidthWithPadding();
                                } else {
                                    translatex = channelEditGroup.getChildWidthWithPadding();
                                }
                            }

                            channelAnimator.startReturnAnimation(v, channelEditGroup.getChildAt(position), uneditChannelGroup, channelEditGroup, translatex, translatey);


                            View lastView = channelEditGroup.getChildAt(channelEditGroup.getChildCount() - 1);

                            // A child count of 1 modulo 4 means the new view opened a new row, so
                            // the optional grid and its heading slide down from one row higher
                            // over 500 ms.
                            if ((channelEditGroup.getChildCount() % 4 == 1) || ((!TextUtils.isEmpty((String) lastView.getTag()) && lastView.getTag().equals("add")))) {
                                TranslateAnimation animation2 = new TranslateAnimation(0, 0, -uneditChannelGroup.getChildHeightWithPadding(), 0);
                                animation2.setDuration(500);
                                uneditChannelGroup.startAnimation(animation2);
                                moreChannelView.startAnimation(animation2);
                            }

                        } else {
                            v.setVisibility(View.VISIBLE);
                        }


                        if (sceneData != null) {
                            // Reports the addition as "add_" plus the channel code.
                            EventReporter.reportSceneClick(this, sceneData, "add_" + cEntity.channel.code, null);
                        }

                    }

                }

                // In normal state an added channel is saved at once. In edit state, saving waits
                // until edit mode is left in onClick or the page is closed.
                if (stateNow == NewsChannelEditGroup.EditState.NORMAL) {
                    saveChannelOrder();

                }
            }
        }
    }

    /**
     * Linear search by channel name, subscribed list first, so a name present in both lists
     * resolves to the subscribed entry. Returns null for an empty or null name or when nothing
     * matches.
     */
    private UserChannelInfo findChannelByName(String name) {
        if (!TextUtils.isEmpty(name)) {
            for (int i = 0; i < subscribedChannels.size(); i++) {
                {
                    if (subscribedChannels.get(i).channel.name.equals(name)) {
                        return subscribedChannels.get(i);
                    }
                }
            }

            for (int i = 0; i < unsubscribedChannels.size(); i++) {
                if (unsubscribedChannels.get(i).channel.name.equals(name)) {
                    return unsubscribedChannels.get(i);
                }
            }
        }
        return null;
    }


    /**
     * Persists the edit grid as the new subscribed set. Names are taken in display order. Each
     * name is matched first among subscribed channels, which marks it kept and revives it if
     * deleted, and then among optional channels, which turns it into a user channel. Every match
     * is collected.
     */
    private void saveChannelOrder() {
        List<String> stringChannelList = channelEditGroup.getStringList();

        List<UserChannelInfo> userChannelInfoList = new ArrayList<>();

        // type[k] records whether subscribed channel k is still in the grid; all entries start
        // false.
        boolean[] type = new boolean[subscribedChannels.size()];

        for (int j = 0; j < stringChannelList.size(); j++) {

            for (int k = 0; k < subscribedChannels.size(); k++) {

                UserChannelInfo info = subscribedChannels.get(k);

                if (stringChannelList.get(j).equals(info.channel.name)) {

                    type[k] = true;

                    // state 2: 已删除, 1: 用户频道
                    if (info.state == 2) {
                        info.state = 1;

                        lastSelectedName = info.channel.name;
                    }

                    userChannelInfoList.add(info);
                    break;
                }
            }

            for (int k = 0; k < unsubscribedChannels.size(); k++) {
                UserChannelInfo info = unsubscribedChannels.get(k);

                if (stringChannelList.get(j).equals(info.channel.name)) {
                    info.state = 1;

                    lastSelectedName = info.channel.name;

                    userChannelInfoList.add(info);

                    break;
                }
            }
        }
        //这里写给新添加频道的时候，遍历找到最下标
        int max = ChannelManager.getMaxPosition(this);
        // Entries with position 0 have never been placed, so they get fresh positions after the
        // current maximum, one each in list order. For example, with max 7, two new entries get 8
        // and 9.
        for (int i = 0; i < userChannelInfoList.size(); i++) {
            if (userChannelInfoList.get(i).position == 0) {
                userChannelInfoList.get(i).position = max + 1;
                max += 1;
            }
        }
        // Subscribed channels no longer in the grid are marked deleted (state 2) and saved
        // individually.
        for (int l = 0; l < type.length; l++) {
            if (!type[l]) {
                if (debugEnabled) {
                    new StringBuilder("delete ").append(l).append(" name = ").append(subscribedChannels.get(l).channel.name)
                            .append(" position = ").append(subscribedChannels.get(l).position).append(" state = ").append(subscribedChannels.get(l).state);
                }
                UserChannelInfo info = subscribedChannels.get(l);
                info.state = 2;
                ChannelManager.saveUser(this, info);
            }
        }
        // The collected positions are sorted ascending and handed back in display order. The set
        // of position values is kept while their order follows the grid. Example: B(5), A(2), C(8)
        // become B=2, A=5, C=8.
        int[] a = new int[userChannelInfoList.size()];
        for (int i = 0; i < userChannelInfoList.size(); i++) {
            a[i] = userChannelInfoList.get(i).position;
        }
        for (int i = 0; i < a.length - 1; i++) {
            for (int j = i + 1; j < a.length; j++) {
                if (a[i] > a[j]) {
                    int temp = a[i];
                    a[i] = a[j];
                    a[j] = temp;
                }
            }
        }
        for (int i = 0; i < userChannelInfoList.size(); i++) {
            userChannelInfoList.get(i).position = a[i];
        }
        for (int m = 0; m < userChannelInfoList.size(); m++) {
            if (debugEnabled) {
                new StringBuilder("write ").append(m).append(" name = ").append(userChannelInfoList.get(m).channel.name)
                        .append(" position = ").append(userChannelInfoList.get(m).position).append(" state = ").append(userChannelInfoList.get(m).state);
            }
            ChannelManager.saveUser(this, userChannelInfoList.get(m));
        }

        // Re-marks the caller's channel using the new list order, falling back to index 0 as
        // onCreate does.
        UserChannelInfo presentUserChannel = findChannelByName(presentChannelName);
        if (presentUserChannel != null && presentUserChannel.state != 2) {
            int index = userChannelInfoList.indexOf(presentUserChannel);
            if (index < 0) {
                index = 0;
            }
            channelEditGroup.setPresentChannel(index);
        }

        // Compared against the order just written, before the lists are reloaded.
        channelChanged = !isOrderUnchanged(userChannelInfoList);


        if (sceneData != null) {
            EventReporter.reportSceneClick(this, sceneData, "channel_edit", UrlParams.chooseItemParams(userChannelInfoList));
        }

        // Reloaded last so that later lookups and saves see the stored state, including the state
        // and position values just written.
        subscribedChannels = ChannelManager.getShownChannels(this);
        unsubscribedChannels = ChannelManager.getOptionalChannels(this);
    }

    /**
     * True only when originalChannels is non-null, has the same size and matches name by name at
     * every index. For example, [A,B,C] against [A,C,B] fails at index 1, and a null
     * originalChannels always gives false.
     */
    private boolean isOrderUnchanged(List<UserChannelInfo> userChannelInfoList) {
        boolean r = false;
        if (originalChannels != null && originalChannels.size() == userChannelInfoList.size()) {
            for (int i = 0; i < originalChannels.size(); i++) {
                if (!originalChannels.get(i).name.equals(userChannelInfoList.get(i).channel.name)) {
                    return r;
                }
            }

            r = true;
        }


        return r;
    }

    /**
     * Called by DragHelper when a return animation finishes; clears the slide animations started
     * on the optional grid and its heading.
     */
    @Override
    public void onAnimationEnd() {
        uneditChannelGroup.clearAnimation();
        moreChannelView.clearAnimation();
    }


    @Override
    public void onBackPressed() {
        // Saves first when still in edit mode, so channelChanged and lastSelectedName reflect the
        // final grid. If the order changed, the host is told to show the last added channel,
        // otherwise the caller's current one. It is given a null code when that channel is unknown
        // or deleted.
        if (editing) {
            saveChannelOrder();
        }
        if (channelChanged) {
            String targetChannelName = presentChannelName;

            if (!TextUtils.isEmpty(lastSelectedName)) {
                targetChannelName = lastSelectedName;
            }

            // 取来Channel信息
            UserChannelInfo cEntity = findChannelByName(targetChannelName);
            if (cEntity != null && cEntity.state != 2) {
                if (sceneData != null) {
                    ChannelJumpRegistry.notifyChannelInner(sceneData.scene, sceneData.subscene, cEntity.channel.code);
                }
            } else {
                if (sceneData != null) {
                    ChannelJumpRegistry.notifyChannelInner(sceneData.scene, sceneData.subscene, null);
                }
            }
        }

        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        // The edit button toggles edit mode and saves when leaving it; the close button takes the
        // same exit path as back.
        if (v.getId() == NewsSdkResources.IdRes.news_channel_edit_textview_edit) {
            editing = !editing;
            if (editing) {
                channelEditGroup.setState(NewsChannelEditGroup.EditState.EDIT);
            } else {
                channelEditGroup.setState(NewsChannelEditGroup.EditState.NORMAL);
                saveChannelOrder();
            }
        } else if (v.getId() == NewsSdkResources.IdRes.news_channel_edit_imageview_closebtn) {
            onBackPressed();
        }
    }

    @Override
    public void onThemeChanged(int scene, int subscene) {

    }

    @Override
    public void stateIsChanged(int newState) {
        // Keeps editing in step with the group whichever side changed the state, and swaps the
        // button label and tip visibility. Any state other than EDIT clears editing.
        editing = (newState == NewsChannelEditGroup.EditState.EDIT);
        if (newState == NewsChannelEditGroup.EditState.NORMAL) {
            editButton.setText(getResources().getString(NewsSdkResources.StringRes.news_channel_edit_edit));
            tipView.setVisibility(View.INVISIBLE);
        } else if (newState == NewsChannelEditGroup.EditState.EDIT) {
            editButton.setText(getResources().getString(NewsSdkResources.StringRes.news_channel_edit_finish));
            tipView.setVisibility(View.VISIBLE);
        }
    }
}

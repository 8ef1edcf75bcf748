/*
 * Shows a "not interested" popup beside a feed item's anchor view, and on click slides the item
 * away, hides it and reports back through IgnoreClickListener. showIgnorePopup builds its reason
 * strings from string-array resources or the item's own data, chosen by the item's runtime type
 * with placeholders filled in. It then places an IgnorePopupWindow above or below the anchor, with
 * an arrow pointing at it. showSmallIgnorePopup shows a reason-less IgnorePopupWindowSmall centred
 * on the anchor's height. Both dismiss the popup before a 200 ms leftward slide and call the
 * listener only when that slide ends.
 */
package com.qihoo360.newssdk.view.helper;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.qihoo360.newssdk.NewsSdkResources;
import com.qihoo360.newssdk.auth.request.ExtraItem;
import com.qihoo360.newssdk.scene.ThemeManager;
import com.qihoo360.newssdk.feed.item.FeedItem;
import com.qihoo360.newssdk.template.model.AppItem;
import com.qihoo360.newssdk.template.model.MultiVideoTemplate;
import com.qihoo360.newssdk.template.model.NewsAdTemplate;
import com.qihoo360.newssdk.template.model.NewsCardItem;
import com.qihoo360.newssdk.template.model.NewsListTemplate;
import com.qihoo360.newssdk.ad.model.AppAd;
import com.qihoo360.newssdk.news.model.NewsItem;
import com.qihoo360.newssdk.util.DensityUtils;
import com.qihoo360.newssdk.util.NetworkUtils2;
import com.qihoo360.newssdk.util.StringUtils;
import com.qihoo360.newssdk.view.BaseNewsView;
import com.qihoo360.newssdk.ui.common.IgnorePopupWindow;
import com.qihoo360.newssdk.ui.common.IgnorePopupWindowSmall;

import java.util.ArrayList;
import java.util.List;

public final class IgnorePopupHelper {
    public static void showIgnorePopup(final Context context, final View itemView, final View anchor, final FeedItem item, final IgnoreClickListener listener) {
        // Starts empty, so an item of none of the handled types gets a popup with no reasons.
        String[] array = new String[0];
        if (item instanceof AppItem) {
            array = context.getResources().getStringArray(NewsSdkResources.ArrayRes.ignore_app_array);
            for (int i = 0; i < array.length; i++) {
                if (array[i].contains("appName")) {
                    // The first entry of appList supplies the name, so the list must not be empty
                    // when a string contains appName.
                    AppAd appAd = ((AppItem) item).appList.get(0);
                    array[i] = array[i].replace("appName", appAd.appName);
                }
            }
        } else if (item instanceof MultiVideoTemplate) {
            array = context.getResources().getStringArray(NewsSdkResources.ArrayRes.ignore_mv_array);
        } else if (item instanceof NewsListTemplate) {
            NewsItem newsItem = ((NewsListTemplate) item).news_list.get(0);
            array = context.getResources().getStringArray(NewsSdkResources.ArrayRes.ignore_apull_news_array);
            for (int i = 0; i < array.length; i++) {
                if (array[i].contains("source")) {
                    if (newsItem.media != null && !TextUtils.isEmpty(newsItem.media.source)) {
                        array[i] = array[i].replace("source", newsItem.media.source);
                        // continue skips the type check for a string whose source was filled in,
                        // so a source name that contains the word type is not substituted again. A
                        // string blanked to "" fails the type check anyway.
                        continue;
                    } else {
                        array[i] = "";
                    }
                }
                if (array[i].contains("type")) {
                    if (!TextUtils.isEmpty(newsItem.newsType)) {
                        array[i] = array[i].replace("type", newsItem.newsType);
                    } else {
                        array[i] = "";
                    }
                }
            }
        } else if (item instanceof NewsCardItem) {
            NewsCardItem card = (NewsCardItem) item;
            String[] baseArray = context.getResources().getStringArray(NewsSdkResources.ArrayRes.ignore_news_array);
            List<String> strList = null;
            for (int i = 0; i < baseArray.length; i++) {
                if (baseArray[i].contains("source")) {
                    if (!TextUtils.isEmpty(card.feedType)) {
                        baseArray[i] = baseArray[i].replace("source", card.feedType);
                    } else {
                        baseArray[i] = "";
                    }
                }
            }
            if (!TextUtils.isEmpty(card.filter)) {
                // An empty filter leaves strList null and adds no reasons.
                strList = StringUtils.splitString(card.filter, "|");
            }

            // Example: 3 resource strings and a filter split into 2 parts give an array of 5, with
            // the parts at indices 3 and 4.
            array = new String[strList != null ? baseArray.length + strList.size() : baseArray.length];
            for (int i = 0; i < baseArray.length; i++) {
                array[i] = baseArray[i];
            }
            if (strList != null) {
                for (int i = 0; i < strList.size(); i++) {
                    array[baseArray.length + i] = strList.get(i);
                }
            }
        } else if (item instanceof NewsAdTemplate) {
            array = context.getResources().getStringArray(NewsSdkResources.ArrayRes.ignore_mv_array);
        } else if (item instanceof ExtraItem) {
            List<ExtraItem.Entry> entries = ((ExtraItem) item).entries;

            List<String> list = new ArrayList<>();

            // Null entries and entries with empty text are skipped, so the array may be shorter
            // than entries, or empty.
            if (entries != null && entries.size() > 0) {
                for (ExtraItem.Entry entry : entries) {
                    if (entry != null && !TextUtils.isEmpty(entry.text)) {
                        list.add(entry.text);
                    }
                }
            }
            array = new String[list.size()];
            list.toArray(array);
        }

        // For types other than news cards and news lists, the last reason is kept only on an
        // available non-Wi-Fi network; on Wi-Fi or offline it becomes "". The length check keeps
        // an empty array from being indexed at -1.
        if (!(item instanceof NewsCardItem) && !(item instanceof NewsListTemplate)) {
            if (NetworkUtils2.isNetworkAvailable(context) && !NetworkUtils2.isWifi(context)) {

            } else if (array.length > 0) {
                array[array.length - 1] = "";
            }
        }

        final int deviceWidth = DensityUtils.getScreenWidth(context);
        final int deviceHeight = DensityUtils.getScreenHeight(context);
        int[] location = new int[2];
        anchor.getLocationInWindow(location);

        int scene = item.scene;
        int subScene = item.subscene;
        int styleTheme = ThemeManager.getSceneBackground(scene, subScene);

        final IgnorePopupWindow popupWindow = new IgnorePopupWindow(context, array, styleTheme);
        int marginT = 0;
        // Example: screen 1920 px high, anchor top 1500 and 60 high, popup 400 high, 50dp as 150
        // px. Then 1500+400+60+150 = 2110 >= 1920, so marginT = -460 and the popup goes above the
        // anchor; otherwise marginT stays 0 and it goes below.
        if (location[1] + popupWindow.getHeight() + anchor.getHeight() + DensityUtils.dpToPx(context, 50.0f) >= deviceHeight) {
            marginT = 0 - popupWindow.getHeight() - anchor.getHeight();
        }

        // Example at 3 px/dp with 10dp padding: 1080 - 900 - 30 - 60 + 15 = 105 px of right margin
        // for the arrow. Results under 10dp (30 px) become 0, putting the arrow at the popup's
        // right edge.
        int marginR = deviceWidth - location[0] - DensityUtils.dpToPx(context, popupWindow.mPadding) - anchor.getWidth() + DensityUtils.dpToPx(context, 5.0f);
        marginR = marginR < DensityUtils.dpToPx(context, 10.0f) ? 0 : marginR;
        ImageView mIcon = new ImageView(context);
        LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(DensityUtils.dpToPx(context, 36.0f), DensityUtils.dpToPx(context, 8.0f));
        llp.gravity = Gravity.RIGHT;
        llp.rightMargin =marginR;
        if (marginT == 0) {
            marginT = marginT + DensityUtils.dpToPx(context, 0.0f);
            Drawable topDrawable = ThemeResources.getCommonIgnoreTop(context, styleTheme);
            mIcon.setBackgroundDrawable(topDrawable == null ? context.getResources().getDrawable(NewsSdkResources.DrawableRes.newssdk_icon_ignore_top) : topDrawable);
            popupWindow.addView(mIcon, 0, llp);

        } else {
            // Moves up a further 8dp, the arrow's height; with the numbers above at 3 px/dp,
            // marginT becomes -484.
            marginT = marginT - DensityUtils.dpToPx(context, 8.0f) - DensityUtils.dpToPx(context, 0.0f);

            Drawable bottomDrawable = ThemeResources.getCommonIgnoreBottom(context,styleTheme);

            mIcon.setBackgroundDrawable(bottomDrawable == null ? context.getResources().getDrawable(NewsSdkResources.DrawableRes.newssdk_icon_ignore_bottom) : bottomDrawable);
            popupWindow.addView(mIcon, -1, llp);
        }

        // Any failure while showing or repositioning is swallowed, so the click listener below is
        // still registered.
        try {
            popupWindow.showAtLocation(anchor, Gravity.NO_GRAVITY, 0, 0);

            FrameLayout.LayoutParams layoutParams = popupWindow.getRootViewParams();
            if (layoutParams != null) {
                // With the root pinned to the bottom, the popup's lower edge is set at anchor
                // bottom + marginT + 8dp + popup height. Continuing the example: dis = -484 + 24 +
                // 400 = -60, and bottomMargin = 1920 - 1500 = 420, so the lower edge sits at y
                // 1500, the anchor's top.
                int dis = marginT + DensityUtils.dpToPx(context, 8.0f) + popupWindow.getHeight();

                layoutParams.gravity = Gravity.BOTTOM ;
                layoutParams.bottomMargin = deviceHeight - (dis + (location[1] + anchor.getHeight()));
            }
        } catch (Throwable e) {
        }

        popupWindow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                final List<String> clickedReasons = popupWindow.getClickedReasons();
                // Slides the item from its place to one full width to the left, with no vertical
                // motion.
                TranslateAnimation mHiddenAction = new TranslateAnimation(
                        Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
                        -1.0f, Animation.RELATIVE_TO_SELF, -0.0f,
                        Animation.RELATIVE_TO_SELF, 0.0f);
                mHiddenAction.setDuration(200);
                mHiddenAction.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // The item is set GONE only after the slide ends; then the listener, if
                        // any, gets the reasons captured at click time.
                        itemView.setVisibility(View.GONE);
                        if (listener != null) {
                            listener.onIgnoreClick(clickedReasons);
                        }
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                itemView.startAnimation(mHiddenAction);
            }
        });
    }


    public static void showSmallIgnorePopup(final Context context, final BaseNewsView baseNewsView, final View anchor, final IgnoreClickListener listener) {
        final int deviceWidth = DensityUtils.getScreenWidth(context);
        final int deviceHeight = DensityUtils.getScreenHeight(context);
        int[] location = new int[2];
        anchor.getLocationInWindow(location);

        final IgnorePopupWindowSmall popupWindow = new IgnorePopupWindowSmall(context, baseNewsView.getSceneTheme());

        popupWindow.setPaddingRightPx(deviceWidth - location[0]+ DensityUtils.dpToPx(context, 5.0f));
        try {
            popupWindow.showAtLocation(anchor, Gravity.NO_GRAVITY, 0, 0);

            FrameLayout.LayoutParams params = popupWindow.getRootViewParams();
            if (params != null) {
                // Works out to half the popup height minus half the anchor height. Example: popup
                // 100, anchor 40 with top at 800, screen 1920 give margin 30 and bottomMargin
                // 1050. The popup then spans y 770 to 870, centred like the anchor at 820.
                int margin = -popupWindow.getHeight() / 2  - anchor.getHeight() / 2 + popupWindow.getHeight();
                params.gravity = Gravity.BOTTOM;
                params.bottomMargin = deviceHeight - (location[1] + anchor.getHeight() + margin);
            }
        } catch (Throwable e) {
        }

        popupWindow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                TranslateAnimation mHiddenAction = new TranslateAnimation(
                        Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
                        -1.0f, Animation.RELATIVE_TO_SELF, -0.0f,
                        Animation.RELATIVE_TO_SELF, 0.0f);
                mHiddenAction.setDuration(200);
                mHiddenAction.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        baseNewsView.setVisibility(View.GONE);
                        if (listener != null) {
                            // This popup has no reason list, so the listener always receives null.
                            listener.onIgnoreClick(null);
                        }
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                baseNewsView.startAnimation(mHiddenAction);
            }
        });
    }

    /**
     * Called after the item has slid out and been hidden; it gets the large popup's clicked
     * reasons, or null from the small popup.
     */
    public interface IgnoreClickListener {

        public void onIgnoreClick(List<String> clickedReasons);
    }
}

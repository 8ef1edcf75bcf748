/*
 * Static helpers that fill and lay out news list rows: they set the title, date, comment count,
 * tag, source icon and corner badge, apply theme colors, and load one or three images by splitting
 * a "|"-separated URL list. bindTitleAndBottomLayout measures the title against a width worked out
 * by getColumnWidth, getTextColumnWidth and getTemplateWidth, then moves the bottom info bar and
 * caps one text's width so the row fits. setJumpData and setDefaultJumpType write a small JSON
 * into news.sourceTag that the click listener from bindItemClickListeners later reads to choose
 * which page to open. All click listeners share one static timestamp for debouncing.
 */
package com.qihoo360.newssdk.view.helper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.Layout;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.process.BitmapProcessor;
import com.qihoo360.newssdk.NewsSDK;
import com.qihoo360.newssdk.NewsSdkResources;
import com.qihoo360.newssdk.cache.action.ActionState;
import com.qihoo360.newssdk.cache.ExposureReporter;
import com.qihoo360.newssdk.cache.display.ImageLoadHelper;
import com.qihoo360.newssdk.cache.display.ImageOptions;
import com.qihoo360.newssdk.config.report.ReportConfig;
import com.qihoo360.newssdk.api.EventReporter;
import com.qihoo360.newssdk.feed.item.FeedItem;
import com.qihoo360.newssdk.template.model.NewsCardItem;
import com.qihoo360.newssdk.news.model.NewsItem;
import com.qihoo360.newssdk.url.query.UrlParams;
import com.qihoo360.newssdk.page.NewsImagePage;
import com.qihoo360.newssdk.scene.ThemeManager;
import com.qihoo360.newssdk.util.DensityUtils;
import com.qihoo360.newssdk.util.ImageUtils;
import com.qihoo360.newssdk.util.JsonUtils;
import com.qihoo360.newssdk.util.StringUtils;
import com.qihoo360.newssdk.util.TimeUtils;
import com.qihoo360.newssdk.view.BaseNewsView;
import com.qihoo360.newssdk.view.launch.ActivityStarter;
import com.qihoo360.newssdk.view.launch.PageLauncher;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

/**
 * 新闻条目视图的数据绑定、布局与点击处理静态工具方法。
 */
public final class NewsItemBinder {

    /**
     * Uptime in milliseconds of the last accepted row click; static, so one debounce window is
     * shared by every row bound through bindItemClickListeners.
     */
    private static long lastClickTime;
    /**
     * Debounce window in milliseconds: a row click that arrives less than this long after the last
     * accepted one is dropped.
     */
    private static long clickTimeSpace = 500;

    // ========== bindNewsItemViews ==========

    /**
     * 统一处理底部信息区域。
     *
     * @param news         新闻数据
     * @param context      Context
     * @param bottom       底部容器
     * @param fromIcon     来源图标
     * @param feedTypeText 内容类型文字
     * @param dateText     日期文字
     * @param commentText  评论数文字
     * @param hasFromIcon  是否显示来源图标
     * @param hasFeedType  是否显示内容类型
     * @param hasDate      是否显示日期
     * @param hasComment   是否显示评论数
     * @param bkscrv       上次添加的角标 View
     * @param themeType    主题类型
     * @return 新建的角标 View，没有则返回 null
     */
    public static View bindNewsItemViews(
            NewsCardItem news, Context context, LinearLayout bottom,
            ImageView fromIcon, TextView feedTypeText,
            TextView dateText, TextView commentText,
            boolean hasFromIcon, boolean hasFeedType, boolean hasDate,
            boolean hasComment, View bkscrv, int themeType) {

        // 先删除来源图标前已添加的文字图标
        if (fromIcon != null) {
            // Any error in the source-icon block is swallowed so the date, tag, comment and badge
            // steps below still run.
            try {
                View fromTxt = bottom.getChildAt(bottom.indexOfChild(fromIcon) - 1);
                if (fromTxt != null) {
                    bottom.removeView(fromTxt);
                }

                // 加载来源图标
                if (hasFromIcon && news != null) {
                    // With an icon URL the image view is shown and loaded; with no URL it is
                    // hidden and, if filterWord is set, a text badge takes its place.
                    if (!TextUtils.isEmpty(news.fromIcon)) {
                        fromIcon.setVisibility(View.VISIBLE);
                        // Post-processor that turns the loaded bitmap into a circle before it is
                        // shown.
                        BitmapProcessor circleProcessor = new BitmapProcessor() {
                            @Override
                            public Bitmap process(Bitmap bmp) {
                                return ImageUtils.toCircleBitmapWithBorder(bmp, 0, 0);
                            }
                        };
                        // The same default drawable is used while loading, for an empty URI and on
                        // failure, so the slot never shows a blank.
                        Drawable fromIconOuterDrawable = context.getResources().getDrawable(NewsSdkResources.DrawableRes.newssdk_news_default_fromicon);
                        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder()
                                .cloneFrom(ImageOptions.cacheOptions);
                        builder.showImageOnLoading(fromIconOuterDrawable);
                        builder.showImageForEmptyUri(fromIconOuterDrawable);
                        builder.showImageOnFail(fromIconOuterDrawable);
                        builder.postProcessor(circleProcessor);
                        final DisplayImageOptions options = builder.build();
                        ImageLoadHelper.getInstance().display(news.fromIcon, fromIcon, options, news.scene, news.subscene);
                    } else {
                        fromIcon.setVisibility(View.GONE);
                        if (!TextUtils.isEmpty(news.filterWord)) {
                            // Builds a 16dp square text badge on the default icon background,
                            // white 11sp text, pulled up 1dp by a negative top padding.
                            TextView mNewsFromIcon = new TextView(context);
                            mNewsFromIcon.setTextSize(11);
                            mNewsFromIcon.setTextColor(Color.parseColor("#ffffff"));
                            mNewsFromIcon.setText(news.filterWord);
                            mNewsFromIcon.setGravity(Gravity.CENTER);
                            mNewsFromIcon.setPadding(0, DensityUtils.dip2px(context, -1), 0, 0);
                            mNewsFromIcon.setBackgroundResource(NewsSdkResources.DrawableRes.newssdk_news_default_fromicon);
                            LinearLayout.LayoutParams mFromIconParam;
                            mFromIconParam = new LinearLayout.LayoutParams(
                                    DensityUtils.dip2px(context, 16.0f), DensityUtils.dip2px(context, 16.0f));
                            mFromIconParam.rightMargin = DensityUtils.dip2px(context, 6.0f);
                            mFromIconParam.bottomMargin = DensityUtils.dip2px(context, 1.0f);
                            bottom.addView(mNewsFromIcon, bottom.indexOfChild(fromIcon), mFromIconParam);
                        }
                    }
                } else {
                    fromIcon.setVisibility(View.GONE);
                }
            } catch (Throwable e) {
            }
        }

        // 时间设置(加工)
        if (dateText != null) {
            // A zero responseTime is treated as no time, so the date view is hidden.
            if (hasDate && news.responseTime != 0) {
                dateText.setVisibility(View.VISIBLE);
                // 加工时间
                SimpleDateFormat sdf = new SimpleDateFormat("MM-dd HH:mm");
                String time = sdf.format(new Date(news.responseTime));
                if (news.showTime > 0) {
                    // Appending "000" multiplies showTime by 1000 as text, e.g. 1234 becomes
                    // "1234000", before it is given to formatTime.
                    time = TimeUtils.formatTime(context,
                            String.valueOf(news.showTime) + "000", time);
                }
                dateText.setText(time);
            } else {
                dateText.setVisibility(View.GONE);
            }
        }

        // 标签
        if (feedTypeText != null) {
            if (hasFeedType && !TextUtils.isEmpty(news.feedType)) {
                feedTypeText.setVisibility(View.VISIBLE);
                // Clears any width cap an earlier bind left on this view, e.g. when it was passed
                // as the shrink text to limitTextWidth or bindTitleAndBottomLayout.
                feedTypeText.setMaxWidth(Integer.MAX_VALUE);
                feedTypeText.setText(news.feedType);
            } else {
                feedTypeText.setVisibility(View.GONE);
            }
        }
        // 评论数
        if (commentText != null) {
            if (hasComment && !TextUtils.isEmpty(news.commentCount)) {
                commentText.setVisibility(View.VISIBLE);
                // Locally stored comment count for this URL; the larger of it and the server count
                // is shown.
                int cmt = ActionState.getCommentCount(news.rawUrl);
                // 评论数设置
                int count = 0;
                if (!TextUtils.isEmpty(news.commentCount)) {
                    count = Integer.valueOf(news.commentCount);
                }
                count = count > cmt ? count : cmt;
                String countS = Integer.toString(count);
                // 大于4位数显示万
                if (countS.length() > 4) {
                    if (countS.charAt(countS.length() - 4) != '0') {
                        countS = countS.substring(0, countS.length() - 4)
                                + "." + countS.charAt(countS.length() - 4);
                    } else {
                        countS = countS.substring(0, countS.length() - 4);
                    }
                    countS = countS + context.getString(NewsSdkResources.StringRes.news_wan);
                }
                // The view with id news_commentNum_21 shows the bare number; other comment views
                // wrap it in the news_comment format string.
                if (commentText.getId() == NewsSdkResources.IdRes.news_commentNum_21) {
                    commentText.setText(countS);
                } else {
                    commentText.setText(context.getString(NewsSdkResources.StringRes.news_comment,
                            countS));
                }
            } else {
                commentText.setVisibility(View.GONE);
            }
        }

        // 移除上次添加的角标
        if (bkscrv != null) {
            // Removes the badge added by the previous bind of this row. After this bkscrv is
            // always null, so the null check in the next condition always passes.
            bottom.removeView(bkscrv);
            bkscrv = null;
        }
        // 角标文字显示
        if (bottom != null
                && news.attr != null
                && news.attr.length() != 0
                && bkscrv == null) {
            // Only the first entry of attr is used; its name picks the badge style, pos picks
            // where it goes, content is the text and color the tint.
            JSONObject msgObj = news.attr.optJSONObject(0);
            if (msgObj != null) {
                String name = msgObj.optString("name");
                String pos = msgObj.optString("pos");
                String w = msgObj.optString("content");
                String color = msgObj.optString("color");
                if (TextUtils.isEmpty(color)) {
                    color = "ff7070";
                }
                if (!TextUtils.isEmpty(w)) {
                    // Badge text is cut to its first 7 characters.
                    if (w.length() > 7) {
                        w = w.substring(0, 7);
                    }
                    TextView bkscrr = new TextView(context);
                    bkscrr.setTextSize(10);
                    bkscrr.setText(w);
                    if (!TextUtils.isEmpty(color)) {
                        if (color.charAt(0) != '#') {
                            color = "#" + color;
                        }
                        bkscrr.setTextColor(Color.parseColor(color));
                        // "areahot" gets a 12dp icon tinted with the badge color, colored text and
                        // no background.
                        if (!TextUtils.isEmpty(name) && name.equals("areahot")) {
                            Drawable areaHotDrawable = ImageUtils.recolorDrawable(context, NewsSdkResources.DrawableRes.newssdk_icon_news_tip_areahot, color);
                            areaHotDrawable.setBounds(0, 0, DensityUtils.dip2px(context, 12), DensityUtils.dip2px(context, 12));
                            bkscrr.setCompoundDrawables(areaHotDrawable, null, null, null);
                        } else if (!TextUtils.isEmpty(name) && name.equals("lived")) {

                            // "lived" gets a 16x12dp icon in the badge color, 3dp/1dp padding and
                            // a rounded background built from the badge color as the first color
                            // argument.
                            Drawable liveDrawable = ImageUtils.recolorDrawable(context, NewsSdkResources.DrawableRes.newssdk_icon_news_tip_zhibo, color);
                            liveDrawable.setBounds(0, 0, DensityUtils.dip2px(context, 16), DensityUtils.dip2px(context, 12));
                            bkscrr.setCompoundDrawables(liveDrawable, null, null, null);

                            bkscrr.setPadding(DensityUtils.dip2px(context, 3), DensityUtils.dip2px(context, 1),
                                    DensityUtils.dip2px(context, 3), DensityUtils.dip2px(context, 1));

                            Drawable bgDrawable = ImageUtils.createRoundedDrawable(context,
                                    DensityUtils.dip2px(context, 3),
                                    Color.parseColor(color), 0, false);
                            bkscrr.setBackgroundDrawable(bgDrawable);

                        } else if (!TextUtils.isEmpty(name) && name.equals("living")) {

                            // "living" uses a white icon and white text, and passes the badge
                            // color as the second color argument of the rounded background instead
                            // of the first.
                            Drawable liveDrawable = ImageUtils.recolorDrawable(context, NewsSdkResources.DrawableRes.newssdk_icon_news_tip_zhibo, "#ffffff");
                            liveDrawable.setBounds(0, 0, DensityUtils.dip2px(context, 16), DensityUtils.dip2px(context, 12));
                            bkscrr.setCompoundDrawables(liveDrawable, null, null, null);

                            bkscrr.setPadding(DensityUtils.dip2px(context, 3), DensityUtils.dip2px(context, 1),
                                    DensityUtils.dip2px(context, 3), DensityUtils.dip2px(context, 1));

                            Drawable bgDrawable = ImageUtils.createRoundedDrawable(context,
                                    DensityUtils.dip2px(context, 3),
                                    0, Color.parseColor(color), false);
                            bkscrr.setBackgroundDrawable(bgDrawable);
                            bkscrr.setTextColor(Color.parseColor("#ffffff"));
                        } else {
                            // Any other name gets a rounded background built from the badge color,
                            // 3dp side padding and a -1dp top padding.
                            bkscrr.setPadding(DensityUtils.dip2px(context, 3), DensityUtils.dip2px(context, -1),
                                    DensityUtils.dip2px(context, 3), 0);
                            Drawable bgDrawable = ImageUtils.createRoundedDrawable(context,
                                    DensityUtils.dip2px(context, 3),
                                    Color.parseColor(color), 0, false);
                            bkscrr.setBackgroundDrawable(bgDrawable);
                        }
                    }
                    if (!TextUtils.isEmpty(pos)) {
                        LinearLayout.LayoutParams bkscrr_layoutParams = new LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.WRAP_CONTENT,
                                LinearLayout.LayoutParams.WRAP_CONTENT);
                        bkscrr_layoutParams.gravity = Gravity.CENTER_VERTICAL;
                        if (pos.equals("1")) {
                            bkscrr_layoutParams.rightMargin = DensityUtils.dip2px(context, 5);
                            bottom.addView(bkscrr, 0, bkscrr_layoutParams);
                        } else {
                            bkscrr_layoutParams.rightMargin = 0;
                            bottom.addView(bkscrr, bkscrr_layoutParams);
                        }
                    }
                    bkscrv = bkscrr;
                }
            }
        }

        // 触发主题设置
        applySecondaryTextColor(context, feedTypeText, themeType);
        applySecondaryTextColor(context, commentText, themeType);
        applySecondaryTextColor(context, dateText, themeType);

        return bkscrv;
    }

    // ========== bindTitleText ==========

    /**
     * 绑定子条目的标题文字并应用样式（阅读状态 + 主题颜色 + 行数处理）。
     */
    public static void bindTitleText(NewsItem item, Context context, TextView titleText,
                                     int lineNumber, int themeType) {
        // An empty title leaves the previous text in place; styling below still runs.
        if (titleText != null && !TextUtils.isEmpty(item.title)) {
            titleText.setText(item.title);
        }

        // textStyle 0 (unread) and 1 (read) start from a default gray and then use the theme color
        // if it is non-zero; any other value leaves the color as it was.
        switch (item.textStyle) {
            case 0: /* 未读 */
                titleText.setTextColor(Color.parseColor("#2c2c2c"));
                int unreadColor = ThemeResources.getCommonFontColor(context, themeType);
                if (unreadColor != 0) {
                    titleText.setTextColor(unreadColor);
                }
                break;
            case 1: /* 已读 */
                titleText.setTextColor(Color.parseColor("#878787"));
                int readColor = ThemeResources.getCommonFontColorHasRead(context, themeType);
                if (readColor != 0) {
                    titleText.setTextColor(readColor);
                }
                break;
            default:
                break;
        }

        TextEllipsizer.ellipsizeToTwoLines(titleText, lineNumber);
    }

    // ========== bindTitleAndBottomLayout ==========

    /**
     * 绑定标题，并根据标题行数调整标题与底部信息栏的位置和宽度。
     */
    public static void bindTitleAndBottomLayout(NewsCardItem news, Context context, TextView titleText,
                                                BaseNewsView newsView, ViewGroup container,
                                                LinearLayout bottom, LinearLayout bottomInfo,
                                                TextView optionalText, View trailingView,
                                                TextView shrinkText, int themeType) {
        if (titleText != null && !TextUtils.isEmpty(news.title)) {
            titleText.setText(news.title);
        }
        // Colors come from nativeTextStyle, which the row click listener sets to 1, so a clicked
        // item shows the read color on its next bind.
        applyTitleTextColor(context, news, titleText, themeType);

        FeedItem template = newsView.getTemplate();
        // Without layout params a MATCH_PARENT x WRAP_CONTENT set is used only to build the
        // measure spec; it is not attached to the view.
        ViewGroup.LayoutParams layoutParams = titleText.getLayoutParams();
        if (layoutParams == null) {
            layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        // 按列宽与 70dp 的比例决定标题的可用宽度
        int titleWidth;
        // Picks a wide or narrow title width. With a density of 1, a 360px template and 15px
        // paddings, the column is (360-36)/3 = 108, and 108/70 ≈ 1.54 < 1.7, so the narrow text
        // column is used: 324*2/3-5 = 211. At 540px the column is 168, and 2.4 ≥ 1.7 gives
        // 540-36-112-5 = 387.
        if ((float) getColumnWidth(context, template) / DensityUtils.dip2px(context, 70.0f) >= 1.7f) {
            titleWidth = (int) (getTemplateWidth(context, template)
                    - (context.getResources().getDimension(NewsSdkResources.DimenRes.cantiner_padding_left)
                    + context.getResources().getDimension(NewsSdkResources.DimenRes.cantiner_padding_right)
                    + DensityUtils.dip2px(context, 6.0f)))
                    - DensityUtils.dip2px(context, 7.0f) * 16
                    - DensityUtils.dip2px(context, 5.0f);
        } else {
            titleWidth = getTextColumnWidth(context, template, null);
        }
        // The title is measured at most titleWidth wide, and exactly its fixed height if it has
        // one, so getLayout below reflects this width and its line count can be read before the
        // real layout pass.
        int childMeasureSpec = ViewGroup.getChildMeasureSpec(
                View.MeasureSpec.makeMeasureSpec(titleWidth, View.MeasureSpec.AT_MOST), 0, layoutParams.width);
        int height = layoutParams.height;
        titleText.measure(childMeasureSpec,
                height > 0 ? View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY)
                        : View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        titleText.getMeasuredHeight();
        // Clears a cap left by an earlier bind; measureWidth is bounded by a TextView's max width,
        // so the overflow maths below needs the natural width.
        shrinkText.setMaxWidth(Integer.MAX_VALUE);
        Layout titleLayout = titleText.getLayout();
        // Three or more lines: the bottom bar leaves the title area and is added to newsView under
        // the whole row, with negative top and bottom margins that pull it up close to the title.
        if (titleLayout.getLineCount() >= 3) {
            // 三行及以上：底部信息栏移到整个条目下方
            ((ViewGroup) bottom.getParent()).removeView(bottom);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(bottom.getLayoutParams());
            params.leftMargin = (int) context.getResources().getDimension(NewsSdkResources.DimenRes.cantiner_padding_left);
            params.rightMargin = (int) context.getResources().getDimension(NewsSdkResources.DimenRes.cantiner_padding_right)
                    - DensityUtils.dip2px(context, 8.3f);
            params.bottomMargin = DensityUtils.dip2px(context, 5.0f) - DensityUtils.dip2px(context, 11.5f);
            params.topMargin = DensityUtils.dip2px(context, -13.0f) - DensityUtils.dip2px(context, 10.0f);
            newsView.addView(bottom, params);
            // Overflow is the bar's natural width minus the full-row width; shrinkText is capped
            // by that amount. With a 300px bar, a 260px limit and a 120px shrinkText, the cap
            // becomes 120-300+260 = 80.
            int infoWidth = measureWidth(bottomInfo);
            int maxWidth = getFullTextWidth(context, newsView.getTemplate(), trailingView)
                    - DensityUtils.dip2px(context, 6.7f);
            if (infoWidth > maxWidth) {
                shrinkText.setMaxWidth(measureWidth(shrinkText) - infoWidth + maxWidth);
            }
            ((RelativeLayout.LayoutParams) titleText.getLayoutParams()).topMargin = DensityUtils.dip2px(context, -1.0f)
                    - DensityUtils.dip2px(context, 11.5f);
        } else {
            // 少于三行：底部信息栏放回标题所在的区域
            if (bottom.getParent() == newsView) {
                // Only when an earlier three-line bind moved the bar into newsView: it is moved
                // back into the first child of container and pinned to that parent's bottom.
                newsView.removeView(bottom);
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(bottom.getLayoutParams());
                params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                params.leftMargin = 0;
                params.rightMargin = 0;
                params.bottomMargin = -DensityUtils.dip2px(context, 9.0f);
                params.topMargin = -DensityUtils.dip2px(context, 10.0f);
                ((ViewGroup) container.getChildAt(0)).addView(bottom, params);
            }
            // A one-line title is pushed 10dp down with the bar 1dp up from the bottom; a two-line
            // title gets -1dp and -9dp so both fit the image-height area.
            if (titleLayout.getLineCount() == 1) {
                ((RelativeLayout.LayoutParams) titleText.getLayoutParams()).topMargin = DensityUtils.dip2px(context, 10.0f);
                ((RelativeLayout.LayoutParams) bottom.getLayoutParams()).bottomMargin = DensityUtils.dip2px(context, 1.0f);
            } else {
                ((RelativeLayout.LayoutParams) titleText.getLayoutParams()).topMargin = DensityUtils.dip2px(context, -1.0f);
                ((RelativeLayout.LayoutParams) bottom.getLayoutParams()).bottomMargin = DensityUtils.dip2px(context, -9.0f);
            }
            int infoWidth = measureWidth(bottomInfo);
            int maxWidth = getTextColumnWidth(context, newsView.getTemplate(), trailingView);
            // In the narrow text column, overflow is first handled by hiding optionalText and
            // measuring again; shrinkText is capped only if the bar is still too wide.
            if (infoWidth > maxWidth) {
                if (optionalText.getVisibility() == View.VISIBLE) {
                    optionalText.setVisibility(View.GONE);
                    infoWidth = measureWidth(bottomInfo);
                }
                if (infoWidth > maxWidth) {
                    shrinkText.setMaxWidth(measureWidth(shrinkText) - infoWidth + maxWidth);
                }
            }
        }
        // 超过三行时截断为三行并加省略号
        if (titleLayout.getLineCount() > 3) {
            int lineEnd = titleLayout.getLineEnd(2);
            if (NewsSDK.isDebug()) {
                new StringBuilder("title = ").append(titleText.getText().toString()).append(" layout.getLineEnd(1) = ")
                        .append(lineEnd);
            }
            String title = titleText.getText().toString();
            lineEnd--;
            titleText.setText(title.substring(0, lineEnd) + "...");
        }
    }

    // ========== bindDateText ==========

    /**
     * 绑定日期文字并应用次要颜色样式。
     */
    public static void bindDateText(NewsCardItem news, Context context, TextView dateText, int themeType) {
        if (dateText != null) {
            // Unlike bindNewsItemViews, this always shows a date, even for a zero responseTime,
            // and never hides the view.
            SimpleDateFormat sdf = new SimpleDateFormat("MM-dd HH:mm");
            String time = sdf.format(new Date(news.responseTime));
            // 时间转换
            if (news.showTime > 0) {
                time = TimeUtils.formatTime(context, String.valueOf(news.showTime) + "000",
                        time);
            }
            dateText.setText(time);
        }
        applySecondaryTextColor(context, dateText, themeType);
    }

    // ========== applySecondaryTextColor ==========

    /**
     * 应用次要文字颜色主题。
     */
    public static void applySecondaryTextColor(Context context, TextView textView, int themeType) {
        if (textView != null) {
            // Default secondary gray, replaced by the theme's second-level color whenever that is
            // non-zero; a null view is a no-op.
            int fontcolor = Color.parseColor("#878787");
            int temp = ThemeResources.getCommonFontColorSecondLevel(context, themeType);
            if (temp != 0) {
                fontcolor = temp;
            }
            textView.setTextColor(fontcolor);
        }
    }

    // ========== bindTitleText ==========

    /**
     * 绑定标题文字并应用样式（阅读状态 + 主题颜色 + 行数处理）。
     */
    public static void bindTitleText(NewsCardItem news, Context context, TextView titleText,
                                     int lineNumber, int themeType) {
        if (titleText != null && !TextUtils.isEmpty(news.title)) {
            titleText.setText(news.title);
        }

        // 标题颜色控制
        applyTitleTextColor(context, news, titleText, themeType);

        // Line limiting is left to TextEllipsizer with the caller's lineNumber.
        TextEllipsizer.ellipsizeToTwoLines(titleText, lineNumber);
    }

    // ========== applyTitleTextColor ==========

    /**
     * 应用标题文字颜色（阅读状态 + 主题）。
     */
    public static void applyTitleTextColor(Context context, NewsCardItem news, TextView titleText, int themeType) {
        // As in the NewsItem overload, a theme color of 0 keeps the default, and other style
        // values leave the color unchanged.
        switch (news.nativeTextStyle) {
            case 0: /* 未读 */
                int fontcolorr = Color.parseColor("#2c2c2c");
                int unreadColor = ThemeResources.getCommonFontColor(context, themeType);
                if (unreadColor != 0) {
                    fontcolorr = unreadColor;
                }
                titleText.setTextColor(fontcolorr);
                break;
            case 1: /* 已读 */
                int fontcolor = Color.parseColor("#878787");
                int readColor = ThemeResources.getCommonFontColorHasRead(context, themeType);
                if (readColor != 0) {
                    fontcolor = readColor;
                }
                titleText.setTextColor(fontcolor);
                break;
            default:
                break;
        }
    }

    // ========== limitTextWidth ==========

    /**
     * 当整行宽度超出可用宽度时，缩小指定文字的最大宽度。
     */
    public static void limitTextWidth(Context context, FeedItem template, View row, TextView shrinkText,
                                      View trailingView) {
        // Resetting the cap first makes both measurements below return natural widths; otherwise a
        // cap from the last bind would hide the overflow and remain forever.
        shrinkText.setMaxWidth(Integer.MAX_VALUE);
        int rowWidth = measureWidth(row);
        int maxWidth = getFullTextWidth(context, template, trailingView);
        // Worked case: a 400px row against a 350px limit with a 150px shrinkText caps it at
        // 150-400+350 = 100, so the row fits exactly.
        if (rowWidth > maxWidth) {
            shrinkText.setMaxWidth(measureWidth(shrinkText) - rowWidth + maxWidth);
        }
    }

    // ========== bindItemClickListeners ==========

    /**
     * 绑定条目和忽略按钮的点击事件。
     */
    public static void bindItemClickListeners(
            NewsCardItem news, Context context, ViewGroup layout, View ignoreBtn,
            BaseNewsView newsView) {

        // layout：点击打开文章
        if (layout != null) {
            layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Debounce: with clicks at uptime 10000, 10300 and 10600, the second is
                    // dropped (300 < 500), and since dropped clicks do not update lastClickTime,
                    // the third is accepted (600 since 10000).
                    long boot = SystemClock.uptimeMillis();
                    boolean isFastClic = Math.abs(boot - lastClickTime) < clickTimeSpace;
                    if (isFastClic) {
                        return;
                    } else {
                        lastClickTime = boot;
                    }

                    if (news != null) {
                        // Marks the item read and reports exposure before recoloring, so
                        // onThemeChanged sees the new read state.
                        news.nativeTextStyle = 1;
                        ExposureReporter.report(news);
                        // 修改样式
                        newsView.onThemeChanged();
                        // Reporting branches are checked in order: parent types 1210, 1211 and
                        // 1213 first, then subTypes 1205–1207, otherwise a plain click report.
                        if (news.nativeParentType == 1210) {
                            EventReporter.reportNewsClickWithExtra(context, news,
                                    "zhuanti", ReportConfig.getListSource(), UrlParams.positionParam(
                                            news.nativeInParentPosition) + "&where=list");
                        } else if (news.nativeParentType == 1211) {
                            EventReporter.reportNewsClickWithExtra(
                                    context,
                                    news,
                                    "kuaibao",
                                    ReportConfig.getListSource(),
                                    UrlParams.positionParam(news.nativeInParentPosition)
                                            + "&where=list");
                        } else if (news.nativeParentType == 1213) {
                            EventReporter.reportNewsClickWithExtra(context, news,
                                    "intexplore_news", ReportConfig.getExploreSource(), "");
                        } else if (news.subType == 1205
                                || news.subType == 1206
                                || news.subType == 1207) {
                            // For these subtypes nothing is reported when display is null or p2h5
                            // is neither empty, "0" nor "1".
                            if (news.display != null) {
                                String p2h5 = news.display.optString("p2h5");
                                if (TextUtils.isEmpty(p2h5) || p2h5.equals("0")) {
                                    EventReporter.reportNewsClick(context, news, "", "&ext=native");
                                } else if (p2h5.equals("1")) {
                                    EventReporter.reportNewsClick(context, news, "", "&ext=h5");
                                }
                            }
                        } else {
                            EventReporter.reportClick(context, news, null);
                        }

                        // 根据跳转类型打开
                        if (newsView != null && !TextUtils.isEmpty(news.sourceTag)) {
                            try {
                                // sourceTag holds the JSON written by setJumpData or
                                // setDefaultJumpType. A missing jump_type reads as 0 and opens
                                // nothing, and malformed JSON is swallowed by the catch below.
                                JSONObject json = new JSONObject(news.sourceTag);
                                int jumpType = json.optInt("jump_type");
                                String arg = json.optString("arg");
                                // 1 opens the article, 2 the image page with scene data in the
                                // bundle, 3 the video page, and 4 the web page at arg with scene
                                // data.
                                if (jumpType == 1) {
                                    PageLauncher.openArticle(
                                            context,
                                            news);
                                } else if (jumpType == 2) {
                                    Bundle bundle = new Bundle();
                                    bundle.putString("extra_key_scene_comm_data",
                                            news.toSceneCommData().toJsonString());
                                    ActivityStarter.startSceneActivity(context, NewsImagePage.class.getName(),
                                            news, bundle);
                                } else if (jumpType == 3) {
                                    PageLauncher.openVideoPage(
                                            context,
                                            news, 0);
                                } else if (jumpType == 4) {
                                    Bundle b = new Bundle();
                                    if (news != null) {
                                        b.putString("extra_key_scene_comm_data",
                                                news.toSceneCommData().toJsonString());
                                    }
                                    PageLauncher.openWebPage(context,
                                            arg, b);
                                }
                            } catch (Throwable e) {
                            }
                        }
                    }
                }
            });
        }

        // 忽略按钮：点击展示弹窗
        if (ignoreBtn != null) {
            // Visibility is reset on every bind so a reused row does not keep an earlier hidden
            // state; forced hiding uses INVISIBLE, which keeps the button's space.
            ignoreBtn.setVisibility(View.VISIBLE);
            if (news.forceHideIgnoreButton) {
                ignoreBtn.setVisibility(View.INVISIBLE);
            }
            ignoreBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    IgnorePopupHelper.IgnoreClickListener clickListener = new IgnorePopupHelper.IgnoreClickListener() {
                        @Override
                        public void onIgnoreClick(List<String> tagList) {
                            // 上报dislike
                            if (!TextUtils.isEmpty(news.nativeParentUniqId)) {
                                news.uniqueId = news.nativeParentUniqId;
                            }
                            PageLauncher.markAsRead(
                                    news);
                            // The selected ignore tags are joined into one encoded parameter
                            // string on the dislike report.
                            EventReporter.reportUrlClick(
                                    context,
                                    "dislike",
                                    news,
                                    UrlParams.joinEncodedParams(tagList));
                        }
                    };
                    // Items without hasDecodedFlag get the full popup, which is also given the
                    // news item; flagged ones get the small popup without it.
                    if (!news.hasDecodedFlag) {
                        IgnorePopupHelper.showIgnorePopup(context, newsView, v, news,
                                clickListener);
                    } else {
                        IgnorePopupHelper.showSmallIgnorePopup(context, newsView, v,
                                clickListener);
                    }
                }
            });
        }
    }

    // ========== setJumpData ==========

    /**
     * 设置跳转数据。
     */
    public static void setJumpData(NewsCardItem news, int type, String url) {
        // Items with hasDecodedFlag keep their sourceTag untouched.
        if (!news.hasDecodedFlag) {
            // 保存跳转数据
            JSONObject newRaw = new JSONObject();
            // Zero type and empty url are left out of the JSON. For example type 4 with a url
            // yields jump_type 4 and that arg, which makes a click open the web page at that URL.
            if (type != 0) {
                JsonUtils.putInt(newRaw, "jump_type", type);
            }
            if (!TextUtils.isEmpty(url)) {
                JsonUtils.putString(newRaw, "arg", url);
            }
            // Replaces any earlier sourceTag completely, including one from setDefaultJumpType.
            news.sourceTag = newRaw.toString();
        }
    }

    // ========== setDefaultJumpType ==========

    /**
     * 设置默认跳转类型。
     */
    public static void setDefaultJumpType(NewsCardItem news) {
        if (!news.hasDecodedFlag) {
            JSONObject newRaw = new JSONObject();
            if (news.display != null) {
                // An empty or "0" p2h5 maps to jump_type 2 (image page), "1" to jump_type 1
                // (article). Any other value, or no display, stores "{}", which opens nothing on
                // click.
                String p2h5 = news.display.optString("p2h5");
                if (TextUtils.isEmpty(p2h5) || p2h5.equals("0")) {
                    JsonUtils.putInt(newRaw, "jump_type",
                            2);
                } else if (p2h5.equals("1")) {
                    JsonUtils.putInt(newRaw, "jump_type",
                            1);
                }
            }
            news.sourceTag = newRaw.toString();
        }
    }

    // ========== getColumnWidth ==========

    /**
     * 获取 Grid 列宽。
     */
    public static int getColumnWidth(Context context, FeedItem template) {
        int screenWidth = getTemplateWidth(context, template);
        // Usable width is the template width less both container paddings and a 6dp gap, split
        // into three columns. For a 360px template at density 1 with 15px paddings: (360-36)/3 =
        // 108.
        int columnWidth = (int) (screenWidth
                - (context.getResources().getDimension(NewsSdkResources.DimenRes.cantiner_padding_left)
                + context.getResources().getDimension(NewsSdkResources.DimenRes.cantiner_padding_right)
                + DensityUtils.dip2px(context, 6)));
        columnWidth = (int) (columnWidth / (float) 3);
        return columnWidth;
    }

    // ========== getFullTextWidth ==========

    /**
     * 获取整行文字的可用宽度，传入 trailingView 时按其宽度调整。
     */
    public static int getFullTextWidth(Context context, FeedItem template, View trailingView) {
        // Template width less both paddings. With a trailing view, its measured width is taken
        // off, the right padding is given back and 16dp+1 is added. With 360/15/15 at density 1
        // and a 40px trailing view: 330-40+15+17 = 322.
        int width = (int) (getTemplateWidth(context, template)
                - (context.getResources().getDimension(NewsSdkResources.DimenRes.cantiner_padding_left)
                + context.getResources().getDimension(NewsSdkResources.DimenRes.cantiner_padding_right)));
        if (trailingView != null) {
            return (int) (width - measureWidth(trailingView)
                    + context.getResources().getDimension(NewsSdkResources.DimenRes.cantiner_padding_right))
                    + (DensityUtils.dip2px(context, 16.0f) + 1);
        }
        return width;
    }

    // ========== getTextColumnWidth ==========

    /**
     * 获取图片旁文字区域（三分之二宽度）的可用宽度，传入 trailingView 时按其宽度调整。
     */
    public static int getTextColumnWidth(Context context, FeedItem template, View trailingView) {
        // The int cast covers only the subtraction; the ×2/3 is then integer division before the
        // 5dp is taken off. For 360/15/15 at density 1: 324*2/3 = 216, minus 5 = 211, and with a
        // 40px trailing view 211-40+17 = 188.
        int width = (int) (getTemplateWidth(context, template)
                - (context.getResources().getDimension(NewsSdkResources.DimenRes.cantiner_padding_left)
                + context.getResources().getDimension(NewsSdkResources.DimenRes.cantiner_padding_right)
                + DensityUtils.dip2px(context, 6.0f))) * 2 / 3 - DensityUtils.dip2px(context, 5.0f);
        if (trailingView != null) {
            return width - measureWidth(trailingView) + (DensityUtils.dip2px(context, 16.0f) + 1);
        }
        return width;
    }

    // ========== loadSingleImage ==========

    /**
     * 加载单张图片。
     */
    public static void loadSingleImage(NewsCardItem news, ImageView view) {
        try {
            if (news == null || TextUtils.isEmpty(news.imageUrls)) {
                return;
            }

            // Only the first of the "|"-separated URLs is shown; any error while loading is
            // swallowed.
            List<String> urls = StringUtils.split(news.imageUrls, "|");
            ThemeManager.getSceneBackground(news.scene, news.subscene);
            if (view != null && urls.size() > 0) {
                ImageLoadHelper.getInstance()
                        .display(urls.get(0), view, ImageOptions.getSecondaryOptions(),
                                news.scene, news.subscene);
            }
        } catch (Throwable e) {
        }
    }

    // ========== loadThreeImages ==========

    /**
     * 加载 3 张图片。
     */
    public static void loadThreeImages(NewsCardItem news, ImageView imageView1,
                                       ImageView imageView2, ImageView imageView3) {
        try {
            if (news == null || TextUtils.isEmpty(news.imageUrls)) {
                return;
            }

            List<String> urls = StringUtils.split(news.imageUrls, "|");
            // Each view gets the URL at its own position only if that many exist; with two URLs
            // the third view is not touched by this call.
            if (imageView1 != null && urls.size() > 0) {
                ImageLoadHelper.getInstance().display(urls.get(0), imageView1, ImageOptions.getTertiaryOptions(), news.scene, news.subscene);
            }
            if (imageView2 != null && urls.size() >= 2) {
                ImageLoadHelper.getInstance().display(urls.get(1), imageView2, ImageOptions.getTertiaryOptions(), news.scene, news.subscene);
            }
            if (imageView3 != null && urls.size() >= 3) {
                ImageLoadHelper.getInstance().display(urls.get(2), imageView3, ImageOptions.getTertiaryOptions(), news.scene, news.subscene);
            }
        } catch (Throwable e) {
        }
    }

    // ========== 内部辅助方法 ==========

    /**
     * 以不限制的尺寸测量 View 并返回其宽度。
     */
    private static int measureWidth(View view) {
        // Measures with no width or height limit, so the result is the view's natural width; a
        // TextView's max width still bounds it, which is why callers reset it first.
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        return view.getMeasuredWidth();
    }

    /**
     * 获取模板宽度，未指定时使用屏幕宽度。
     */
    public static int getTemplateWidth(Context context, FeedItem template) {
        // A customViewWidth of 0 means none is set, and the screen width is used instead.
        if (template != null && template.customViewWidth != 0) {
            return template.customViewWidth;
        } else {
            return DensityUtils.getScreenWidth(context);
        }
    }
}

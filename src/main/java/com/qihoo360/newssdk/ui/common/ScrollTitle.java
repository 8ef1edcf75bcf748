/*
 * Lays out one title item per channel in a row whose parent is expected to scroll it horizontally,
 * and tracks which title is highlighted. setData and initWithTheme store the list and theme, and
 * notifyTitleChanged turns them into items, then jumps to focusPosition after a short delay.
 * During a swipe, scroll() spreads the highlight across two neighbouring titles in proportion to
 * the swipe, while jumpToPosition highlights one title fully. Both scroll the parent so the
 * highlight stays inside its visible width minus edgeOffset. Red dots mark channels flagged as
 * updated, and a count of them is kept.
 */
package com.qihoo360.newssdk.ui.common;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.qihoo360.newssdk.NewsSDK;
import com.qihoo360.newssdk.NewsSdkResources;
import com.qihoo360.newssdk.channel.Channel;
import com.qihoo360.newssdk.channel2.ChannelManager;
import com.qihoo360.newssdk.util.DensityUtils;

import java.util.HashMap;
import java.util.List;

public class ScrollTitle extends LinearLayout {
    private static final boolean debug = NewsSDK.isDebug();

    private List<Channel> channels;

    OnTitleItemClickListener itemClickListener;

    private int theme;

    private Rect leftRect = new Rect();
    private Rect rightRect = new Rect();
    private Rect scrollRect = new Rect();

    /**
     * Index of the title treated as selected; scroll() compares the swipe position against it to
     * pick a branch, and jumpToPosition updates it.
     */
    int focusPosition;

    /**
     * Number of items built with a red dot by the last notifyTitleChanged, lowered by
     * hideItemRedDot.
     */
    private int redDots;
    // 边缘偏移量
    private int edgeOffset;

    public interface OnTitleItemClickListener {
        void onTitleItemClick(View view);
    }

    public ScrollTitle(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Right padding plus 30 dip, computed once here, so later padding changes are not picked
        // up; it is the gap kept between a highlighted title and the parent's right edge.
        edgeOffset = getPaddingRight() + DensityUtils.dip2px(getContext(), 30);
    }

    public void notifyTitleChanged() {
        // Rebuilds every title from channels, so setData and initWithTheme must come first because
        // each item takes its name, channel and theme from them; the red-dot count restarts at
        // zero.
        removeAllViews();
        redDots = 0;
        if (getCount() > 0) {
            final HashMap<String, Channel> userChannels = ChannelManager.getUserChannelMap();
            for (int i = 0; i < getCount(); i++) {
                ColorTextRedDotView itemView = (ColorTextRedDotView) LayoutInflater.from(getContext()).inflate(NewsSdkResources.LayoutRes.newssdk_news_portal_title_item, ScrollTitle.this, false);
                itemView.setText(channels.get(i).name);
                // 颜色显示在上层
                itemView.setTextColor(Color.TRANSPARENT);
                itemView.setShowText(channels.get(i).name);
                itemView.setTheme(theme);
                itemView.setChannel(channels.get(i));
                // A dot is shown only when the user channel map holds a non-null entry for this
                // code whose update field is the string "1"; a missing entry or any other value
                // clears it.
                if (userChannels.containsKey(channels.get(i).code) && userChannels.get(channels.get(i).code) != null && "1".equals(userChannels.get(channels.get(i).code).update)) {
                    itemView.showRedDot(true);
                    redDots++;
                } else {
                    itemView.showRedDot(false);
                }
                // The tag holds the item's index, so a click listener can tell which title was
                // tapped from the view alone.
                itemView.setTag(i);
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (itemClickListener != null)
                            itemClickListener.onTitleItemClick(view);
                    }
                });

                addView(itemView);
            }

            // Deferred so the new children have been laid out before jumpToPosition reads their
            // widths and edges; run at once, those would still be zero.
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    jumpToPosition(focusPosition);
                }
            }, 200);
        }
    }

    /**
     * Highlights part of the title at pos and part of the next one during a page swipe, with ratio
     * running from 0 (pos) toward 1 (pos + 1), then scrolls the parent. Only calls with positive
     * pix and pos at or below focusPosition do anything. Example: widths 100 and 80 at ratio 0.4
     * give leftOffset 40 and rightOffset 32, so the left item keeps 40..100 highlighted and the
     * right item 0..32.
     */
    public void scroll(int pos, float ratio, int pix) {
        if (pos == focusPosition && pix > 0) {
            // 滚动到下一个position的左边，说明ratio >0 , 也就是说0表示当前Position, 1表示下一个Position
            ColorTextRedDotView left = (ColorTextRedDotView) getChildAt(pos);
            ColorTextRedDotView right = (ColorTextRedDotView) getChildAt(pos + 1);

            int leftOffset = (int) (childWidth(pos) * ratio);
            int rightOffset = (int) (childWidth(pos + 1) * ratio);

            leftRect.set(leftOffset, 0, left.getWidth(), getBottom());
            rightRect.set(0, 0, rightOffset, getBottom());
            left.setRectRange(leftRect.left, leftRect.right);
            left.getChildAt(0).invalidate();
            right.setRectRange(rightRect.left, rightRect.right);
            right.getChildAt(0).invalidate();

            // Right edge of the highlighted span in row coordinates; if it passes the parent's
            // width minus edgeOffset, the parent scrolls just far enough to bring it back to that
            // line.
            scrollRect.set(left.getLeft() + leftOffset + 1, 0, right.getLeft() + rightOffset + 1, 0);
            ViewGroup scroll = (ViewGroup) getParent();
            if (scrollRect.right - scroll.getScrollX() - (scroll.getWidth() - edgeOffset) > 0) {
                scroll.scrollTo(scrollRect.right - (scroll.getWidth() - edgeOffset), 0);
            }
        } else if (pos < focusPosition && pix > 0) {
            // 还未滚动到focus position
            ColorTextRedDotView left = (ColorTextRedDotView) getChildAt(pos);
            ColorTextRedDotView right = (ColorTextRedDotView) getChildAt(pos + 1);

            int leftOffset = (int) (childWidth(pos) * ratio);
            int rightOffset = (int) (childWidth(pos + 1) * ratio);

            leftRect.set(leftOffset, 0, left.getWidth(), getBottom());
            rightRect.set(0, 0, rightOffset, getBottom());
            left.setRectRange(leftRect.left, leftRect.right);
            left.getChildAt(0).invalidate();
            right.setRectRange(rightRect.left, rightRect.right);
            right.getChildAt(0).invalidate();

            // Here the left edge drives scrolling: if the span starts before the parent's scroll
            // offset, the parent scrolls back to that edge.
            scrollRect.set(left.getLeft() + leftOffset + 1, 0, right.getRight() + rightOffset + 1, 0);

            ViewGroup scroll = (ViewGroup) getParent();

            if (scrollRect.left - scroll.getScrollX() < 0) {
                scroll.scrollTo(scrollRect.left, 0);
            }
        }

    }

    /**
     * Returns 0 instead of failing when position is at or past the child count.
     */
    private int childWidth(int position) {
        if (getChildCount() > position)
            return getChildAt(position).getWidth();
        else
            return 0;
    }

    public void setFocusPostion(int focuspost) {
        this.focusPosition = focuspost;
    }

    public int getCount() {
        return channels != null ? channels.size() : 0;
    }

    public int getRedDotCount() {
        return redDots;
    }

    public void hideItemRedDot(int id) {
        // Each call with an in-range id clears that item's dot and lowers the count by one; ids at
        // or past getCount() are ignored.
        if (getCount() > id) {
            ((ColorTextRedDotView) getChildAt(id)).showRedDot(false);
            redDots--;
        }
    }

    public void initWithTheme(int themeRes) {
        this.theme = themeRes;
    }

    public boolean isItemHasRedDot(int id) {
        return getCount() > id ? ((ColorTextRedDotView) getChildAt(id)).hasRedDot() : false;
    }

    /**
     * Highlights the whole title at position, clears every other one, then scrolls the parent so
     * that title is visible. Example: parent width 400, edgeOffset 50, scrollX 0 and the title's
     * right edge at 420 give 420 - 0 - 350 = 70 > 0, so the parent scrolls to 70. Otherwise, a
     * title whose left edge lies before scrollX is scrolled to that edge.
     */
    public void jumpToPosition(int position) {
        this.focusPosition = position;
        // Bounded by both counts, since setData can change the list before notifyTitleChanged
        // rebuilds the children.
        for (int i = 0; i < Math.min(getCount(), getChildCount()); i++) {
            ColorTextRedDotView item = (ColorTextRedDotView) getChildAt(i);
            if (i == position) {
                item.setRectRange(0, childWidth(position));
            } else {
                item.setRectRange(0, 0);
            }
            item.getChildAt(0).invalidate();
        }
        // The parent is taken as the scrolling ViewGroup holding this row; its scroll offset and
        // width define the visible window.
        ViewGroup scroll = (ViewGroup) getParent();
        scrollRect.set(getChildAt(position).getLeft(), 0, getChildAt(position).getRight(), 0);
        if (scrollRect.right - scroll.getScrollX() - (scroll.getWidth() - edgeOffset) > 0) {
            scroll.scrollTo(scrollRect.right - (scroll.getWidth() - edgeOffset), 0);
        } else if (scrollRect.left - scroll.getScrollX() < 0) {
            scroll.scrollTo(scrollRect.left, 0);
        }
        if (debug) {
            new StringBuilder().append(scrollRect.toString()).append(",scrollx=").append(scroll.getScrollX()).append(",parentwidth=").append(scroll.getWidth()).append(",titlewidth").append(getWidth());
        }
    }

    /**
     * Stores the theme for later rebuilds and applies it to every current item.
     */
    public void onThemeChanged(int resId) {
        this.theme = resId;
        for (int i = 0; i < getChildCount(); i++) {
            ColorTextRedDotView item = (ColorTextRedDotView) getChildAt(i);
            item.setTheme(resId);
            item.getChildAt(0).invalidate();
        }

    }

    public void setData(List<Channel> channels) {
        this.channels = channels;
    }

    public void setOnTitleItemClickListener(OnTitleItemClickListener listener) {
        this.itemClickListener = listener;
    }

    /**
     * Toggles the dot on the first item whose channel code matches and returns whether one was
     * found; an empty code returns false. redDots is not changed here.
     */
    public boolean showChannelRedDot(String channelCode, boolean show) {
        boolean result = false;
        if (!TextUtils.isEmpty(channelCode)) {
            for (int i = 0; i < getChildCount(); i++) {
                ColorTextRedDotView item = (ColorTextRedDotView) getChildAt(i);
                Channel channel = item.getChannel();
                if (channel != null && channelCode.equals(channel.code)) {
                    item.showRedDot(show);
                    result = true;
                    break;
                }
            }
        }

        return result;
    }

}

/*
 * Shows an interest-picking card: a title, a description and a row of tappable keyword tags taken
 * from the bound item's recKeywords JSON array. Which tags are selected is kept on the item itself
 * in nativeCardClicked, a JSON array of booleans indexed like the tags, so updateView can restore
 * the selection whenever that item is bound again. Each tag's click listener flips the tag's
 * state, rewrites the matching flag and reports a choose or cancel event with the tag text. The
 * ignore button opens a popup whose choice is reported as a dislike through onIgnoreClick, and
 * applyTheme recolors the description, dividers and tags after every bind and on theme change.
 */
package com.qihoo360.newssdk.view.impl;

import android.content.Context;
import android.graphics.Color;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qihoo360.newssdk.NewsSDK;
import com.qihoo360.newssdk.NewsSdkResources;
import com.qihoo360.newssdk.api.EventReporter;
import com.qihoo360.newssdk.feed.item.FeedItem;
import com.qihoo360.newssdk.template.model.NewsCardItem;
import com.qihoo360.newssdk.url.query.UrlParams;
import com.qihoo360.newssdk.util.text.ApiUrls;
import com.qihoo360.newssdk.ui.common.CardInterestItem;
import com.qihoo360.newssdk.util.DensityUtils;
import com.qihoo360.newssdk.view.BaseNewsView;
import com.qihoo360.newssdk.view.launch.PageLauncher;
import com.qihoo360.newssdk.view.helper.IgnorePopupHelper;
import com.qihoo360.newssdk.view.helper.ThemeResources;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class ContainerNews12 extends BaseNewsView implements IgnorePopupHelper.IgnoreClickListener {

    private static final boolean debug = NewsSDK.isDebug();

    /**
     * Item currently bound; it also holds the tag selection state in nativeCardClicked, which the
     * tag click listeners read and rewrite.
     */
    private NewsCardItem template;

    /**
     * True once tag views have been added to interestLayout; a rebind clears them before building
     * new ones.
     */
    private boolean itemsAdded;

    private TextView titleView;
    private TextView descView;
    private View ignoreView;
    private LinearLayout interestLayout;
    private View dividerTop;
    private View dividerBottom;

    public ContainerNews12(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ContainerNews12(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public ContainerNews12(Context context, FeedItem template) {
        super(context, template);
    }

    /**
     * Applies default colors and then overrides each one with the scene theme color when the
     * lookup returns nonzero. Tag items get their normal color this way, while other children of
     * interestLayout are skipped.
     */
    private void applyTheme() {
        descView.setTextColor(Color.parseColor("#989898")); // 0xff989898
        int color = ThemeResources.getCommonFontColor(getContext(), sceneTheme);
        if (color != 0) {
            descView.setTextColor(color);
        }
        dividerTop.setBackgroundColor(Color.parseColor("#ececec")); // 0xffececec
        dividerBottom.setBackgroundColor(Color.parseColor("#ececec"));
        color = ThemeResources.getNewsCardDividerColor(getContext(), sceneTheme);
        if (color != 0) {
            dividerTop.setBackgroundColor(color);
            dividerBottom.setBackgroundColor(color);
        }
        for (int i = 0; i < interestLayout.getChildCount(); i++) {
            View child = interestLayout.getChildAt(i);
            if (child != null && child instanceof CardInterestItem) {
                ((CardInterestItem) child).setNormalColor(Color.parseColor("#878787")); // 0xff878787
            }
        }
        color = ThemeResources.getCommonFontColorSecondLevel(getContext(), sceneTheme);
        if (color != 0) {
            for (int i = 0; i < interestLayout.getChildCount(); i++) {
                View child = interestLayout.getChildAt(i);
                if (child != null && child instanceof CardInterestItem) {
                    ((CardInterestItem) child).setNormalColor(color);
                }
            }
        }
    }

    @Override
    public FeedItem getTemplate() {
        return template;
    }

    @Override
    public void initView(FeedItem template) {
        // Finds the title, description, ignore button, tag row and dividers in the inflated
        // layout; applyTheme and updateView use all of them without null checks except ignoreView.
        inflate(getContext(), NewsSdkResources.LayoutRes.newssdk_container_news_12, this);

        titleView = (TextView) findViewById(NewsSdkResources.IdRes.card_interest_title);
        descView = (TextView) findViewById(NewsSdkResources.IdRes.card_interest_title_desc);
        ignoreView = findViewById(NewsSdkResources.IdRes.card_interest_ignore);
        interestLayout = (LinearLayout) findViewById(NewsSdkResources.IdRes.card_interest_ll);
        dividerTop = findViewById(NewsSdkResources.IdRes.card_divider_top);
        dividerBottom = findViewById(NewsSdkResources.IdRes.card_divider_bottom);
    }

    @Override
    public void updateView(FeedItem template) {
        if (template == null || !(template instanceof NewsCardItem) || this.template == template) {
            return;
        }
        setVisibility(View.VISIBLE);

        this.template = (NewsCardItem) template;

        // Tag views are built and removed below, so binding must happen on the main thread; a call
        // from any other thread throws.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new RuntimeException("must called in Main thread");
        }

        if (this.template != null) {
            // INFO 标题
            if (!TextUtils.isEmpty(this.template.title)) {
                // An empty title or description clears the previous text.
                titleView.setText(this.template.title);
            } else {
                titleView.setText("");
            }
            // INFO 说明
            if (!TextUtils.isEmpty(this.template.subDescription)) {
                descView.setText(this.template.subDescription);
            } else {
                descView.setText("");
            }
            // INFO 二级标签
            List<String> tagText = null;
            // Only string entries of recKeywords become tags, in array order; for example,
            // ["a",1,"b"] yields tags a and b. A malformed array leaves an empty list, so no tags
            // are shown.
            if (!TextUtils.isEmpty(this.template.recKeywords)) {
                tagText = new ArrayList<String>();
                try {
                    JSONArray array = new JSONArray(this.template.recKeywords);
                    for (int i = 0; i < array.length(); i++) {
                        Object obj = array.opt(i);
                        if (obj != null && obj instanceof String) {
                            tagText.add((String) obj);
                        }
                    }
                } catch (JSONException ignore) {
                }
            }
            // 初始化点击数据
            if (TextUtils.isEmpty(this.template.nativeCardClicked) && tagText != null) {
                // On the first bind of an item, every tag starts unselected: three tags give
                // "[false,false,false]", and an empty keyword list gives "[]". Tag views left from
                // a previous item are reset to normal here too, before they are removed below.
                JSONArray array = new JSONArray();
                for (int i = 0; i < tagText.size(); i++) {
                    array.put(false);
                    CardInterestItem item = (CardInterestItem) interestLayout.getChildAt(i);
                    if (item != null) {
                        item.setItemState(CardInterestItem.ItemState.ITEMNORMAL);
                    }
                }
                this.template.nativeCardClicked = array.toString();
            }
            // 处理点击数据
            List<Boolean> itemClicked = null;
            if (!TextUtils.isEmpty(this.template.nativeCardClicked)) {
                // Parses the stored flags back, keeping only boolean entries; a malformed string
                // leaves an empty list, so no state is restored.
                itemClicked = new ArrayList<Boolean>();
                try {
                    JSONArray array = new JSONArray(this.template.nativeCardClicked);
                    for (int i = 0; i < array.length(); i++) {
                        Object obj = array.opt(i);
                        if (obj != null && obj instanceof Boolean) {
                            itemClicked.add((Boolean) obj);
                        }
                    }
                } catch (JSONException ignore) {
                }
            }
            // INFO 二级标签
            if (itemsAdded) {
                // Tags from the previous item are discarded so the row always matches the current
                // keywords.
                interestLayout.removeAllViews();
                itemsAdded = false;
            }
            if (tagText != null && tagText.size() > 0 && !itemsAdded) {
                for (int i = 0; i < tagText.size(); i++) {
                    CardInterestItem item = new CardInterestItem(getContext());
                    item.setText(tagText.get(i));
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
                    if (i > 0) {
                        // Every tag after the first is spaced 20dp from the previous one.
                        lp.leftMargin = DensityUtils.dip2px(getContext(), 20.0F);
                    }
                    // The tag stores its index so the listener can find its flag in
                    // nativeCardClicked.
                    item.setTag(i);
                    item.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            if (v instanceof CardInterestItem) {
                                CardInterestItem card = (CardInterestItem) v;
                                // ITEMNORMAL is the unselected state. Tapping selects the tag
                                // (UNITEMNORMAL), sets its flag to true and reports a choose
                                // event; tapping a selected tag does the reverse with a cancel
                                // event. For example, with "[false,false,false]", tapping the
                                // second tag stores "[false,true,false]".
                                if (card.getState() == CardInterestItem.ItemState.ITEMNORMAL) {
                                    card.setItemState(CardInterestItem.ItemState.UNITEMNORMAL);
                                    int which = (Integer) card.getTag();
                                    boolean isClicked = true;
                                    if (debug) {
                                        new StringBuilder().append("setClick mNewsTemplate = ").append(ContainerNews12.this.template).append(" which = ").append(which).append(" isClicked = ").append(isClicked);
                                    }
                                    // 修改当前字段为已点击
                                    if (!TextUtils.isEmpty(ContainerNews12.this.template.nativeCardClicked)) {
                                        // The stored flags are parsed again at tap time, so
                                        // changes made by other tags' listeners since binding are
                                        // kept.
                                        List<Boolean> itemClicked = new ArrayList<Boolean>();
                                        try {
                                            JSONArray array = new JSONArray(ContainerNews12.this.template.nativeCardClicked);
                                            for (int i = 0; i < array.length(); i++) {
                                                Object obj = array.opt(i);
                                                if (obj != null && obj instanceof Boolean) {
                                                    itemClicked.add((Boolean) obj);
                                                }
                                            }
                                        } catch (JSONException ignore) {
                                        }
                                        // The string is rewritten only when this flag actually
                                        // changes; all other flags are written back as they were.
                                        if (itemClicked.get(which) != null && itemClicked.get(which) != isClicked) {
                                            itemClicked.set(which, isClicked);
                                            JSONArray array = new JSONArray();
                                            for (int i = 0; i < itemClicked.size(); i++) {
                                                array.put(itemClicked.get(i));
                                            }
                                            ContainerNews12.this.template.nativeCardClicked = array.toString();
                                        }
                                    }
                                    // Reports the tap against this container's item under the
                                    // "intexplore_card" type, with the tag text passed through
                                    // UrlParams.chooseParam.
                                    EventReporter.reportNewsClickWithExtra(getContext(), ContainerNews12.this.template, "intexplore_card", ApiUrls.getOpenApiAltUrl(), UrlParams.chooseParam((((CardInterestItem) v).getText()).toString()));
                                } else if (card.getState() == CardInterestItem.ItemState.UNITEMNORMAL) {
                                    card.setItemState(CardInterestItem.ItemState.ITEMNORMAL);
                                    int which = (Integer) card.getTag();
                                    boolean isClicked = false;
                                    if (debug) {
                                        new StringBuilder().append("setClick mNewsTemplate = ").append(ContainerNews12.this.template).append(" which = ").append(which).append(" isClicked = ").append(isClicked);
                                    }
                                    // 修改当前字段为先不对改点感兴趣
                                    if (!TextUtils.isEmpty(ContainerNews12.this.template.nativeCardClicked)) {
                                        List<Boolean> itemClicked = new ArrayList<Boolean>();
                                        try {
                                            JSONArray array = new JSONArray(ContainerNews12.this.template.nativeCardClicked);
                                            for (int i = 0; i < array.length(); i++) {
                                                Object obj = array.opt(i);
                                                if (obj != null && obj instanceof Boolean) {
                                                    itemClicked.add((Boolean) obj);
                                                }
                                            }
                                        } catch (JSONException ignore) {
                                        }
                                        // Same rule as for selection: the string is written back
                                        // only if the flag was true and is now false.
                                        if (itemClicked.get(which) != null && itemClicked.get(which) != isClicked) {
                                            itemClicked.set(which, isClicked);
                                            JSONArray array = new JSONArray();
                                            for (int i = 0; i < itemClicked.size(); i++) {
                                                array.put(itemClicked.get(i));
                                            }
                                            ContainerNews12.this.template.nativeCardClicked = array.toString();
                                        }
                                    }
                                    // Same report as for selection, but the tag text goes through
                                    // cancelParam.
                                    EventReporter.reportNewsClickWithExtra(getContext(), ContainerNews12.this.template, "intexplore_card", ApiUrls.getOpenApiAltUrl(), UrlParams.cancelParam((((CardInterestItem) v).getText()).toString()));
                                }
                            }
                        }
                    });
                    interestLayout.addView(item, lp);
                    itemsAdded = true;
                }
            }
            // Restores each tag's state from its stored flag by position; flags beyond the number
            // of tag views are ignored because getChildAt returns null there.
            if (itemClicked != null && itemClicked.size() > 0) {
                for (int i = 0; i < itemClicked.size(); i++) {
                    CardInterestItem item = (CardInterestItem) interestLayout.getChildAt(i);
                    if (item != null) {
                        if (itemClicked.get(i)) {
                            item.setItemState(CardInterestItem.ItemState.UNITEMNORMAL);
                        } else {
                            item.setItemState(CardInterestItem.ItemState.ITEMNORMAL);
                        }
                    }
                }
            }
        }
        if (ignoreView != null) {
            ignoreView.setVisibility(View.VISIBLE);
            // Hidden when action2 is exactly "t" or the item forces the button hidden.
            if ((!TextUtils.isEmpty(this.template.action2) && this.template.action2.equals("t")) || this.template.forceHideIgnoreButton) {
                ignoreView.setVisibility(View.GONE);
            }
            ignoreView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // This view is the popup's listener, so the chosen reasons come back to
                    // onIgnoreClick.
                    IgnorePopupHelper.showIgnorePopup(getContext(), ContainerNews12.this, ignoreView, getTemplate(), ContainerNews12.this);
                }
            });
        }
        applyTheme();
    }

    @Override
    public void onIgnoreClick(List<String> params) {
        // Marks the item read and reports a "dislike" click with the chosen reasons joined into
        // one encoded parameter string.
        PageLauncher.markAsRead(this.template);
        EventReporter.reportUrlClick(getContext(), "dislike", this.template, UrlParams.joinEncodedParams(params));
    }

    /**
     * The lifecycle and focus callbacks below need no work for this card.
     */
    @Override
    public void onFocus(boolean focus) {
    }

    @Override
    public void onImageEnableChange(boolean enable) {
    }

    @Override
    public void onTimer() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public boolean onBackPressed() {
        // Returns false, so the back press is not consumed here.
        return false;
    }

    @Override
    public void onThemeChanged() {
        // Re-applies colors to the existing views without rebuilding the tags.
        applyTheme();
    }

}

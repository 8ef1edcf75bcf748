/*
 * Supplies one page view per channel to a ViewPager, building each page the first time it is asked
 * for and keeping a weak reference keyed by channel code so later requests for the same code reuse
 * the view while it is still reachable. The kind of view is chosen from the channel's code and
 * url, and every kind except the "imedia" one is started right after construction. destroyItem
 * only detaches the view from the container, so a cached view can be attached again later. items
 * must be set before the pager asks for pages.
 */
package com.qihoo360.newssdk.page.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.qihoo360.newssdk.channel.Channel;
import com.qihoo360.newssdk.export.support.SceneCommData;
import com.qihoo360.newssdk.page.channel.ChannelPageView;
import com.qihoo360.newssdk.page.channel.ChannelView;
import com.qihoo360.newssdk.page.channel.ChannelView2;
import com.qihoo360.newssdk.page.channel.WebPageView;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;

public class ScenePagerAdapter extends PagerAdapter {
    private final Context context;

    /**
     * Channel list backing the pages; a null list gives zero pages, and each position indexes
     * straight into it.
     */
    public List<Channel> items;
    private final SceneCommData sceneData;

    /**
     * Keyed by channel code; entries are added in instantiateItem but never removed, and a
     * collected view simply reads back as null.
     */
    public final HashMap<String, WeakReference<ViewGroup>> viewCache = new HashMap<>();

    public ScenePagerAdapter(Context context, SceneCommData sceneData) {
        this.context = context;
        this.sceneData = sceneData;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself as the key object, so identity comparison
        // is enough.
        return view == object;
    }

    @Override
    public int getCount() {
        return items != null ? items.size() : 0;
    }

    /**
     * An out-of-range position looks up a null key; puts in this class only use non-empty codes,
     * so that lookup gives null.
     */
    public final ViewGroup getCachedView(int position) {
        String code = null;
        if (items != null && items.size() > position) {
            code = items.get(position).code;
        }
        WeakReference<ViewGroup> weakRef = viewCache.get(code);
        return weakRef != null ? weakRef.get() : null;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Channel channel = items.get(position);
        String code = null;
        if (channel != null) {
            code = channel.code;
        }
        ViewGroup itemView = null;
        // A null or empty code skips creation and caching, so nothing is added and null is
        // returned.
        if (!TextUtils.isEmpty(code)) {
            itemView = getCachedView(position);
            if (itemView == null) {
                // Checks run in order, so a code starting with "local" gets a ChannelPageView even
                // when the channel also has a url; only channels matching none of the first three
                // get ChannelView2.
                if ("imedia".equals(channel.code)) {
                    itemView = new ChannelView(context, sceneData, channel.code);
                } else if (!TextUtils.isEmpty(channel.code) && channel.code.startsWith("local")) {
                    ChannelPageView channelView = new ChannelPageView(context, sceneData, channel);
                    channelView.start();
                    itemView = channelView;
                } else if (!TextUtils.isEmpty(channel.url)) {
                    WebPageView listPageView = new WebPageView(context, sceneData, channel);
                    listPageView.start();
                    itemView = listPageView;
                } else {
                    ChannelView2 channelView2 = new ChannelView2(context, sceneData, channel);
                    channelView2.start();
                    itemView = channelView2;
                }
                viewCache.put(code, new WeakReference<>(itemView));
            }
        }

        if (itemView != null) {
            // A cached view may still have a parent, and adding a view that already has one throws
            // IllegalStateException.
            if (itemView.getParent() == null) {
                container.addView(itemView);
            }
        }

        return itemView;
    }
}

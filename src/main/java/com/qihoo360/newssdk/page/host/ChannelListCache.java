/*
 * Keeps an ordered in-memory list of weakly held feed items for each scene/subscene/channel key,
 * merges new or restored items into it, and returns a filtered snapshot for display. refreshData,
 * removeByUniqueId, addTopData and getInitData each read the list from channelCaches, which
 * initChannel is expected to have created for that key. Each then builds a strong list from the
 * references still alive, passes it through filterItems, and hands the result to
 * persistInBackground. That step saves every item through ExposureReporter and the id order
 * through SceneChannelStatus, and getInitData and addTopData read the stored order back to restore
 * items.
 */
package com.qihoo360.newssdk.page.host;

import android.text.TextUtils;

import com.qihoo360.newssdk.NewsSDK;
import com.qihoo360.newssdk.template.model.NewsListTemplate;
import com.qihoo360.newssdk.feed.item.FeedItem;
import com.qihoo360.newssdk.export.splash.SplashUtil;
import com.qihoo360.newssdk.cache.ExposureReporter;
import com.qihoo360.newssdk.keys.KeyBuilder;
import com.qihoo360.newssdk.storage.SceneChannelStatus;
import com.qihoo360.newssdk.template.model.ActivityItem;
import com.qihoo360.newssdk.template.model.NewsCardItem;
import com.qihoo360.newssdk.view.NewsViewFactory;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;

public final class ChannelListCache {
    private static final boolean debug = NewsSDK.isDebug();

    /**
     * A single thread runs persistence tasks one at a time in submission order, so a later save of
     * the id list overwrites an earlier one instead of interleaving with it.
     */
    private static final ExecutorService persistExecutor = Executors.newSingleThreadExecutor();

    /**
     * Keys come from buildSuffixKey. An item that nothing else holds can be collected; it is then
     * skipped when a snapshot is built, but its cleared reference stays in the list.
     */
    private static final Map<
            String, LinkedList<WeakReference<FeedItem>>> channelCaches = new HashMap<>();

    /**
     * Merges a fetched batch into the channel's list according to m and returns the filtered,
     * persisted snapshot. In modes 0 and 1 the batch is walked backwards with addFirst, so it
     * keeps its own order in front: for [A,B,C] the calls are addFirst(C), addFirst(B),
     * addFirst(A), giving A,B,C followed by the older items. Mode 2 appends in order, and any
     * other m adds nothing but still returns the current snapshot.
     */
    public static List<FeedItem> refreshData(final int scene, final int subscene, final String channel, int m, List<FeedItem> list) {

        final String channelKey = KeyBuilder.buildSuffixKey(scene, subscene, channel);
        LinkedList<WeakReference<FeedItem>> linkedList =
                channelCaches.get(channelKey);
        if (linkedList != null) {
            // 0：插入前，1：追加刷新位置卡片后插入前，2：插入后
            if (m == 0) {
                for (int i = list.size() - 1; i >= 0; --i) {
                    FeedItem item = list.get(i);
                    linkedList.addFirst(new WeakReference<>(item));
                }
            } else {
                if (m == 1) {
                    // Mode 1 appends a marker card to the end of the caller's batch, which
                    // modifies the caller's list, so the card lands between the new items and the
                    // older ones. The card carries the same fixed uniqueId constant that
                    // filterItems removes when it falls within the first six positions.
                    NewsCardItem card = new NewsCardItem();
                    card.scene = scene;
                    card.subscene = subscene;
                    card.channel = channel;
                    card.subType = 1200;
                    card.styleId = 3;
                    card.uniqueId = "00000000000000000000000000000000";
                    card.responseTime = System.currentTimeMillis();
                    list.add(card);
                    for (int i = list.size() - 1; i >= 0; --i) {
                        FeedItem item = list.get(i);
                        linkedList.addFirst(new WeakReference<>(item));
                    }
                } else if (m == 2) {
                    for (int i = 0; i < list.size(); ++i) {
                        FeedItem item = list.get(i);
                        linkedList.addLast(new WeakReference<>(item));
                    }
                }
            }
        }

        List<FeedItem> ret = new ArrayList<>();
        for (WeakReference<FeedItem> ref : linkedList) {
            FeedItem item = ref.get();
            if (item != null) {
                ret.add(item);
            }
        }
        ret = filterItems(ret);
        persistInBackground(scene, subscene, channel, ret);

        logUniqueIds("refreshNetData", ret);
        return ret;
    }

    /**
     * Removes every cached reference whose live item has the same uniqueId as item, compared with
     * equals, so all duplicates of that id go while collected references stay. It then rebuilds,
     * filters and persists the snapshot like the merge methods.
     */
    public static List<FeedItem> removeByUniqueId(final int scene, final int subscene, final String channel, FeedItem item) {
        final String channelKey = KeyBuilder.buildSuffixKey(scene, subscene, channel);
        LinkedList<WeakReference<FeedItem>> linkedList =
                channelCaches.get(channelKey);

        Iterator<WeakReference<FeedItem>> cacheIte = linkedList.iterator();
        while (cacheIte.hasNext()) {
            FeedItem feedItem = cacheIte.next().get();
            if (feedItem != null && feedItem.uniqueId.equals(item.uniqueId)) {
                cacheIte.remove();
            }
        }

        List<FeedItem> ret = new ArrayList<>();
        for (WeakReference<FeedItem> ref : linkedList) {
            FeedItem cacheItem = ref.get();
            if (cacheItem != null) {
                ret.add(cacheItem);
            }
        }
        ret = filterItems(ret);
        persistInBackground(scene, subscene, channel, ret);
        return ret;
    }

    /**
     * Restores the saved id order into the tail of the list, then puts the new items at the head
     * and returns the filtered snapshot. The head loop runs forward with addFirst, so the batch
     * ends up reversed: [A,B] becomes B,A followed by the rest, unlike refreshData. Restored items
     * may repeat items already cached, and filterItems keeps only the first of each uniqueId.
     */
    public static List<FeedItem> addTopData(final int scene, final int subscene, final String channel, List<FeedItem> list) {

        final String channelKey = KeyBuilder.buildSuffixKey(scene, subscene, channel);
        List<FeedItem> oldList = new ArrayList<>();
        // Each stored id is turned back into an item through ExposureReporter.loadItem, and ids
        // that load nothing are skipped.
        List<String> uniqueIdList = getChannelListFromCache(channelKey);
        if (uniqueIdList != null && uniqueIdList.size() > 0) {
            for (int i = 0; i < uniqueIdList.size(); i++) {
                final String uniqueId = uniqueIdList.get(i);
                if (!TextUtils.isEmpty(uniqueId)) {
                    FeedItem item = ExposureReporter.loadItem(uniqueId);
                    if (item != null) {
                        oldList.add(item);
                    }
                }
            }
        }
        LinkedList<WeakReference<FeedItem>> linkedList =
                channelCaches.get(KeyBuilder.buildSuffixKey(scene, subscene, channel));

        if (linkedList != null) {
            for (int i = 0; i < oldList.size(); ++i) {
                FeedItem item = oldList.get(i);
                linkedList.addLast(new WeakReference<>(item));
            }
        }

        if (linkedList != null) {
            for (int i = 0; i < list.size(); ++i) {
                FeedItem item = list.get(i);
                linkedList.addFirst(new WeakReference<>(item));
            }
        }

        List<FeedItem> ret = new ArrayList<>();
        for (WeakReference<FeedItem> ref : linkedList) {
            FeedItem item = ref.get();
            if (item != null) {
                ret.add(item);
            }
        }
        ret = filterItems(ret);
        persistInBackground(scene, subscene, channel, ret);

        logUniqueIds("addTopData", ret);
        return ret;
    }

    /**
     * Parses the stored JSON array of uniqueIds for the key. It returns null when nothing is
     * stored or parsing fails, including when an element is not a string and the cast throws.
     * Otherwise it returns a list, possibly empty, with empty ids left out.
     */
    private static List<String> getChannelListFromCache(String channelKey) {
        String channelJa = SceneChannelStatus.getChannelList(NewsSDK.getContext(), channelKey);
        new StringBuilder("getChannleListFromCache channelKey:").append(channelKey).append(" channelJa:").append(channelJa);
        if (!TextUtils.isEmpty(channelJa)) {
            try {
                List<String> list = new ArrayList<>();
                JSONArray ja = new JSONArray(channelJa);
                if (ja.length() > 0) {
                    for (int i = 0; i < ja.length(); i++) {
                        String uniqueId = (String) ja.get(i);
                        if (!TextUtils.isEmpty(uniqueId)) {
                            list.add(uniqueId);
                        }
                    }
                }
                return list;
            } catch (Exception e) {
            }
        }
        return null;
    }

    /**
     * Produces the list to show. Unsupported items are removed by NewsViewFactory, later
     * duplicates of a uniqueId are dropped, and the marker card is dropped when it sits in the
     * first six positions. Expired activities are removed, and items flagged to stay on top move
     * to the front in the order found. The argument is changed in place, and a new list may be
     * returned.
     */
    private static List<FeedItem> filterItems(List<FeedItem> list) {
        NewsViewFactory.removeUnsupported(list);

        // The first occurrence of each id is kept: for ids X,Y,X the third item is removed because
        // X is already in the map.
        Map<String, Integer> smap = new HashMap<>();
        Iterator<FeedItem> fiterator = list.iterator();
        while (fiterator.hasNext()) {
            FeedItem item = fiterator.next();
            if (item != null && smap.containsKey(item.uniqueId)) {
                fiterator.remove();
            }
            smap.put(item.uniqueId, 0);
        }

        fiterator = list.iterator();
        // _index counts every position visited, removed ones included, so a marker at index 0 to 5
        // is removed and one at index 6 or later stays.
        int _index = 0;
        while (fiterator.hasNext()) {
            FeedItem item = fiterator.next();
            if (item != null && "00000000000000000000000000000000".equals(item.uniqueId) && _index < 6) {
                fiterator.remove();
            }
            _index++;
        }

        // Items kept on top for less than 10 seconds move to the front; expired activities are dropped
        int i;
        List<FeedItem> topItemList = new ArrayList<>();
        Iterator<FeedItem> iterator = list.iterator();
        long now = System.currentTimeMillis();
        while (iterator.hasNext()) {
            FeedItem data = iterator.next();
            if (data != null) {
                if (data instanceof NewsCardItem) {
                    NewsCardItem newsCardItem = (NewsCardItem) data;
                    if (newsCardItem.nativeKeepTopTimestamp != 0) {
                        // Within 10 seconds of its timestamp, in either direction because of abs,
                        // a card is moved to topItemList; a timestamp 4 s old moves it, one 12 s
                        // old does not. An older timestamp is reset to 0, so later passes treat
                        // the card as normal, and it keeps its place.
                        if (Math.abs(now - newsCardItem.nativeKeepTopTimestamp) < 10 * 1000) {
                            topItemList.add(newsCardItem);
                        } else {
                            newsCardItem.nativeKeepTopTimestamp = 0L;
                            continue;
                        }
                        iterator.remove();
                    }
                } else if (data instanceof NewsListTemplate) {
                    NewsListTemplate newsCardItem = (NewsListTemplate) data;
                    // The same 10 second rule applies to the list template's own timestamp field.
                    if (newsCardItem.native_keep_top_timestamp != 0) {
                        if (Math.abs(now - newsCardItem.native_keep_top_timestamp) < 10 * 1000) {
                            topItemList.add(newsCardItem);
                        } else {
                            newsCardItem.native_keep_top_timestamp = 0L;
                            continue;
                        }
                        iterator.remove();
                    }
                } else if (data instanceof ActivityItem) {
                    ActivityItem activityItem = (ActivityItem) data;
                    // A time-valid activity moves to the front only when SplashUtil reports a top
                    // position; one that is not time-valid is removed from the list.
                    if (SplashUtil.isTimeValid(activityItem)) {
                        if (SplashUtil.isTopPosition(activityItem)) {
                            topItemList.add(activityItem);
                            iterator.remove();
                        }
                    } else {
                        iterator.remove();
                    }
                }
            }
        }
        // Top items come first, then the rest in their original order: [A,T,B] with T flagged
        // becomes [T,A,B].
        if (topItemList.size() > 0) {
            List<FeedItem> tempList = new ArrayList<>();
            for (i = 0; i < topItemList.size(); i++) {
                tempList.add(topItemList.get(i));
            }
            tempList.addAll(list);
            list = tempList;
        }

        return list;
    }

    /**
     * Creates the channel's list, or replaces it with an empty one and drops any references it
     * held. The merge methods add nothing for a key until this has run.
     */
    public static void initChannel(int scene, int subscene, String channel) {
        String key = KeyBuilder.buildSuffixKey(scene, subscene, channel);
        channelCaches.put(key, new LinkedList<WeakReference<FeedItem>>());
    }

    /**
     * Appends the items restored from the stored ids to the end of the channel's list and returns
     * the filtered snapshot. Calling it again appends the stored ids again; filterItems hides
     * these repeats in the result, but their references remain in the list.
     */
    public static List<FeedItem> getInitData(int scene, int subscene, String channel) {
        final String channelKey = KeyBuilder.buildSuffixKey(scene, subscene, channel);

        List<FeedItem> oldList = new ArrayList<>();
        List<String> uniqueIdList = getChannelListFromCache(channelKey);
        if (uniqueIdList != null && uniqueIdList.size() > 0) {
            for (int i = 0; i < uniqueIdList.size(); i++) {
                final String uniqueId = uniqueIdList.get(i);
                if (!TextUtils.isEmpty(uniqueId)) {
                    FeedItem item = ExposureReporter.loadItem(uniqueId);
                    if (item != null) {
                        oldList.add(item);
                    }
                }
            }
        }

        LinkedList<WeakReference<FeedItem>> linkedList =
                channelCaches.get(KeyBuilder.buildSuffixKey(scene, subscene, channel));
        if (linkedList != null) {
            for (int i = 0; i < oldList.size(); ++i) {
                FeedItem item = oldList.get(i);
                linkedList.addLast(new WeakReference<>(item));
            }
        }

        List<FeedItem> ret = new ArrayList<>();
        for (WeakReference<FeedItem> ref : linkedList) {
            FeedItem item = ref.get();
            if (item != null) {
                ret.add(item);
            }
        }
        ret = filterItems(ret);

        persistInBackground(scene, subscene, channel, ret);

        logUniqueIds("getInitData", ret);
        return ret;
    }

    /**
     * Saves each item and then the id list on one background thread in call order, and any
     * exception is swallowed. The list is iterated there, so it should not change after this call.
     */
    private static void persistInBackground(final int scene, final int subscene, final String channel, final List<FeedItem> list) {
        persistExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    String channelKey = KeyBuilder.buildSuffixKey(scene, subscene, channel);
                    for (FeedItem item : list) {
                        ExposureReporter.saveItem(item);
                    }
                    // The id order is written only after every item has been saved, so a stored id
                    // refers to an item saved earlier in the same task.
                    saveChannelList(channelKey, list);
                } catch (Exception e) {
                }
            }
        });
    }

    /**
     * Writes the list's uniqueIds in list order as a JSON array string under the key. An empty
     * list writes an empty array, which getChannelListFromCache reads back as an empty list rather
     * than null.
     */
    private static void saveChannelList(String channelKey, List<FeedItem> list) {
        if (list != null && list.size() >= 0) {
            JSONArray ja = new JSONArray();
            for (FeedItem item : list) {
                ja.put(item.uniqueId);
            }
            if (ja.length() == 0) {
                new StringBuilder().append("saveChannelListToCache channelKey:").append(channelKey).append(" channelJa:").append(ja.toString());
            }
            new StringBuilder().append("saveChannelListToCache channelKey:").append(channelKey).append(" channelJa:").append(ja.toString());
            SceneChannelStatus.setChannelList(NewsSDK.getContext(), channelKey, ja.toString());
        }
    }

    /**
     * Removes the head reference of the channel's list, then replaces the stored id order with an
     * empty array, so a later getInitData or addTopData restores nothing. This write runs on the
     * calling thread, not on persistExecutor.
     */
    public static void dropFirstCacheItem(int scene, int subscene, String channel) {
        String channelKey = KeyBuilder.buildSuffixKey(scene, subscene, channel);
        LinkedList<WeakReference<FeedItem>> linkedList =
                channelCaches.get(channelKey);
        if (linkedList != null && linkedList.size() > 0) {
            linkedList.remove();
            saveChannelList(channelKey, new ArrayList<FeedItem>());
        }
    }

    private static void logUniqueIds(String tag, List<FeedItem> list) {
        Iterator<FeedItem> iterator = list.iterator();
        while (iterator.hasNext()) {
            FeedItem item = iterator.next();
            if (debug) {
                new StringBuilder()
                        .append(tag)
                        .append(" uniqueid:")
                        .append(item.uniqueId);
            }
        }
    }

    /**
     * Takes at most the first 300 references of the channel's list, keeps the live items among
     * them and persists those. The stored id order is therefore capped at 300 items, while the
     * in-memory list is left unchanged and no filtering is applied.
     */
    public static void trimChannelCache(final int scene, final int subscene, final String channel) {
        final String channelKey = KeyBuilder.buildSuffixKey(scene, subscene, channel);
        LinkedList<WeakReference<FeedItem>> linkedList =
                channelCaches.get(channelKey);
        if (linkedList != null) {
            List<WeakReference<FeedItem>> tempList = new ArrayList<>();
            int index = 0;
            for (WeakReference<FeedItem> ref : linkedList) {
                // Pre-increment: the 301st reference makes index 301 and ends the loop, so exactly
                // the first 300 are copied.
                if (++index > 300) {
                    break;
                }
                tempList.add(ref);
            }
            List<FeedItem> newList = new ArrayList<>();
            for (WeakReference<FeedItem> ref : tempList) {
                FeedItem item = ref.get();
                if (item != null) {
                    newList.add(item);
                }
            }
            persistInBackground(scene, subscene, channel, newList);
        }
    }

}

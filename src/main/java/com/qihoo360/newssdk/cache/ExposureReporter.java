/*
 * Sends page-view reports for feed items at most once each and keeps a uniqueId-keyed item store
 * in memory and in prefs. Items shown in a view are queued weakly per scene/subscene/srn by
 * addItem and reported in one pass by exposeItems. reportList reports a given list directly, and
 * each item's exposed flag stops either path from reporting it twice. putItem writes through to
 * prefs and getItem falls back to them, so flags such as DownloadReporter's survive a process
 * restart. reportSlip sends at most one scroll event per process.
 */
package com.qihoo360.newssdk.cache;

import android.content.Context;

import com.qihoo360.newssdk.NewsSDK;
import com.qihoo360.newssdk.api.EventReporter;
import com.qihoo360.newssdk.feed.item.FeedItem;
import com.qihoo360.newssdk.feed.item.FeedItemParser;
import com.qihoo360.newssdk.storage.prefs.PrefStore;
import com.qihoo360.newssdk.export.support.SceneCommData;
import com.qihoo360.newssdk.storage.SdkStatusPrefs;
import com.qihoo360.newssdk.keys.KeyBuilder;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public final class ExposureReporter {
    /**
     * One queue per suffix key. An item collected before exposeItems runs is dropped without a
     * report.
     */
    private final static Map<String, ArrayList<WeakReference<FeedItem>>> pendingItems = new HashMap<String, ArrayList<WeakReference<FeedItem>>>();
    /**
     * Per-process latch. It is set before the 30-minute check, so a call that fails that check
     * still blocks all later calls.
     */
    private static boolean slipReported = false;
    /**
     * Read once at class load. reportSlip writes the new time to prefs but not to this field.
     */
    private static long lastSlipTime = SdkStatusPrefs.getLastScrollReportTime(NewsSDK.getContext());

    /**
     * Duplicates are not checked; an item added twice is still reported once because of its
     * exposed flag.
     */
    public static void addItem(int scene, int subscene, String srn, FeedItem item) {
        String key = KeyBuilder.buildSuffixKey(scene, subscene, srn);
        ArrayList<WeakReference<FeedItem>> items = pendingItems.get(key);
        if (items == null) {
            items = new ArrayList<WeakReference<FeedItem>>();
            pendingItems.put(key, items);
        }
        items.add(new WeakReference<FeedItem>(item));
    }

    /**
     * Every queued reference is removed, whether reported or not, so one call drains the queue;
     * the empty list stays in the map.
     */
    public static void exposeItems(Context context, int scene, int subscene, String srn) {
        String key = KeyBuilder.buildSuffixKey(scene, subscene, srn);
        ArrayList<WeakReference<FeedItem>> items = pendingItems.get(key);
        if (items != null && items.size() > 0) {
            for (Iterator<WeakReference<FeedItem>> iterator = items.iterator(); iterator.hasNext(); ) {
                WeakReference<FeedItem> item = iterator.next();
                FeedItem feed = item.get();
                if (feed != null && !feed.exposed) {
                    EventReporter.reportPv(context, feed);
                    feed.exposed = true;
                }
                iterator.remove();
            }
        }
    }

    public static void reportSlip(Context context, SceneCommData sceneCommData) {
        if (!slipReported) {
            slipReported = true;
            long now = System.currentTimeMillis();
            // The limit is 1,800,000 ms. If the last report was 31 minutes ago (1,860,000 ms),
            // this call reports; at 20 minutes it does not, and the latch prevents a retry.
            // Math.abs also lets a clock moved back by over 30 minutes pass the check.
            if (Math.abs(now - lastSlipTime) > 30 * 60 * 1000l) {
                SdkStatusPrefs.setLastScrollReportTime(NewsSDK.getContext(),now);
                EventReporter.reportSceneClick(context, sceneCommData, "slip", null);
            }
        }
    }

    public static void reportList(Context context, List<FeedItem> list) {
        // list must be non-null because size() is called on it; null elements are skipped.
        if (list.size() > 0) {
            for (FeedItem item : list) {
                if (item != null) {
                    if (!item.exposed) {
                        EventReporter.reportPv(context, item);
                        item.exposed = true;
                    }
                }
            }
        }
    }

    /** Items by uniqueId: the latest state of each item shown, also kept on disk (prefs). */
    private final static Map<String, FeedItem> items = new HashMap<String, FeedItem>();
    /**
     * Name of the prefs file that holds each item's JSON under its uniqueId.
     */
    private final static String ITEM_PREFS = "newssdk_feed_items";

    /**
     * Items without a uniqueId are neither cached nor saved. Each call rewrites the full
     * toJsonString() output, so the disk copy includes any flags set just before.
     */
    public static void putItem(FeedItem item) {
        if (item == null || item.uniqueId == null) {
            return;
        }
        synchronized (items) {
            items.put(item.uniqueId, item);
        }
        Context context = NewsSDK.getContext();
        if (context != null) {
            PrefStore.setString(context, item.uniqueId, item.toJsonString(), ITEM_PREFS);
        }
    }

    /** The item from memory, else the one saved on disk; null when unknown. */
    public static FeedItem getItem(String uniqueId) {
        if (uniqueId == null) {
            return null;
        }
        synchronized (items) {
            FeedItem item = items.get(uniqueId);
            if (item != null) {
                return item;
            }
        }
        // On a memory miss, the prefs JSON is parsed and cached, so later lookups return that same
        // instance and share its flag changes.
        Context context = NewsSDK.getContext();
        String json = context == null ? null : PrefStore.getString(context, uniqueId, null, ITEM_PREFS);
        FeedItem item = json == null ? null : FeedItemParser.parseItem(json);
        if (item != null) {
            synchronized (items) {
                items.put(uniqueId, item);
            }
        }
        return item;
    }

    // the names the item views use for the same two calls
    public static void saveItem(FeedItem item) { putItem(item); }
    public static void saveItemState(FeedItem item) { putItem(item); }
    public static void update(FeedItem item) { putItem(item); }
    public static void report(FeedItem item) { putItem(item); }
    public static void reportClick(FeedItem item) { putItem(item); }
    public static void reportExposure(FeedItem item) { putItem(item); }
    public static void reportClickExposure(FeedItem item) { putItem(item); }
    public static void reportItemClick(FeedItem item) { putItem(item); }
    public static FeedItem loadItem(String uniqueId) { return getItem(uniqueId); }
    public static FeedItem getCachedItem(String uniqueId) { return getItem(uniqueId); }
    public static FeedItem getItemByUniqueId(String uniqueId) { return getItem(uniqueId); }
    public static FeedItem findTemplate(String uniqueId) { return getItem(uniqueId); }
}

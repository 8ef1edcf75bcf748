/*
 * Keeps template layouts, which map a slot index to a feed type, and ad slot arrays, both keyed by
 * KeyBuilder keys, and picks the layout for a request key. Layouts come from scene configs stored
 * in SdkStatusPrefs and reparsed on each getTemplates call, from putLocalTemplates, and from two
 * built-in arrays. Demo mode returns the demo array first, then cloud layouts unless cloud policy
 * is disabled, then local ones, then the fallback. A stored key matches when the request key
 * starts with it. refreshIfStale and fetchPolicy ask the server for configs and store them for the
 * next getTemplates call.
 */
package com.qihoo360.newssdk.data;

import android.text.TextUtils;
import android.util.SparseArray;

import com.qihoo360.newssdk.NewsSDK;
import com.qihoo360.newssdk.api.SceneConfigLoader;
import com.qihoo360.newssdk.stats.task.StatsRecorder;
import com.qihoo360.newssdk.keys.KeyBuilder;
import com.qihoo360.newssdk.storage.SdkStatusPrefs;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class PolicyTemplates {
    private static final boolean DEBUG = NewsSDK.isDebug();

    /**
     * Slot types written into the layouts and compared by PolicyCache when it counts slots and
     * matches responses.
     */
    public static final int TPL_CHANNEL = 1;
    public static final int TPL_RELATE = 2;
    public static final int TPL_TOPBAR = 3;
    public static final int TPL_STREAM = 4;

    /**
     * PolicyCache finishes a batch when its request mask equals its response mask, so each
     * RESP_BIT must equal the REQ_BIT of the same type.
     */
    public static final int REQ_BIT_CHANNEL = 0x01;
    public static final int REQ_BIT_RELATE = 0x02;
    public static final int REQ_BIT_TOPBAR = 0x04;
    public static final int REQ_BIT_STREAM = 0x08;

    public static final int RESP_BIT_CHANNEL = 0x01;
    public static final int RESP_BIT_RELATE = 0x02;
    public static final int RESP_BIT_TOPBAR = 0x04;
    public static final int RESP_BIT_STREAM = 0x08;

    /**
     * Filled only by getTemplates from the stored config JSON; entries are added or overwritten
     * there and never removed in this class.
     */
    private static Map<String, SparseArray<Integer>> cloudTemplates = new HashMap<String, SparseArray<Integer>>();
    private static Map<String, NewsSDK.AdSpaceInfo[]> cloudSlots = new HashMap<String, NewsSDK.AdSpaceInfo[]>();

    /**
     * Filled by putLocalTemplates and putLocalSlots and searched after the cloud maps.
     */
    private static Map<String, SparseArray<Integer>> localTemplates = new HashMap<String, SparseArray<Integer>>();
    private static Map<String, NewsSDK.AdSpaceInfo[]> localSlots = new HashMap<String, NewsSDK.AdSpaceInfo[]>();

    private static final SparseArray<Integer> demoTemplates;
    private static final SparseArray<Integer> fallbackTemplates;

    static {
        // 51 slots, indices 0 to 50, all channel except relate at 4, 6 and 8.
        demoTemplates = new SparseArray<Integer>();
        demoTemplates.put(0, TPL_CHANNEL);
        demoTemplates.put(1, TPL_CHANNEL);
        demoTemplates.put(2, TPL_CHANNEL);
        demoTemplates.put(3, TPL_CHANNEL);
        demoTemplates.put(4, TPL_RELATE);
        demoTemplates.put(5, TPL_CHANNEL);
        demoTemplates.put(6, TPL_RELATE);
        demoTemplates.put(7, TPL_CHANNEL);
        demoTemplates.put(8, TPL_RELATE);
        demoTemplates.put(9, TPL_CHANNEL);
        demoTemplates.put(10, TPL_CHANNEL);
        demoTemplates.put(11, TPL_CHANNEL);
        demoTemplates.put(12, TPL_CHANNEL);
        demoTemplates.put(13, TPL_CHANNEL);
        demoTemplates.put(14, TPL_CHANNEL);
        demoTemplates.put(15, TPL_CHANNEL);
        demoTemplates.put(16, TPL_CHANNEL);
        demoTemplates.put(17, TPL_CHANNEL);
        demoTemplates.put(18, TPL_CHANNEL);
        demoTemplates.put(19, TPL_CHANNEL);
        demoTemplates.put(20, TPL_CHANNEL);
        demoTemplates.put(21, TPL_CHANNEL);
        demoTemplates.put(22, TPL_CHANNEL);
        demoTemplates.put(23, TPL_CHANNEL);
        demoTemplates.put(24, TPL_CHANNEL);
        demoTemplates.put(25, TPL_CHANNEL);
        demoTemplates.put(26, TPL_CHANNEL);
        demoTemplates.put(27, TPL_CHANNEL);
        demoTemplates.put(28, TPL_CHANNEL);
        demoTemplates.put(29, TPL_CHANNEL);
        demoTemplates.put(30, TPL_CHANNEL);
        demoTemplates.put(31, TPL_CHANNEL);
        demoTemplates.put(32, TPL_CHANNEL);
        demoTemplates.put(33, TPL_CHANNEL);
        demoTemplates.put(34, TPL_CHANNEL);
        demoTemplates.put(35, TPL_CHANNEL);
        demoTemplates.put(36, TPL_CHANNEL);
        demoTemplates.put(37, TPL_CHANNEL);
        demoTemplates.put(38, TPL_CHANNEL);
        demoTemplates.put(39, TPL_CHANNEL);
        demoTemplates.put(40, TPL_CHANNEL);
        demoTemplates.put(41, TPL_CHANNEL);
        demoTemplates.put(42, TPL_CHANNEL);
        demoTemplates.put(43, TPL_CHANNEL);
        demoTemplates.put(44, TPL_CHANNEL);
        demoTemplates.put(45, TPL_CHANNEL);
        demoTemplates.put(46, TPL_CHANNEL);
        demoTemplates.put(47, TPL_CHANNEL);
        demoTemplates.put(48, TPL_CHANNEL);
        demoTemplates.put(49, TPL_CHANNEL);
        demoTemplates.put(50, TPL_CHANNEL);

        // Ten channel slots, used when no stored key is a prefix of the request key.
        fallbackTemplates = new SparseArray<Integer>();
        fallbackTemplates.put(0, TPL_CHANNEL);
        fallbackTemplates.put(1, TPL_CHANNEL);
        fallbackTemplates.put(2, TPL_CHANNEL);
        fallbackTemplates.put(3, TPL_CHANNEL);
        fallbackTemplates.put(4, TPL_CHANNEL);
        fallbackTemplates.put(5, TPL_CHANNEL);
        fallbackTemplates.put(6, TPL_CHANNEL);
        fallbackTemplates.put(7, TPL_CHANNEL);
        fallbackTemplates.put(8, TPL_CHANNEL);
        fallbackTemplates.put(9, TPL_CHANNEL);
    }

    /**
     * Set to true by getTemplates when a cloud config has a stream slot; nothing in this class
     * sets it back to false.
     */
    public static boolean hasType4 = false;

    public static void reset() {
    }

    public static SparseArray<Integer> getTemplates(String key) {
        // Reparsing the stored JSON on every call lets a newly fetched policy take effect on the
        // next lookup without a separate load step.
        List<SceneConfigLoader.SceneConfig> cfgs = SceneConfigLoader.SceneConfig.fromJsonArray(SdkStatusPrefs.getLastQueriedNewsPolicies(NewsSDK.getContext()));
        if (null != cfgs && cfgs.size() > 0) {
            for (SceneConfigLoader.SceneConfig cfg : cfgs) {
                SparseArray<Integer> templatesArray = null;
                if (cfg != null && cfg.templates != null) {
                    // Slot indices follow the config's list order starting at 0, which is the
                    // layout PolicyCache reads with get(i).
                    templatesArray = new SparseArray<Integer>();
                    for (int i = 0; i < cfg.templates.size(); i++) {
                        Integer type = cfg.templates.get(i);
                        if (type != null && type == PolicyTemplates.TPL_STREAM) {
                            hasType4 = true;
                        }
                        templatesArray.put(i, type);
                    }
                }
                if (null != templatesArray) {
                    cloudTemplates.put(KeyBuilder.buildKey(cfg.scene, cfg.subscene, cfg.action, cfg.channel), templatesArray);
                }

                NewsSDK.AdSpaceInfo[] slots = parseSlots(cfg);
                // Stored even when parseSlots returns null, so a config without ad infos replaces
                // earlier slots for that key with null.
                cloudSlots.put(KeyBuilder.buildKey(cfg.scene, cfg.subscene, cfg.action, cfg.channel), slots);
            }
        }

        if (DEBUG) {
            for (Map.Entry<String, SparseArray<Integer>> kv : cloudTemplates.entrySet()) {
                new StringBuilder().append(kv.getKey()).append(" templates:").append(kv.getValue().toString());
            }
        }

        // Checked after parsing, so the cloud maps are still filled in demo mode even though they
        // are not used for this result.
        if (NewsSDK.isDemoMode()) {
            return demoTemplates;
        }

        if (!NewsSDK.disableCloudPolicy()) {
            for (Map.Entry<String, SparseArray<Integer>> kv : cloudTemplates.entrySet()) {
                String k = kv.getKey();
                if (TextUtils.isEmpty(k)) {
                    continue;
                }

                // A stored key that is a prefix of the request key matches, so a short stored key
                // covers many request keys; if several match, HashMap iteration order decides
                // which is returned.
                if (key.startsWith(k)) {
                    return kv.getValue();
                }
            }
        }

        for (Map.Entry<String, SparseArray<Integer>> kv : localTemplates.entrySet()) {
            String k = kv.getKey();
            if (TextUtils.isEmpty(k)) {
                continue;
            }

            if (key.startsWith(k)) {
                return kv.getValue();
            }
        }
        // Because the fallback is returned last, getTemplates never returns null.
        return fallbackTemplates;
    }

    /**
     * Like forceRefresh, this only calls refreshIfStale, so a fetch starts only when the last
     * recorded query is more than an hour old.
     */
    public static void refresh() {
        refreshIfStale();
    }

    /**
     * A null or empty array is ignored; otherwise the layout replaces any earlier local one under
     * the same key, and slot i gets templates[i].
     */
    public static void putLocalTemplates(int scene, int subscene, int action, String channel, int[] templates) {
        if (templates != null && templates.length > 0) {
            SparseArray<Integer> templatesArray = new SparseArray<Integer>();
            for (int i = 0; i < templates.length; i++) {
                templatesArray.put(i, templates[i]);
            }

            localTemplates.put(KeyBuilder.buildKey(scene, subscene, action, channel), templatesArray);
        }
    }

    /**
     * Stored as given, null included, replacing any earlier entry for the key.
     */
    public static void putLocalSlots(int scene, int subscene, int action, String channel, NewsSDK.AdSpaceInfo[] slots) {
        localSlots.put(KeyBuilder.buildKey(scene, subscene, action, channel), slots);
    }

    /**
     * Copies the config's ad infos into an array in list order and returns null when the config
     * has none.
     */
    private static NewsSDK.AdSpaceInfo[] parseSlots(SceneConfigLoader.SceneConfig cfg) {
        NewsSDK.AdSpaceInfo[] slots = null;
        if (cfg != null && cfg.mvadinfos != null && cfg.mvadinfos.size() > 0) {
            slots = new NewsSDK.AdSpaceInfo[cfg.mvadinfos.size()];
            for (int i = 0; i < cfg.mvadinfos.size(); i++) {
                slots[i] = cfg.mvadinfos.get(i);
            }
        }
        return slots;
    }

    /**
     * Same prefix search as getTemplates, cloud before local, but without a demo or fallback case,
     * so null means no key matched. Cloud entries exist only after getTemplates has run.
     */
    public static NewsSDK.AdSpaceInfo[] getSlots(String key) {
        if (!NewsSDK.disableCloudPolicy()) {
            for (Map.Entry<String, NewsSDK.AdSpaceInfo[]> kv : cloudSlots.entrySet()) {
                String k = kv.getKey();
                if (TextUtils.isEmpty(k)) {
                    continue;
                }

                if (key.startsWith(k)) {
                    return kv.getValue();
                }
            }
        }

        for (Map.Entry<String, NewsSDK.AdSpaceInfo[]> kv : localSlots.entrySet()) {
            String k = kv.getKey();
            if (TextUtils.isEmpty(k)) {
                continue;
            }

            if (key.startsWith(k)) {
                return kv.getValue();
            }
        }
        return null;
    }

    public static void forceRefresh() {
        refreshIfStale();
    }

    /**
     * 3600000 ms is one hour; with Math.abs, a stored time in the future also counts. Last query
     * at 0 and now at 3600001 starts a fetch. The callback stores configs only for TYPE_FIRST but
     * always stores now, the time the fetch was started.
     */
    private static void refreshIfStale() {
        long lastRequestTime = SdkStatusPrefs.getLastQueryNewsPolicyTime(NewsSDK.getContext());
        final long now = System.currentTimeMillis();
        long dis = Math.abs(now - lastRequestTime);
        if (dis > 3600000L) {
            SceneConfigLoader.requestSceneConfigs(NewsSDK.getContext(), new SceneConfigLoader.SceneConfigCallback() {
                @Override
                public final void onSceneConfigsLoaded(List<SceneConfigLoader.SceneConfig> cfgs, int reason) {
                    if (DEBUG) {
                    }
                    if (reason == StatsRecorder.RequestStat.TYPE_FIRST) {
                        if (DEBUG) {
                        }
                        SdkStatusPrefs.setLastQueriedNewsPolicies(NewsSDK.getContext(), SceneConfigLoader.SceneConfig.toJsonArray(cfgs));
                    }
                    SdkStatusPrefs.setLastQueryNewsPolicyTime(NewsSDK.getContext(), now);
                }
            });
        }
    }

    /**
     * Fetches without checking the age and does not update the stored query time, so it does not
     * delay the next refreshIfStale.
     */
    public static void fetchPolicy() {
        SceneConfigLoader.requestSceneConfigs(NewsSDK.getContext(), new SceneConfigLoader.SceneConfigCallback() {
            @Override
            public final void onSceneConfigsLoaded(List<SceneConfigLoader.SceneConfig> cfgs, int reason) {
                if (DEBUG) {
                }
                if (reason == StatsRecorder.RequestStat.TYPE_FIRST) {
                    if (DEBUG) {
                    }
                    SdkStatusPrefs.setLastQueriedNewsPolicies(NewsSDK.getContext(), SceneConfigLoader.SceneConfig.toJsonArray(cfgs));
                }
            }
        });
    }
}

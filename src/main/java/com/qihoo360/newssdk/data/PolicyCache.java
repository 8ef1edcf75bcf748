/*
 * Collects the results of several feed fetches made for one scene, subscene, action and category
 * key, and hands them to a single callback in template slot order. dispatchRequest reads the slot
 * layout from PolicyTemplates and registers a PendingRequest under the key, replacing any earlier
 * one. It then starts one fetch per template type present, all reporting to the shared
 * PolicyListener. The listener rebuilds the key from the request object, sets that type's response
 * bit and fills empty slots of that type. It then sweeps the map, which is always locked on
 * itself: a request is answered when its response bits equal its request bits, 5000 ms after
 * creation, or 1000 ms after its first response; otherwise an ExpiryTask repeats the sweep 300 ms
 * later.
 */
package com.qihoo360.newssdk.data;

import android.content.Context;
import android.util.SparseArray;

import com.qihoo360.newssdk.NewsSDK;
import com.qihoo360.newssdk.api.NewsLoader;
import com.qihoo360.newssdk.api.SubjectListCallbackAdapter;
import com.qihoo360.newssdk.feed.item.FeedItem;
import com.qihoo360.newssdk.url.request.RequestUrl;
import com.qihoo360.newssdk.url.request.RequestUrlFactory;
import com.qihoo360.newssdk.url.request.impl.ChannelRequest;
import com.qihoo360.newssdk.url.request.impl.CommercialUrl;
import com.qihoo360.newssdk.url.request.impl.NewsListUrl;
import com.qihoo360.newssdk.url.request.impl.RelateUrl;
import com.qihoo360.newssdk.net.task.HttpGetFetcher;
import com.qihoo360.newssdk.net.task.HttpPostFetcher;
import com.qihoo360.newssdk.keys.KeyBuilder;
import com.qihoo360.newssdk.export.support.SceneCommData;
import com.qihoo360.newssdk.auth.NewsApi;
import com.qihoo360.newssdk.auth.StreamArticleCallback;
import com.qihoo360.newssdk.auth.request.StreamRequest;
import com.qihoo360.newssdk.util.NetworkUtils2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class PolicyCache {
    /**
     * Read once when the class loads, so switching debug mode later has no effect here.
     */
    private static final boolean DEBUG = NewsSDK.isDebug();

    /**
     * At most one pending batch per key; every read or write of this map synchronizes on the map
     * itself, including the sweeps that remove answered entries.
     */
    private static final Map<String, PendingRequest> pendingRequests = new HashMap<String, PendingRequest>();
    /**
     * Every fetch started by dispatchRequest reports to this one instance, which tells responses
     * apart only by the key it rebuilds from the request object.
     */
    public static final PolicyListener listener = new PolicyListener();
    /**
     * Three threads, used here only to run delayed ExpiryTask sweeps.
     */
    private static ScheduledThreadPoolExecutor executor = new ScheduledThreadPoolExecutor(3);

    /**
     * One slot of the layout; type is a PolicyTemplates TPL_ value and response holds at most one
     * item, set once by attachResponses.
     */
    static final class PolicyEntry {
        public final int type;
        public FeedItem response;
        PolicyEntry(int type) {
            this.type = type;
        }
    }

    static final class PendingRequest {
        /**
         * Once the first response has arrived, the other types get this long before the batch is
         * answered with whatever slots are filled.
         */
        final int responseWaitMs = 1000;
        /**
         * Delay before an ExpiryTask re-checks requests that are still waiting.
         */
        final int delayMs = 300;
        final long createdTime;
        /**
         * Stays 0 until PolicyListener records the first response, and 0 switches off the
         * responseWaitMs check.
         */
        long firstResponseTime;
        /**
         * OR of one bit per distinct type, so duplicates add nothing: slots CHANNEL, CHANNEL,
         * RELATE give 0x01 | 0x02 = 0x03.
         */
        int requestMask = 0;
        int responseMask = 0;
        final List<PolicyEntry> entries;
        final ResponseListener callback;

        PendingRequest(long createdTime, List<PolicyEntry> entries, ResponseListener callback) {
            this.createdTime = createdTime;
            this.entries = entries;
            this.callback = callback;

            // A type other than the four constants adds no bit, so such a slot never holds back
            // completion and is never filled.
            if (this.entries != null && this.entries.size() > 0) {
                for (PolicyEntry e : this.entries) {
                    if (e.type == PolicyTemplates.TPL_CHANNEL) {
                        requestMask |= PolicyTemplates.REQ_BIT_CHANNEL;
                    }
                    else if (e.type == PolicyTemplates.TPL_RELATE) {
                        requestMask |= PolicyTemplates.REQ_BIT_RELATE;
                    }
                    else if (e.type == PolicyTemplates.TPL_TOPBAR) {
                        requestMask |= PolicyTemplates.REQ_BIT_TOPBAR;
                    }
                    else if (e.type == PolicyTemplates.TPL_STREAM) {
                        requestMask |= PolicyTemplates.REQ_BIT_STREAM;
                    }
                }
            }
        }
        /**
         * Each item goes to the first still-empty slot of the given type, scanning in slot order.
         * For slots [CHANNEL, RELATE, CHANNEL] and CHANNEL items a, b, c: slot 0 gets a, slot 2
         * gets b, and c finds no empty slot and is dropped. A null or empty list changes nothing.
         */
        public final void attachResponses(int type, List<FeedItem> responses) {
            if (responses != null && responses.size() > 0) {
                for (FeedItem resp : responses) {
                    for (PolicyEntry e : this.entries) {
                        if (e.type == type && e.response == null) {
                            e.response = resp;
                            break;
                        }
                    }
                }
            }
        }
    }

    /**
     * Called once per pending request, from whichever thread runs the sweep that removes it, while
     * the pendingRequests lock is held.
     */
    public static interface ResponseListener {
        public void onResponse(List<FeedItem> results);
    }

    /**
     * Builds the slot list from the template layout for the key, registers it, and issues one
     * fetch per type present. mode picks the channel fetch: 0 scene news, 1, 2 and 3 a channel
     * request for category and channel.
     */
    private static void dispatchRequest(final int mode, Context ctx, SceneCommData sceneData, int action, String category, long extra, long banTime, String channel, ResponseListener callback) {
        // PolicyListener must rebuild exactly this key from the request object; otherwise
        // responses find no entry and the batch waits for the time limits.
        String key = KeyBuilder.buildKey(sceneData.scene, sceneData.subscene, action, category);
        synchronized (pendingRequests) {
            // Dropping an earlier batch for the same key means its callback is no longer reachable
            // by any sweep.
            pendingRequests.remove(key);
        }

        //get templates
        final SparseArray<Integer> templates = PolicyTemplates.getTemplates(key);

        if (null != templates && templates.size() > 0) {
            int channelCount = 0;
            int relateCount = 0;
            int topBarCount = 0;
            int streamCount = 0;

            // The list order is the order respondByPolicy later delivers results in.
            final List<PolicyEntry> entries = new ArrayList<PolicyEntry>();
            synchronized (pendingRequests) {
                for (int i = 0; i < templates.size(); i ++) {
                    int type = templates.get(i);
                    entries.add(new PolicyEntry(type));

                    if (type == PolicyTemplates.TPL_CHANNEL) {
                        ++ channelCount;
                    }
                    else if (type == PolicyTemplates.TPL_RELATE) {
                        ++ relateCount;
                    }
                    else if (type == PolicyTemplates.TPL_TOPBAR) {
                        ++ topBarCount;
                    }
                    else if (type == PolicyTemplates.TPL_STREAM) {
                        ++ streamCount;
                    }
                }
            }
            // The entry is registered before any fetch starts, so even a fast response finds it in
            // the map.
            if (entries.size() > 0) {
                PendingRequest entry = new PendingRequest(System.currentTimeMillis(), entries, callback);
                synchronized (pendingRequests) {
                    pendingRequests.put(key, entry);
                }
            }

            // A single channel fetch asks for one item per channel slot; with five channel slots
            // the count is 5.
            if (channelCount > 0) {
                if (mode == 0) {
                    NewsLoader.fetchNews(ctx, sceneData, action, category, channelCount, extra, banTime, listener);
                }
                else if (mode == 1) {
                    // The network type is sent as its decimal string form.
                    String net = String.valueOf(NetworkUtils2.getNetworkType(ctx));
                    ChannelRequest request = new ChannelRequest(net, sceneData, action, category, channel, channelCount);
                    new HttpGetFetcher(ctx, request, new SubjectListCallbackAdapter(listener)).start();
                }
                else if (mode == 2) {
                    RequestUrl request = new ChannelRequest(String.valueOf(NetworkUtils2.getNetworkType(ctx)), sceneData, action, category, channel, channelCount);
                    new HttpGetFetcher(ctx, request, new SubjectListCallbackAdapter(listener)).start();
                }
                else if (mode == 3) {
                    RequestUrl request = new ChannelRequest(String.valueOf(NetworkUtils2.getNetworkType(ctx)), sceneData, action, category, channel, channelCount);
                    new HttpGetFetcher(ctx, request, new SubjectListCallbackAdapter(listener)).start();
                }
            }

            // Relate and top-bar fetches pass no count; items beyond the number of slots of that
            // type are dropped by attachResponses.
            if (relateCount > 0) {
                NewsLoader.fetchRelateNews(ctx, sceneData, action, category, null, listener);
            }

            if (topBarCount > 0) {
                NewsLoader.fetchNewsWithParams(ctx, sceneData, action, category, null, listener);
            }

            // The stream fetch is a POST that uses the SDK's global context instead of ctx, and
            // StreamArticleCallback passes its results on to the shared listener.
            if (streamCount > 0) {
                NewsApi api = NewsApi.getInstance();
                StreamRequest request = new StreamRequest(sceneData, category, action);
                new HttpPostFetcher(NewsSDK.getContext(), request, new StreamArticleCallback(api, listener)).start();
            }
        }
    }

    /**
     * Mode 0 is the only entry point that passes action, extra and banTime through; no channel is
     * given.
     */
    public static void requestByScene(Context ctx, final SceneCommData sceneData, int action, final String category, long extra, long banTime, final ResponseListener callback) {
        dispatchRequest(0, ctx, sceneData, action, category, extra, banTime, null, callback);
    }

    /**
     * Mode 1 with action fixed at 0, so the key is built with action 0.
     */
    public static void requestByChannel(Context ctx, final SceneCommData sceneData, final String category, String channel, final ResponseListener callback) {
        dispatchRequest(1, ctx, sceneData, 0, category, 0, 0, channel, callback);
    }

    /**
     * Mode 3; the id travels in the channel argument of dispatchRequest.
     */
    public static void requestByCategory(Context ctx, final SceneCommData sceneData, final String category, String id, final ResponseListener callback) {
        dispatchRequest(3, ctx, sceneData, 0, category, 0, 0, id, callback);
    }

    /**
     * Mode 2, otherwise built with the same arguments as requestByChannel.
     */
    public static void requestByTemplate(Context ctx, final SceneCommData sceneData, final String category, String channel, final ResponseListener callback) {
        dispatchRequest(2, ctx, sceneData, 0, category, 0, 0, channel, callback);
    }

    /**
     * Walks the slots in order and copies every filled response. An empty relate or top-bar slot
     * is skipped, but the first empty channel or stream slot ends the walk. Example: [CHANNEL=a,
     * RELATE empty, CHANNEL=b, STREAM empty, CHANNEL=c] delivers [a, b]. Callers have already
     * removed the entry from the map and hold its lock.
     */
    private static void respondByPolicy(PendingRequest entry) {
        if (DEBUG) {
            new StringBuilder().append("ResponseByPolicy requestMask:").append(entry.requestMask);
            new StringBuilder().append("ResponseByPolicy responseMask:").append(entry.responseMask);
        }

        List<FeedItem> results = new ArrayList<FeedItem>();
        for (PolicyEntry e : entry.entries) {
            if (e.response != null) {
                results.add(e.response);
            }
            else {
                if (e.type == PolicyTemplates.TPL_CHANNEL) {
                    break;
                }

                if (e.type == PolicyTemplates.TPL_STREAM) {
                    break;
                }
            }
        }
        ResponseListener callback = entry.callback;
        callback.onResponse(results);
    }

    /**
     * Maps each response back to the key fields and slot type of the dispatchRequest call that
     * caused it, records it, then sweeps every pending request.
     */
    public static final class PolicyListener implements NewsLoader.Callback {
        @Override
        public final void onResponse(RequestUrl url, List<FeedItem> result, int code) {
            if (DEBUG && null != result) {
                new StringBuilder().append("PolicyLinstener onResponse size:").append(result.size());
            }

            // A response of none of the listed request classes keeps these defaults, giving a key
            // built from zeros and a null category.
            int scene = 0;
            int subscene = 0;
            int action = 0;
            String category = null;
            int type = 0;
            String key = null;
            PendingRequest entry = null;
            if (url instanceof NewsListUrl) {
                NewsListUrl u = (NewsListUrl)url;
                scene = u.sceneData.scene;
                subscene = u.sceneData.subscene;
                action = u.action;
                category = u.category;
                type = PolicyTemplates.TPL_CHANNEL;
            }
            else if (url instanceof ChannelRequest) {
                ChannelRequest u = (ChannelRequest)url;
                scene = u.sceneData.scene;
                subscene = u.sceneData.subscene;
                // For a ChannelRequest the key's action comes from its index field.
                action = u.index;
                category = u.category;
                type = PolicyTemplates.TPL_CHANNEL;
            }
            else if (url instanceof NewsListUrl) {
                NewsListUrl u = (NewsListUrl)url;
                scene = u.sceneData.scene;
                subscene = u.sceneData.subscene;
                action = u.action;
                category = u.category;
                type = PolicyTemplates.TPL_CHANNEL;
            }
            else if (url instanceof RelateUrl) {
                RelateUrl u = (RelateUrl)url;
                scene = u.sceneData.scene;
                subscene = u.sceneData.subscene;
                action = u.action;
                category = u.category;
                type = PolicyTemplates.TPL_RELATE;
            }
            else if (url instanceof CommercialUrl) {
                CommercialUrl u = (CommercialUrl)url;
                scene = u.commData.scene;
                subscene = u.commData.subscene;
                action = u.index;
                // For a CommercialUrl the channel field supplies the key's category.
                category = u.channel;
                type = PolicyTemplates.TPL_TOPBAR;
            }
            else if (url instanceof StreamRequest) {
                StreamRequest u = (StreamRequest)url;
                scene = u.sceneData.scene;
                subscene = u.sceneData.subscene;
                action = u.loadType;
                category = u.channelId;
                type = PolicyTemplates.TPL_STREAM;
            }

            key = KeyBuilder.buildKey(scene, subscene, action, category);
            synchronized (pendingRequests) {
                entry = pendingRequests.get(key);
                if (entry != null) {
                    // Only the first response of any type starts the responseWaitMs window; later
                    // ones leave it unchanged.
                    if (entry.firstResponseTime == 0) {
                        entry.firstResponseTime = System.currentTimeMillis();
                    }
                    if (type == PolicyTemplates.TPL_CHANNEL) {
                        entry.responseMask |= PolicyTemplates.RESP_BIT_CHANNEL;
                    }
                    else if (type == PolicyTemplates.TPL_RELATE) {
                        entry.responseMask |= PolicyTemplates.RESP_BIT_RELATE;
                    }
                    else if (type == PolicyTemplates.TPL_TOPBAR) {
                        entry.responseMask |= PolicyTemplates.RESP_BIT_TOPBAR;
                    }
                    else if (type == PolicyTemplates.TPL_STREAM) {
                        entry.responseMask |= PolicyTemplates.RESP_BIT_STREAM;
                    }

                    // Runs even for a null or empty result, where it fills nothing, but the
                    // response bit above is already set, so that type counts as answered.
                    entry.attachResponses(type, result);
                }
            }

            // The sweep covers every key, not only the one just matched, so other waiting batches
            // can also be answered here.
            synchronized (pendingRequests) {
                Iterator<Map.Entry<String, PendingRequest>> iterator = pendingRequests.entrySet().iterator();
                while (iterator.hasNext()) {
                    Map.Entry<String, PendingRequest> kv = iterator.next();
                    PendingRequest e = kv.getValue();

                    //check if request expired
                    long now = System.currentTimeMillis();
                    // Math.abs makes a clock set backwards count as elapsed time. Created at 10000
                    // and swept at 15001 gives 5001 > 5000, so the batch is answered with whatever
                    // slots are filled.
                    long distance1 = Math.abs(now - e.createdTime);
                    if (distance1 > 5000L) {
                        iterator.remove();
                        respondByPolicy(e);

                        if (DEBUG) {
                        }
                        continue;
                    }

                    // Equal masks mean every requested type has reported at least once.
                    if (e.requestMask == e.responseMask) {
                        iterator.remove();
                        respondByPolicy(e);

                        if (DEBUG) {
                        }
                        continue;
                    }

                    if (e.firstResponseTime != 0) {
                        long distance2 = Math.abs(now - e.firstResponseTime);
                        // First response at 2000, sweep at 3001: 1001 > 1000, so the batch is
                        // answered without the slower types.
                        if (distance2 > e.responseWaitMs) {
                            iterator.remove();
                            respondByPolicy(e);
                            continue;
                        }
                    }

                    //start timer
                    ExpiryTask task = new ExpiryTask();
                    // One ExpiryTask is scheduled for each batch still waiting after this sweep.
                    executor.schedule(task, e.delayMs, TimeUnit.MILLISECONDS);
                }
            }
        }
    }

    /**
     * Runs on the executor and repeats PolicyListener's sweep over all pending requests with the
     * same limits. Each run schedules another run for every request still waiting, so checks
     * repeat every 300 ms until each batch is answered and removed.
     */
    static final class ExpiryTask implements Runnable {
        @Override
        public final void run() {
            synchronized (pendingRequests) {
                Iterator<Map.Entry<String, PendingRequest>> iterator = pendingRequests.entrySet().iterator();
                while (iterator.hasNext()) {
                    Map.Entry<String, PendingRequest> kv = iterator.next();
                    PendingRequest e = kv.getValue();

                    //check if request expired
                    long now = System.currentTimeMillis();
                    long distance1 = Math.abs(now - e.createdTime);
                    if (distance1 > 5000L) {
                        iterator.remove();
                        respondByPolicy(e);

                        if (DEBUG) {
                        }
                        continue;
                    }

                    if (e.requestMask == e.responseMask) {
                        iterator.remove();
                        respondByPolicy(e);

                        if (DEBUG) {
                        }
                        continue;
                    }

                    if (e.firstResponseTime != 0) {
                        long distance2 = Math.abs(now - e.firstResponseTime);
                        if (distance2 > e.responseWaitMs) {
                            iterator.remove();
                            respondByPolicy(e);
                            continue;
                        }
                    }

                    //start timer
                    ExpiryTask task = new ExpiryTask();
                    executor.schedule(task, e.delayMs, TimeUnit.MILLISECONDS);
                }
            }
        }
    }
}

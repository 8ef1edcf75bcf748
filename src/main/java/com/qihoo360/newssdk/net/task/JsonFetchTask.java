/*
 * Fetches commercial content for a CommercialUrl by wrapping a JSON description of the device,
 * page and request in a protobuf CommonRequest and posting it with PostClient. start() submits one
 * job to the inherited executor. That job builds query_info and then the device body, Base64-packs
 * the body into deviceData, sends it, and decodes the Base64 payload of the StatusResponse. It
 * then classifies the outcome for StatsRecorder and hands the decoded text to the FetchCallback.
 * Every fetch shares the static CommercialUrl counter and the StatsRecorder records.
 */
package com.qihoo360.newssdk.net.task;

import android.content.Context;
import android.os.Build;
import android.util.Base64;

import com.qihoo360.newssdk.NewsSDK;
import com.qihoo360.newssdk.url.request.RequestUrl;
import com.qihoo360.newssdk.proto.CommonRequest;
import com.qihoo360.newssdk.proto.StatusResponse;
import com.qihoo360.newssdk.url.request.impl.CommercialUrl;
import com.qihoo360.newssdk.stats.task.LargePoolBaseTask;
import com.qihoo360.newssdk.stats.task.StatsRecorder;
import com.qihoo360.newssdk.http.PostClient;
import com.qihoo360.newssdk.util.JsonUtils;
import com.qihoo360.newssdk.util.LogUtils;
import com.qihoo360.newssdk.util.NetworkUtils2;

import net.jarlehansen.protobuf.javame.ByteString;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class JsonFetchTask extends LargePoolBaseTask {

    /**
     * Called on the executor thread. data is null when sending failed or the response had no
     * payload, and requestStat is one of the StatsRecorder.RequestResult values.
     */
    public static interface FetchCallback {
        void onFetchFinished(Context context, long startTime, long endTime, RequestUrl url, String data,
                int requestStat);
    }

    private final Context appContext;
    private final RequestUrl request;
    private final FetchCallback callback;

    public JsonFetchTask(Context context, RequestUrl request, FetchCallback callback) {
        appContext = context.getApplicationContext();
        this.request = request;
        this.callback = callback;
    }

    @Override
    public final void start() {
        future = executor.submit(new Runnable() {
            @Override
            public final void run() {
                final long startTime = System.currentTimeMillis();
                if (DEBUG) {
                    StringBuilder log = new StringBuilder("NetworkV6V11 fetch URI:").append(request.getUrl());
                }

                // The request must be a CommercialUrl; any other RequestUrl throws
                // ClassCastException on the worker thread.
                final CommercialUrl requestUrl = (CommercialUrl) request;
                // action 1 maps to -1, action 2 maps to 1, anything else to 0
                int action = requestUrl.index == 1 ? -1 : requestUrl.index == 2 ? 1 : 0;
                int scene = requestUrl.commData.scene;
                int subscene = requestUrl.commData.subscene;
                String portalNews = requestUrl.channel;
                JSONObject extras = requestUrl.extra;

                // query_info starts with fixed defaults, mostly empty strings, and the request's
                // extras are merged in only after those keys are written.
                JSONObject queryInfo = new JSONObject();
                JsonUtils.putString(queryInfo, "rt", "1");
                JsonUtils.putString(queryInfo, "keyword", "");
                JsonUtils.putString(queryInfo, "softid", "");
                JsonUtils.putString(queryInfo, "content", "");
                JsonUtils.putString(queryInfo, "kwtype", "");
                JsonUtils.putString(queryInfo, "m2", NewsSDK.getMid());
                JsonUtils.putString(queryInfo, "devicetype", "1");
                if (extras != null) {
                    JsonUtils.putAll(queryInfo, extras);
                }

                // Launcher apps and plugin info are collected again on the worker thread for every
                // fetch.
                JSONArray installedApps = CommercialUrl.getLauncherApps(appContext);
                JSONArray pluginInfo = CommercialUrl.getPluginInfos();

                JSONObject body = new JSONObject();
                JsonUtils.putString(body, "channel", NewsSDK.getMarket());
                JsonUtils.putLong(body, "installed_ts", NewsSDK.getInstalledTime());
                JsonUtils.putString(body, "maker", NewsSDK.getMaker());
                JsonUtils.putString(body, "model", NewsSDK.getModel());
                JsonUtils.putString(body, "brand", NewsSDK.getBrand());
                JsonUtils.putString(body, "user_agent", NewsSDK.getUserAgent());
                JsonUtils.putString(body, "os", "android");
                JsonUtils.putString(body, "osv", Build.VERSION.RELEASE);
                JsonUtils.putInt(body, "osv_sdk", Build.VERSION.SDK_INT);
                JsonUtils.putString(body, "carrier", "" + NewsSDK.getCarrier());
                JsonUtils.putString(body, "net", String.valueOf(NetworkUtils2.getNetworkType(appContext)));
                JsonUtils.putInt(body, "screen_width", NewsSDK.getScreenWidth());
                JsonUtils.putInt(body, "screen_height", NewsSDK.getScreenHeight());
                double density = NewsSDK.getScreenDensity();
                // JSONObject.put with a double throws JSONException for NaN or infinite values, so
                // a bad density only drops this one key.
                try {
                    body.put("screen_density", density);
                } catch (JSONException e) {
                    // ignore
                }
                JsonUtils.putInt(body, "plugin_ver", Integer.valueOf("1").intValue());
                JsonUtils.putString(body, "news_sdk_version", NewsSDK.getNewsSdkVersion());
                JsonUtils.putString(body, "page_id", String.valueOf(scene));
                JsonUtils.putString(body, "sub_page_id", String.valueOf(subscene));
                JsonUtils.putInt(body, "action", action);
                JsonUtils.putObject(body, "query_info", queryInfo);
                JsonUtils.putArray(body, "installed-app", installedApps);
                JsonUtils.putArray(body, "plugin-info", pluginInfo);
                // When the request carries extras, extra_info is written into that same object
                // before it is nested under exts. Otherwise a fresh object holds only extra_info.
                if (extras == null) {
                    extras = new JSONObject();
                }
                JSONObject extraInfo = new JSONObject();
                JsonUtils.putString(extraInfo, "portal_news_c", portalNews);
                JsonUtils.putObject(extras, "extra_info", extraInfo);
                JsonUtils.putObject(body, "exts", extras);
                // Records are encoded before this request's own timing is added near the end of
                // run, so that timing can appear in a later request's body at the earliest.
                JsonUtils.putString(body, "performance", StatsRecorder.encodeRecords());
                if (DEBUG) {
                    LogUtils.printInChunks("apullrequest:", body.toString());
                }

                final CommonRequest.Builder builder = CommonRequest.newBuilder();
                // Pre-increments the shared static counter, so each fetch sends the next number:
                // with count at 4, this request carries 5 and leaves 5 behind.
                builder.setProtocolVersion(++CommercialUrl.count);
                builder.setRequestId(NewsSDK.getMid());
                builder.setMid(NewsSDK.getImei());
                builder.setChannel(NewsSDK.getImsi());
                builder.setLanguage(NewsSDK.getProduct());
                builder.setCountry(NewsSDK.getCombo());
                builder.setExtra(NewsSDK.getVersion());
                builder.setDefaultAppVersion();
                builder.setPriorityHigh();
                if (DEBUG) {
                    new StringBuilder("mid:").append(NewsSDK.getMid());
                    new StringBuilder("product:").append(NewsSDK.getProduct());
                    new StringBuilder("imei:").append(NewsSDK.getImei());
                    new StringBuilder("imsi:").append(NewsSDK.getImsi());
                    new StringBuilder("combo:").append(NewsSDK.getCombo());
                }
                // The JSON body is turned into bytes with the platform default charset,
                // Base64-encoded without line breaks and stored as UTF-8 in deviceData, with
                // hasDeviceData set alongside the direct assignment.
                builder.deviceData = ByteString.copyFromUtf8(String.valueOf(Base64.encodeToString(body.toString().getBytes(), Base64.NO_WRAP)));
                builder.hasDeviceData = true;
                final CommonRequest pbRequest = builder.build();

                final PostClient network = new PostClient(request.getUrl());
                // Stays FAILURE unless sending and parsing both finish without throwing.
                int requestStat = StatsRecorder.RequestResult.FAILURE;
                String data = null;
                try {
                    final PostClient.Response resp = network.send(pbRequest.toByteArray());
                    StatusResponse pbResponse;
                    // A null body, or a response without payloadB, still counts as SUCCESS but
                    // leaves data null. The payload itself is Base64 text decoded into a String.
                    if (resp.body != null && (pbResponse = StatusResponse.parseFrom(resp.body)).hasPayloadB) {
                        byte[] bytes = pbResponse.payloadB.toByteArray();
                        data = new String(Base64.decode(bytes, Base64.NO_WRAP));
                        if (DEBUG) {
                            LogUtils.printInChunks("apullresponse:", data);
                        }
                    }
                    requestStat = StatsRecorder.RequestResult.SUCCESS;
                } catch (Exception e) {
                    if (DEBUG)
                        e.toString();
                }
                // Only failures are reclassified. A failure after 16000 ms becomes TIMEOUT, one
                // after 3000 ms stays FAILURE, and a success is never changed however long it
                // took.
                if (requestStat == StatsRecorder.RequestResult.FAILURE && System.currentTimeMillis() - startTime >= 15000L) {
                    requestStat = StatsRecorder.RequestResult.TIMEOUT;
                }
                StatsRecorder.addRecord(System.currentTimeMillis() - startTime, 0, requestStat);

                final long endTime = System.currentTimeMillis();
                if (DEBUG) {
                    StringBuilder log = new StringBuilder("NetworkV6V11 fetch time:").append(endTime - startTime);
                }
                // The callback is optional and runs on the executor thread, not on the caller's
                // thread.
                if (callback != null) {
                    callback.onFetchFinished(appContext, startTime, endTime, request, data, requestStat);
                }
            }
        });
    }

}

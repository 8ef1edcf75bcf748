/*
 * Posts one report, built from a DotingUrl's session id, doting info and extra, as a protobuf
 * CommonRequest. start() submits a job to the inherited executor that runs fetch(). fetch builds
 * the JSON report with ReportBuilder, wraps it through generatePbRequest and sends it with
 * PostClient. Both the response and any exception are ignored.
 */
package com.qihoo360.newssdk.net.task;

import android.content.Context;
import android.util.Base64;

import com.qihoo360.newssdk.NewsSDK;
import com.qihoo360.newssdk.url.UrlBuilder;
import com.qihoo360.newssdk.net.report.ReportBuilder;
import com.qihoo360.newssdk.net.url.DotingUrl;
import com.qihoo360.newssdk.proto.CommonRequest;
import com.qihoo360.newssdk.stats.task.BaseTask;
import com.qihoo360.newssdk.stats.task.LargePoolBaseTask;
import com.qihoo360.newssdk.http.PostClient;
import com.qihoo360.newssdk.util.LogUtils;

import net.jarlehansen.protobuf.javame.ByteString;

import org.json.JSONObject;

public final class ProtoReportTask extends BaseTask {

    private final Context appContext;
    private final UrlBuilder request;

    public ProtoReportTask(Context context, UrlBuilder request) {
        appContext = context.getApplicationContext();
        this.request = request;
    }

    @Override
    public final void start() {
        future = executor.submit(new Runnable() {
            @Override
            public final void run() {
                final long startTime = System.currentTimeMillis();

                fetch();

                final long endTime = System.currentTimeMillis();

            }
        });
    }

    private void fetch() {
        if (DEBUG) {
            StringBuilder log = new StringBuilder("NetworkSimpleV6V11 fetch uri: ").append(request.buildUrl());
        }

        // The request must be a DotingUrl; any other UrlBuilder throws ClassCastException here.
        DotingUrl r = (DotingUrl) request;
        JSONObject reportBody = ReportBuilder.buildReport(r.sessionId, r.dotingInfo, r.extra);

        // A null report body leaves pbRequest null, so toByteArray throws inside the try, the
        // exception is swallowed, and nothing is sent.
        final CommonRequest pbRequest = reportBody == null ? null : generatePbRequest(reportBody);
        final PostClient network = new PostClient(request.buildUrl());

        try {
            final PostClient.Response resp = network.send(pbRequest.toByteArray());
        } catch (Exception e) {
            if (DEBUG)
                e.toString();
        }
    }

    /**
     * Builds the protobuf report request from the report body.
     *
     * @param reportBody
     * @return
     */
    private static CommonRequest generatePbRequest(JSONObject reportBody) {
        if (LargePoolBaseTask.DEBUG) {
            LogUtils.printInChunks("apullreport:", reportBody.toString());
        }

        final CommonRequest.Builder builder = CommonRequest.newBuilder();

        // Pre-increments ReportBuilder's shared static counter, so each report carries the next
        // number. This counter is separate from the one used by JsonFetchTask.
        builder.setProtocolVersion(++ReportBuilder.reportCount);
        builder.setRequestId(NewsSDK.getMid());
        builder.setMid(NewsSDK.getImei());
        builder.setChannel(NewsSDK.getImsi());
        builder.setDefaultAppVersion();
        builder.setLanguage(NewsSDK.getProduct());
        // The combo value gets a _dot suffix here, whereas JsonFetchTask sends it unchanged.
        builder.setCountry(NewsSDK.getCombo() + "_dot");
        builder.setPriorityHigh();
        builder.setExtra(NewsSDK.getVersion());

        if (LargePoolBaseTask.DEBUG) {
            StringBuilder log = new StringBuilder("sMid:");
            log.append(NewsSDK.getMid());
            log.append("sImei:");
            log.append(NewsSDK.getImei());
            log.append("sImsi:");
            log.append(NewsSDK.getImsi());
            log.append("sProduct:");
            log.append(NewsSDK.getProduct());
            log.append("sCombo:");
            log.append(NewsSDK.getCombo());
            log.append("_dot");
            log.append("sClientVersion:");
            log.append(NewsSDK.getVersion());
        }

        // The report JSON is Base64-encoded without line breaks and stored as UTF-8 in deviceData,
        // the same packing JsonFetchTask uses for its device body.
        builder.deviceData = ByteString.copyFromUtf8(String.valueOf(Base64.encodeToString(reportBody.toString().getBytes(), Base64.NO_WRAP)));
        builder.hasDeviceData = true;

        return builder.build();
    }
}

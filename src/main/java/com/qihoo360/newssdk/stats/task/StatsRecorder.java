/*
 * Keeps the five most recent request measurements in a static list shared by all callers and
 * encodes them as a Base64 string of a JSON array.
 */
package com.qihoo360.newssdk.stats.task;

import android.util.Base64;

import com.qihoo360.newssdk.util.JsonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public final class StatsRecorder {

    /**
     * Created lazily by addRecord and not cleared here, so records persist across encodeRecords
     * calls for the life of the class.
     */
    private static List<RequestStat> records;

    public static final class RequestStat {

        public long timeDelay;
        public int httpStatus;
        public int netStatus;

        public static int TYPE_FIRST = 1;
        public static int TYPE_SECOND = 2;
        public static int TYPE_THIRD = 3;
        public static int TYPE_FOURTH = 4;
    }

    /** Outcome of a request as fetch callbacks report it; the same values as RequestStat's types. */
    public static final class RequestResult {
        public static final int SUCCESS = 1;
        public static final int FAILURE = 2;
        public static final int TIMEOUT = 3;
    }

    public static String encodeRecords() {

        // Returns an empty string until the first addRecord call; afterwards the list holds one to
        // five records.
        if (records == null) {
            return "";
        }

        JSONArray array = new JSONArray();
        for (int i = 0; i < records.size(); i++) {
            RequestStat record = records.get(i);
            JSONObject item = new JSONObject();

            JsonUtils.putLong(item, "time_delay", record.timeDelay);
            JsonUtils.putInt(item, "http_status", record.httpStatus);
            JsonUtils.putInt(item, "net_status", record.netStatus);

            array.put(item);
        }

        String result = array.toString();

        // NO_WRAP keeps the Base64 output on one line; each element is an object with time_delay,
        // http_status and net_status keys.
        return String.valueOf(Base64.encodeToString(result.getBytes(), Base64.NO_WRAP));
    }

    public static void addRecord(long timeDelay, int httpStatus, int netStatus) {

        if (records == null) {
            records = new ArrayList<RequestStat>();
        }

        RequestStat record = new RequestStat();
        record.timeDelay = timeDelay;
        record.httpStatus = httpStatus;
        record.netStatus = netStatus;

        records.add(record);

        // Trims from the front so the oldest records go first: after seven calls only the third
        // through seventh remain.
        while (records.size() > 5) {
            records.remove(0);
        }
    }
}

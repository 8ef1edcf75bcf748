/*
 * Adds page time in 10-second ticks per scene/subscene and page type, and sends a "pagetime" event
 * for every 60 seconds reached. Each addSecond call adds 10 under buildKey(scene, subscene) to the
 * map chosen by type (0 list, 1 t_detail, 2 p_detail, 3 v_detail). reportTimes then scans that
 * whole map.
 */
package com.qihoo360.newssdk.cache;

import android.content.Context;
import android.text.TextUtils;

import com.qihoo360.newssdk.NewsSDK;
import com.qihoo360.newssdk.api.EventReporter;
import com.qihoo360.newssdk.export.support.SceneCommData;
import com.qihoo360.newssdk.keys.KeyBuilder;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public final class TimeCounter {
    private final static boolean debug = NewsSDK.isDebug();
    /**
     * One map per page type; each value is the seconds not yet reported.
     */
    private static Map<String, Integer> listTimes = new HashMap<String, Integer>();
    private static Map<String, Integer> tDetailTimes = new HashMap<String, Integer>();
    private static Map<String, Integer> pDetailTimes = new HashMap<String, Integer>();
    private static Map<String, Integer> vDetailTimes = new HashMap<String, Integer>();

    public static void reset(SceneCommData cmd) {
    }

    //注意type的顺序和定义！！！
    public static void addSecond(SceneCommData cmd, int type) {
        if (debug) {
            StringBuilder sb = new StringBuilder();
            sb.append("addSecond scene:");
            sb.append(cmd.scene);
            sb.append(" suscene:");
            sb.append(cmd.subscene);
            sb.append(" type:");
            sb.append(type);
            sb.append(" time:");
            sb.append(10);
        }
        Map<String, Integer> map = null;
        if (type == 0) {
            map = listTimes;
        } else if (type == 1) {
            map = tDetailTimes;
        } else if (type == 2) {
            map = pDetailTimes;
        } else if (type == 3) {
            map = vDetailTimes;
        }
        // An unknown type leaves map null, so nothing is counted or reported.
        if (cmd != null && map != null) {
            String key = KeyBuilder.buildKey(cmd.scene, cmd.subscene);
            Integer num = map.get(key);
            if (num == null) {
                map.put(key, 10);
            } else {
                map.put(key, num.intValue() + 10);
            }
        }
        reportTimes(cmd, type, map);
    }

    /**
     * Every key in the map is checked, and each report carries cmd's scene values. At most 60 s is
     * taken per key per call: 50 + 10 = 60 reports once and leaves 0, and six more ticks report
     * again.
     */
    private static void reportTimes(SceneCommData cmd, int type, Map<String, Integer> map) {
        if (cmd != null && map != null) {
            Set<Map.Entry<String, Integer>> entrys = map.entrySet();
            for (Map.Entry<String, Integer> entry : entrys) {
                String key = entry.getKey();
                Integer value = entry.getValue();
                if (!TextUtils.isEmpty(key) && value != null) {
                    if (value.intValue() >= 60) {
                        // Entry.setValue changes the value in place, which is not a structural
                        // change, so iterating the entry set stays valid.
                        entry.setValue(value - 60);
                        if (debug) {
                            StringBuilder sb = new StringBuilder();
                            sb.append("report");
                            sb.append(" scene:");
                            sb.append(cmd.scene);
                            sb.append(" subscene:");
                            sb.append(cmd.subscene);
                            sb.append(" type:");
                            sb.append(type);
                            sb.append(" time:");
                            sb.append(60);
                        }
                        String pageName = "";
                        if (type == 0) {
                            pageName = "list";
                        } else if (type == 1) {
                            pageName = "t_detail";
                        } else if (type == 2) {
                            pageName = "p_detail";
                        } else if (type == 3) {
                            pageName = "v_detail";
                        }
                        Context context = NewsSDK.getContext();
                        if (cmd != null) {
                            // ext is fixed at 60 because exactly one 60-second chunk was taken
                            // above.
                            EventReporter.reportPositionClick(context, cmd.scene, cmd.subscene, cmd.referScene, cmd.referSubscene, cmd.stype, "pagetime", pageName, "", "", "&ext=60");
                        }
                    }
                }
            }
        }
    }
}

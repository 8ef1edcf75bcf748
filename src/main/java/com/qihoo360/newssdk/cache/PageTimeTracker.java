/*
 * Measures reading time per URL and reports it in 120-second chunks plus a final remainder. Each
 * page has a PageTimeEntry keyed by url in a static map. resume stamps lastActiveTime, and pause
 * adds the seconds since that stamp through addTime. addTime reports 120 s and subtracts it once
 * totalTime reaches 120. finish reports whatever totalTime remains and drops the entry.
 */
package com.qihoo360.newssdk.cache;

import com.qihoo360.newssdk.NewsSDK;
import com.qihoo360.newssdk.api.EventReporter;
import com.qihoo360.newssdk.export.support.SceneCommData;

import java.util.HashMap;
import java.util.Map;

public final class PageTimeTracker {
    private final static boolean debug = NewsSDK.isDebug();
    /**
     * Holds one entry per url. addEntry for an existing url replaces the stored entry and loses
     * its accumulated totalTime.
     */
    private static Map<String, PageTimeEntry> urlTimes = new HashMap<String, PageTimeEntry>();

    /**
     * time holds the seconds from the latest pause interval; totalTime holds the unreported
     * seconds collected in the stored entry.
     */
    public static final class PageTimeEntry {
        public String url;
        //有效时间
        public int time = 0;
        //最后交互时间
        public long lastActiveTime = 0;
        /**
         * Picks the page name in reportTime: 0 list, 1 t_detail, 2 p_detail, 3 v_detail, 4
         * native_detail. Any other value gives an empty name.
         */
        public int type;
        public int totalTime = 0;

        public PageTimeEntry(int ntype, String nurl) {
            type = ntype;
            url = nurl;
            lastActiveTime = System.currentTimeMillis();
        }
    }

    public static void addEntry(PageTimeEntry entry) {
        if (entry != null) {
            urlTimes.put(entry.url, entry);
        }
    }

    /**
     * With no stored entry, the passed entry itself is stored with totalTime set to its time.
     * Otherwise its time is added to the stored entry and the passed object is not kept.
     */
    public static void addTime(SceneCommData cmd, PageTimeEntry entry) {
        if (cmd != null && entry != null) {
            if (debug) {
                StringBuilder sb = new StringBuilder();
                sb.append("addTime url:");
                sb.append(entry.url);
                sb.append(" time:");
                sb.append(entry.time);
            }
            PageTimeEntry curr = urlTimes.get(entry.url);
            if (curr == null) {
                curr = entry;
                entry.lastActiveTime = System.currentTimeMillis();
                urlTimes.put(entry.url, curr);
                curr.totalTime = curr.time;
                if (debug) {
                    StringBuilder sb = new StringBuilder();
                    sb.append("addTime url:");
                    sb.append(entry.url);
                    sb.append(" totalTime:");
                    sb.append(curr.totalTime);
                }
            } else {
                curr.totalTime += entry.time;
                curr.lastActiveTime = System.currentTimeMillis();
                if (debug) {
                    StringBuilder sb = new StringBuilder();
                    sb.append("addTime url:");
                    sb.append(entry.url);
                    sb.append(" totalTime:");
                    sb.append(curr.totalTime);
                }
            }
            if (cmd != null && entry != null) {
                // At most one 120 s chunk goes out per call. Stored 100 plus 150 gives 250: 120 is
                // reported, 130 remains, and the next call reports again.
                if (curr.totalTime >= 2 * 60) {
                    reportTime(cmd, curr, 2 * 60);
                    curr.totalTime -= 2 * 60;
                }
            }
        }
    }

    /**
     * The seconds are sent as "&ext=<finalTime>" together with the url.
     */
    private static void reportTime(SceneCommData cmd, PageTimeEntry entry, int finalTime) {
        if (cmd != null && entry != null) {
            if (debug) {
                StringBuilder sb = new StringBuilder();
                sb.append("report");
                sb.append(" scene:");
                sb.append(cmd.scene);
                sb.append(" subscene:");
                sb.append(cmd.subscene);
                sb.append(" type:");
                sb.append(entry.type);
                sb.append(" url:");
                sb.append(entry.url);
                sb.append(" time:");
                sb.append(finalTime);
            }
            String pageName = "";
            if (entry.type == 0) {
                pageName = "list";
            } else if (entry.type == 1) {
                pageName = "t_detail";
            } else if (entry.type == 2) {
                pageName = "p_detail";
            } else if (entry.type == 3) {
                pageName = "v_detail";
            } else if (entry.type == 4) {
                pageName = "native_detail";
            }
            EventReporter.reportSceneClickExtra(NewsSDK.getContext(), cmd, "readtime", pageName, "", entry.url, "&ext=" + finalTime);
        }
    }

    /**
     * With no stored entry, the passed one is stored. Otherwise only the stored stamp is reset,
     * discarding any time not yet paused.
     */
    public static void resume(PageTimeEntry entry) {
        if (entry != null) {
            PageTimeEntry curr = urlTimes.get(entry.url);
            if (debug) {
                StringBuilder sb = new StringBuilder();
                sb.append("resumeCalc url:");
                sb.append(entry.url);
            }
            if (curr == null) {
                curr = entry;
                entry.lastActiveTime = System.currentTimeMillis();
                urlTimes.put(entry.url, curr);
            } else {
                curr.lastActiveTime = System.currentTimeMillis();
            }
        }
    }

    public static void pause(SceneCommData cmd, PageTimeEntry entry) {
        if (cmd != null && entry != null) {
            PageTimeEntry old = urlTimes.get(entry.url);
            // Nothing is counted for a url that was never resumed, added or timed.
            if (old != null) {
                long curr = System.currentTimeMillis();
                // The millisecond difference is cast to int and then divided by 1000, so 95,400 ms
                // gives 95 s. addTime then restamps lastActiveTime, so a second pause without a
                // resume counts only the time since the first pause.
                int diff = (int) (curr - old.lastActiveTime) / 1000;
                if (debug) {
                    StringBuilder sb = new StringBuilder();
                    sb.append("pauseCalc url:");
                    sb.append(entry.url);
                    sb.append(" time:");
                    sb.append((curr - old.lastActiveTime) / 1000);
                }
                entry.time = diff;
                addTime(cmd, entry);
            }
        }
    }

    /**
     * Reports the leftover totalTime, even 0, and removes the entry so a later resume starts
     * fresh. Time since the last resume is not added here, so pause must run first for that time
     * to count.
     */
    public static void finish(SceneCommData cmd, PageTimeEntry entry) {
        if (cmd != null && entry != null) {
            PageTimeEntry old = urlTimes.get(entry.url);
            if (old != null && old.lastActiveTime != 0) {
                int finalTime = old.totalTime;
                if (debug) {
                    StringBuilder sb = new StringBuilder();
                    sb.append("finish");
                    sb.append(" url:");
                    sb.append(entry.url);
                    sb.append(" totalTime:");
                    sb.append(finalTime);
                }
                reportTime(cmd, old, finalTime);
                urlTimes.remove(entry.url);
            }
        }
    }
}

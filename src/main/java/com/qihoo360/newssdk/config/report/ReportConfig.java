package com.qihoo360.newssdk.config.report;

/**
 * Values of the ctype parameter of click reports, by where the clicked news was shown: a text
 * news list, or the explore card ("t_detail" and "v_list" are the detail page's and the video
 * list's).
 */
public final class ReportConfig {

    private ReportConfig() {
    }

    public static String getListSource() {
        return "t_list";
    }

    public static String getExploreSource() {
        return "t_explore";
    }
}

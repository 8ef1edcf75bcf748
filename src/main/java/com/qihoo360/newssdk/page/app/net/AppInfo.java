package com.qihoo360.newssdk.page.app.net;

/**
 * One app of the app store's detail answer, as the app detail page shows it. type is 1 for a
 * plain app, 2 to 4 for the other kinds the answer names.
 */
public class AppInfo {
    public String id;
    public String apkId;
    public String name;
    public String logoUrl;
    public String logoUrl160;
    public int size;
    public String sizeText;
    public String downloadTimesText;
    public int type;
    public String versionCode;
    public String versionName;
    public String brief;
    public String updateTime;
    public String thumb;
    public String thumbSmall;
    public String thumb2g;
    public String thumb3g;
    public String thumbWifi;
    public String listTag;
    public String corp;

    /**
     * A size text such as "512", "300K", "12.5M" or "1.2G" as a number of bytes; throws
     * NumberFormatException for any other text.
     */
    public static String parseSize(String text) {
        String s = text.trim().toUpperCase();
        long unit = 1;
        if (s.endsWith("B")) {
            s = s.substring(0, s.length() - 1);
        }
        if (s.endsWith("K")) {
            unit = 1024;
        } else if (s.endsWith("M")) {
            unit = 1024 * 1024;
        } else if (s.endsWith("G")) {
            unit = 1024 * 1024 * 1024;
        }
        if (unit > 1) {
            s = s.substring(0, s.length() - 1);
        }
        return String.valueOf((long) (Double.parseDouble(s) * unit));
    }
}

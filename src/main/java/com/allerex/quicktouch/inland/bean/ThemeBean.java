/*
 * Serializable record describing one theme: identifiers and version, text, author and official
 * links, several image and archive URLs, and rating, price, discount and status numbers. It has no
 * behavior beyond its three constructors and toString, and all fields are public and mutable, so
 * callers may change any of them after construction.
 */
package com.allerex.quicktouch.inland.bean;

import java.io.Serializable;

public final class ThemeBean implements Serializable {
    public String angleUrl;
    public String author;
    public String authorHome;
    public String baseUrl;
    public String content;
    public String coverUrl;
    public String downloadCount;
    public int status;
    public int discount;
    public int gold;
    public int id;
    public String name;
    public String official;
    public String officialHome;
    public String packageName;
    public String iconUrl;
    public String panelUrl;
    public int star;
    public int versionCode;
    public int weight;
    public String zipUrl;
    public String updateVersionCodes;
    public String searchImageUrl;

    /**
     * Leaves every field null or 0, unlike the other constructors, which start star, gold and
     * discount at -1.
     */
    public ThemeBean() {
    }

    /**
     * Sets star, gold and discount to -1 and status to 0, and leaves searchImageUrl null; these
     * are the only fields it does not take as arguments.
     */
    public ThemeBean(int id, String packageName, int versionCode, String name, String content, String iconUrl, String zipUrl, String coverUrl, int weight, String angleUrl, String updateVersionCodes, String baseUrl, String downloadCount, String author, String authorHome, String official, String officialHome, String panelUrl) {
        this.id = id;
        this.packageName = packageName;
        this.versionCode = versionCode;
        this.name = name;
        this.content = content;
        this.iconUrl = iconUrl;
        this.zipUrl = zipUrl;
        this.coverUrl = coverUrl;
        this.weight = weight;
        this.star = -1;
        this.gold = -1;
        this.discount = -1;
        this.angleUrl = angleUrl;
        this.status = 0;
        this.updateVersionCodes = updateVersionCodes;
        this.baseUrl = baseUrl;
        this.downloadCount = downloadCount;
        this.author = author;
        this.authorHome = authorHome;
        this.official = official;
        this.officialHome = officialHome;
        this.panelUrl = panelUrl;
    }

    /**
     * Catalogue entry as the theme server lists it: price (coins), discount and status given,
     * plus the search picture.
     */
    public ThemeBean(int id, String packageName, int versionCode, String name, String content, String iconUrl, String zipUrl, String coverUrl, int weight, int star, int gold, int discount, int status, String angleUrl, String updateVersionCodes, String baseUrl, String downloadCount, String author, String authorHome, String official, String officialHome, String panelUrl, String searchImageUrl) {
        // Delegates to the shorter constructor first, so its -1 and 0 starting values are
        // immediately overwritten with the given ones.
        this(id, packageName, versionCode, name, content, iconUrl, zipUrl, coverUrl, weight, angleUrl, updateVersionCodes, baseUrl, downloadCount, author, authorHome, official, officialHome, panelUrl);
        this.star = star;
        this.gold = gold;
        this.discount = discount;
        this.status = status;
        this.searchImageUrl = searchImageUrl;
    }

    @Override
    public final String toString() {
        // Lists every field except searchImageUrl, with several labels lowercased or shortened
        // (angleurl, auhome, offihome), so log text does not match the field names one to one.
        return "ThemeBean [id=" + this.id + ", packageName=" + this.packageName + ", versionCode=" + this.versionCode + ", name=" + this.name + ", content=" + this.content + ", iconUrl=" + this.iconUrl + ", zipUrl=" + this.zipUrl + ", coverUrl=" + this.coverUrl + ", weight=" + this.weight + ", star=" + this.star + ", gold=" + this.gold + ", discount=" + this.discount + ", angleurl=" + this.angleUrl + ", status=" + this.status + ", updateversioncodes=" + this.updateVersionCodes + ", baseurl=" + this.baseUrl + ", downloadcount=" + this.downloadCount + ", author=" + this.author + ", auhome=" + this.authorHome + ", official=" + this.official + ", offihome=" + this.officialHome + ",panelurl=" + this.panelUrl + "]";
    }
}

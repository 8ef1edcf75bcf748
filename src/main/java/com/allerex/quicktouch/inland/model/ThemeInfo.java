package com.allerex.quicktouch.inland.model;

import java.io.Serializable;

/**
 * A theme as the older theme shop and theme panel list it. id is the theme's package name, price
 * is in coins, state is 1 not downloaded, 2 downloaded, 3 installed, 4 update available, 5 in use.
 */
public class ThemeInfo implements Serializable {
    public String id;
    public String key;
    public String name;
    public String title;
    public String fileName;
    public String url;
    public String imageUrl;
    public String thumbnailUrl;
    public int versionCode;
    public int price;
    public int state;
    public int size;
    public boolean flag;

    public String getTitle() {
        return title != null ? title : name;
    }
}

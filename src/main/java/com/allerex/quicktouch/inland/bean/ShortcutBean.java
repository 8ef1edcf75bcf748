/*
 * Mutable shortcut description: name, package, type, icon path, item and tag lists, background
 * colour, page id, tag, sort order and extra text.
 */
package com.allerex.quicktouch.inland.bean;

import java.util.List;

public final class ShortcutBean {
    public String name;
    public String packageName;
    public int type;
    public String iconPath;
    public int level;

    public List<String> items;
    public String bgColor;
    public String pageId;
    public String tag;
    public List<String> tagList;
    public int sortOrder;
    public String extra;

    /**
     * Stores each argument as given, with the two lists kept by reference, so later changes to the
     * caller's lists show up here. level is always set to 3 and no argument can change it.
     */
    public ShortcutBean(String name, String packageName, int type,
                        String iconPath, List<String> items, String bgColor,
                        String pageId, String tag, List<String> tagList, int sortOrder, String extra) {
        super();
        this.name = name;
        this.packageName = packageName;
        this.type = type;
        this.iconPath = iconPath;
        this.level = 3;
        this.items = items;
        this.bgColor = bgColor;
        this.pageId = pageId;
        this.tag = tag;
        this.tagList = tagList;
        this.sortOrder = sortOrder;
        this.extra = extra;
    }
}

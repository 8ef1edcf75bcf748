/*
 * Abstract base for every feed entry: it holds the request timing, scene and referral fields,
 * ordering index, display flags and per-item reporting state that all item kinds share, while each
 * subclass supplies its own JSON serialization. Parsers fill these public fields directly.
 * INDEX_COMPARATOR orders mixed lists by index, and toSceneCommData copies the scene and layout
 * fields into a SceneCommData for consumers.
 */
package com.qihoo360.newssdk.feed.item;

import com.qihoo360.newssdk.export.support.SceneCommData;

import java.util.Comparator;

import org.json.JSONObject;

public abstract class FeedItem {

    /**
     * Orders items by ascending index through plain subtraction: indexes 2 and 5 give -3, so the
     * item with index 2 sorts first.
     */
    public static final Comparator<FeedItem> INDEX_COMPARATOR = new Comparator() {
        @Override
        public final int compare(Object first, Object second) {
            first = (FeedItem) first;
            second = (FeedItem) second;
            return ((FeedItem) first).index - ((FeedItem) second).index;
        }
    };

    public long requestTime;
    public long responseTime;
    public boolean cached;

    // 请求地址参数
    public int scene;
    public int subscene;
    public int referScene;
    public int referSubscene;
    public int rootScene;
    public int rootSubscene;
    public String stype;
    public String channel;

    public int index; // 模板的顺序值，小的在前
    public int styleId; // 模板类型ID
    public String uniqueId; // 唯一Id

    public int customViewWidth;
    public boolean forceIgnorePadding; // 是否忽略padding
    public boolean showBottomDivider;
    public boolean forceHideIgnoreButton;// 强制隐藏不喜欢按钮
    public boolean forceJumpVideoDetail; // 强制跳转到视频详情页
    public boolean forceShowOnTop; // 强制置顶
    public boolean forceShowFullscreen; // 强制全屏显示

    public int action;
    public int subType; // 服务端标记样式的值

    public boolean exposed = false;
    public boolean clickReported = false;
    public boolean handled = false;
    public boolean dismissed = false;

    public abstract String toJsonString();

    public abstract JSONObject toJson();

    public final SceneCommData toSceneCommData() {
        SceneCommData sceneCommData = new SceneCommData();
        sceneCommData.scene = this.scene;
        sceneCommData.subscene = this.subscene;
        sceneCommData.referScene = this.referScene;
        sceneCommData.referSubscene = this.referSubscene;
        sceneCommData.rootScene = this.rootScene;
        sceneCommData.rootSubscene = this.rootSubscene;
        sceneCommData.customViewWidth = this.customViewWidth;
        sceneCommData.forceIgnorePadding = this.forceIgnorePadding;
        sceneCommData.showBottomDivider = this.showBottomDivider;
        sceneCommData.stype = this.stype;
        // Pull-to-refresh is always off in the result, and the force flags, channel and index are
        // not carried over.
        sceneCommData.enablePullToRefresh = false;
        return sceneCommData;
    }
}

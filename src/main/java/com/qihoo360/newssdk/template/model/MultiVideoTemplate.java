/*
 * Groups a list of ads into one multi-video feed item per server element, and converts such items
 * to and from a flat JSON object. createList parses each element's "mv_list" with AdItem and drops
 * elements whose list is empty. It takes the ordering from the element's "seq_id" and the context
 * from the CommercialUrl, and derives the item identity from the first ad. The *_reported flags
 * and clickReported pass only through toJson and fromJson, which share one key layout, so a
 * restored item keeps the flags it was stored with.
 */
package com.qihoo360.newssdk.template.model;

import android.content.Context;
import android.text.TextUtils;

import com.qihoo360.newssdk.cache.DisplayModeManager;
import com.qihoo360.newssdk.feed.item.FeedItem;
import com.qihoo360.newssdk.ad.AdItem;
import com.qihoo360.newssdk.stats.task.LargePoolBaseTask;
import com.qihoo360.newssdk.url.request.impl.CommercialUrl;
import com.qihoo360.newssdk.util.JsonUtils;
import com.qihoo360.newssdk.util.Md5Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class MultiVideoTemplate extends FeedItem {

    /**
     * Items made by createList always hold at least one ad, since empty lists are skipped;
     * fromJson does not check the size.
     */
    public List<AdItem> mv_list;  //广告列表

    public String uid;
    /**
     * createList sets this equal to uniqueId, so it is the MD5 of the first ad's uniqueId.
     */
    public String downloadid;     //广告的唯一id
    /**
     * These flags all start false and createList never touches them; only fromJson restores them,
     * from keys of the same names.
     */
    public boolean paused_reported = false;    //是否暂停上报过
    public boolean canceled_reported = false;    //是否取消上报过
    public boolean downloaded_reported = false;    //是否下载完成上报过
    public boolean installed_reported = false; //是否安装完成上报过
    public boolean opened_reported = false;    //是否打开上报过
    public boolean notify_opened_reported = false; //是否通知栏点击上报过

    /**
     * 解析模板
     *
     * @param requestTime   请求的时间
     * @param responseTime  响应的时间
     * @param url           url实体
     * @param itemsArray    items列表
     * @return  模板列表
     */
    public static List<FeedItem> createList(Context context, long requestTime, long responseTime, CommercialUrl url, JSONArray itemsArray, String uid) {
        List<FeedItem> list;
        // A null array returns the immutable empty list; otherwise a new mutable list is returned
        // even if nothing survives.
        if (itemsArray == null) {
            list = Collections.emptyList();
        } else {
            list = new ArrayList<>();

            for (int index = 0; index < itemsArray.length(); index++) {
                FeedItem item;
                try {
                    Object raw = itemsArray.get(index);
                    // Entries that are not JSON objects are skipped without stopping the loop.
                    JSONObject obj = raw instanceof JSONObject ? (JSONObject) raw : null;
                    if (obj == null) {
                        item = null;
                    } else {
                        MultiVideoTemplate temp = new MultiVideoTemplate();
                        // The Context is passed only to AdItem.listFromJsonArray; if the resulting
                        // list is empty the element is dropped, so every returned item holds at
                        // least one ad.
                        temp.mv_list = AdItem.listFromJsonArray(context, obj.optJSONArray("mv_list"));
                        if(temp.mv_list.size() == 0) {
                            item = null;
                        } else {
                            // styleId 6 marks every item from this parser, while subType is read
                            // from the element's "type" key instead of being fixed.
                            temp.styleId = 6;
                            // Unlike the album parser, index comes from the element's "seq_id", so
                            // the loop position is not kept and skipped elements leave no gap.
                            temp.index = obj.optInt("seq_id");
                            temp.requestTime = requestTime;
                            temp.responseTime = responseTime;

                            // Scene context is copied from the request's commData, so all items
                            // from one call share it.
                            temp.scene = url.commData.scene;
                            temp.subscene = url.commData.subscene;
                            temp.referScene = url.commData.referScene;
                            temp.referSubscene = url.commData.referSubscene;
                            temp.rootScene = url.commData.rootScene;
                            temp.rootSubscene = url.commData.rootSubscene;

                            temp.customViewWidth = url.commData.customViewWidth;
                            temp.forceIgnorePadding = url.commData.forceIgnorePadding;
                            temp.showBottomDivider = url.commData.showBottomDivider;

                            temp.stype = url.commData.stype;
                            temp.forceHideIgnoreButton = DisplayModeManager.isForceHideIgnoreButton(url.commData.scene, url.commData.subscene);
                            temp.forceJumpVideoDetail = DisplayModeManager.isForceJumpVideoDetail(url.commData.scene, url.commData.subscene);
                            temp.forceShowOnTop = DisplayModeManager.isForceShowOnTop(url.commData.scene, url.commData.subscene);
                            temp.forceShowFullscreen = DisplayModeManager.isForceShowFullscreen(url.commData.scene, url.commData.subscene);

                            // action comes from the request's index field and channel from its
                            // channel field, not from the element.
                            temp.action = url.index;
                            temp.channel = url.channel;
                            temp.subType = obj.optInt("type");

                            // Identity follows the first ad only: for [A, B] uniqueId is
                            // md5(A.uniqueId), so two elements led by the same ad get the same id.
                            // An empty ad id is turned into null before hashing, so all such items
                            // share whatever Md5Utils gives for null.
                            AdItem adItem = temp.mv_list.get(0);
                            String uniqueid;
                            if (!TextUtils.isEmpty(adItem.uniqueId)){
                                uniqueid = adItem.uniqueId;
                            } else {
                                uniqueid = null;
                            }
                            temp.uniqueId = Md5Utils.md5(uniqueid);

                            // uid comes from the caller, and downloadid reuses the hashed identity
                            // just computed.
                            temp.uid = uid;
                            temp.downloadid = temp.uniqueId;

                            item = temp;
                        }
                    }
                } catch (JSONException jsonEx) {
                    item = null;
                }
                if (item != null) {
                    list.add(item);
                    //模板解析的调试信息
                    if (LargePoolBaseTask.DEBUG) {
                        new StringBuilder().append("template type:").append(item.subType);
                        new StringBuilder().append("template uniqueid:").append(item.uniqueId);
                    }
                }
            }
        }
        return list;
    }

    /**
     * Uses AdItem.listFromJson, which takes no Context, unlike createList; any exception returns
     * null instead of a partial item.
     */
    public static MultiVideoTemplate fromJson(String json) {
        MultiVideoTemplate nt;
        try {
            JSONObject jsonObject = new JSONObject(json);
            nt = new MultiVideoTemplate();
            nt.mv_list = AdItem.listFromJson(jsonObject.optJSONArray("mv_list"));
            nt.styleId = jsonObject.optInt("tt");
            nt.index = jsonObject.optInt("index");
            nt.requestTime = jsonObject.optLong("requestTs");
            nt.responseTime = jsonObject.optLong("responseTs");
            nt.scene = jsonObject.optInt("scene");
            nt.subscene = jsonObject.optInt("subscene");
            nt.referScene = jsonObject.optInt("referScene");
            nt.referSubscene = jsonObject.optInt("referSubscene");
            nt.rootScene = jsonObject.optInt("rootScene");
            nt.rootSubscene = jsonObject.optInt("rootSubscene");

            nt.customViewWidth = jsonObject.optInt("customViewWidth");
            nt.forceIgnorePadding = jsonObject.optBoolean("forceIgnorePadding");
            nt.showBottomDivider = jsonObject.optBoolean("showBottomDivider");

            nt.stype = jsonObject.optString("stype");
            nt.forceHideIgnoreButton = jsonObject.optBoolean("forceHideIgnoreButton");
            nt.forceJumpVideoDetail = jsonObject.optBoolean("forceJumpVideoDetail");
            nt.forceShowOnTop = jsonObject.optBoolean("forceShowOnTop");
            nt.forceShowFullscreen = jsonObject.optBoolean("forceShowFullscreen");

            nt.action = jsonObject.optInt("action");
            nt.channel = jsonObject.optString("channel");
            nt.subType = jsonObject.optInt("type");
            // uniqueId and downloadid are restored as stored rather than derived again from the
            // first ad.
            nt.uniqueId = jsonObject.optString("uniqueid");
            nt.uid = jsonObject.optString("uid");
            nt.downloadid = jsonObject.optString("downloadid");
            // clickReported is inherited from FeedItem but is stored here under "click_reported"
            // next to this class's own flags.
            nt.clickReported = jsonObject.optBoolean("click_reported");

            nt.paused_reported = jsonObject.optBoolean("paused_reported");
            nt.canceled_reported = jsonObject.optBoolean("canceled_reported");
            nt.downloaded_reported = jsonObject.optBoolean("downloaded_reported");
            nt.installed_reported = jsonObject.optBoolean("installed_reported");
            nt.opened_reported = jsonObject.optBoolean("opened_reported");
            nt.notify_opened_reported = jsonObject.optBoolean("notify_opened_reported");
        } catch (Throwable e) {
            nt = null;
        }
        return nt;
    }

    @Override
    public String toJsonString() {
        return toJson().toString();
    }

    @Override
    public JSONObject toJson() {
        JSONObject jsonObject = new JSONObject();

        //聚合广告模板的广告集合
		JsonUtils.putArray(jsonObject,"mv_list", AdItem.toJsonArray(mv_list));

        JsonUtils.putInt(jsonObject, "tt", styleId);
        JsonUtils.putInt(jsonObject, "index", index);
        JsonUtils.putLong(jsonObject, "requestTs", requestTime);
        JsonUtils.putLong(jsonObject, "responseTs", responseTime);
        JsonUtils.putInt(jsonObject, "scene", scene);
        JsonUtils.putInt(jsonObject, "subscene", subscene);
        JsonUtils.putInt(jsonObject, "referScene", referScene);
        JsonUtils.putInt(jsonObject, "referSubscene", referSubscene);
        JsonUtils.putInt(jsonObject, "rootScene", rootScene);
        JsonUtils.putInt(jsonObject, "rootSubscene", rootSubscene);

        JsonUtils.putInt(jsonObject, "customViewWidth", customViewWidth);
        JsonUtils.putBoolean(jsonObject, "forceIgnorePadding", forceIgnorePadding);
        JsonUtils.putBoolean(jsonObject, "showBottomDivider", showBottomDivider);

        JsonUtils.putString(jsonObject, "stype", stype);
        JsonUtils.putBoolean(jsonObject, "forceHideIgnoreButton", forceHideIgnoreButton);
        JsonUtils.putBoolean(jsonObject, "forceJumpVideoDetail", forceJumpVideoDetail);
        JsonUtils.putBoolean(jsonObject, "forceShowOnTop", forceShowOnTop);
        JsonUtils.putBoolean(jsonObject, "forceShowFullscreen", forceShowFullscreen);

        JsonUtils.putInt(jsonObject, "action", action);
        JsonUtils.putString(jsonObject, "channel", channel);
        JsonUtils.putInt(jsonObject, "type", subType);
        JsonUtils.putString(jsonObject, "uniqueid", uniqueId);
        JsonUtils.putString(jsonObject, "uid", uid);
        JsonUtils.putString(jsonObject, "downloadid", downloadid);

        // These keys must match fromJson exactly; a mismatch would make the flag read back as
        // false, since optBoolean defaults to false.
        JsonUtils.putBoolean(jsonObject, "click_reported", clickReported);
        JsonUtils.putBoolean(jsonObject, "paused_reported", paused_reported);
        JsonUtils.putBoolean(jsonObject, "canceled_reported", canceled_reported);
        JsonUtils.putBoolean(jsonObject, "downloaded_reported", downloaded_reported);
        JsonUtils.putBoolean(jsonObject, "installed_reported", installed_reported);
        JsonUtils.putBoolean(jsonObject, "opened_reported", opened_reported);
        JsonUtils.putBoolean(jsonObject, "notify_opened_reported", notify_opened_reported);
        return jsonObject;

    }
}

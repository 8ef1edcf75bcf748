/*
 * Turns server JSON responses into lists of FeedItem objects and restores single items from their
 * stored JSON. Each list parser checks errno where it applies and hands the relevant array to the
 * matching model class's factory. On a caught exception or a nonzero errno it returns null instead
 * of throwing. parseItem picks the model class from the tt field that the models' toJson writes
 * from styleId. parseFeedWithMore also sorts album items by date and puts a synthetic "more" entry
 * at the head.
 */
package com.qihoo360.newssdk.feed.item;

import android.content.Context;
import android.text.TextUtils;

import com.qihoo360.newssdk.auth.request.ExtraItem;
import com.qihoo360.newssdk.template.model.ActivityItem;
import com.qihoo360.newssdk.template.model.AlbumTemplate;
import com.qihoo360.newssdk.template.model.AppItem;
import com.qihoo360.newssdk.template.model.MultiVideoTemplate;
import com.qihoo360.newssdk.template.model.NewsAdTemplate;
import com.qihoo360.newssdk.template.model.NewsCardItem;
import com.qihoo360.newssdk.template.model.NewsItem;
import com.qihoo360.newssdk.template.model.NewsListItem;
import com.qihoo360.newssdk.template.model.NewsListTemplate;
import com.qihoo360.newssdk.template.model.VideoItem;
import com.qihoo360.newssdk.url.request.RequestUrl;
import com.qihoo360.newssdk.url.request.impl.AttentionUrl;
import com.qihoo360.newssdk.url.request.impl.ChannelRequest;
import com.qihoo360.newssdk.url.request.impl.CommercialUrl;
import com.qihoo360.newssdk.url.request.impl.NewsListUrl;
import com.qihoo360.newssdk.url.request.impl.RelateUrl;
import com.qihoo360.newssdk.storage.MediaUpdateCounter;
import com.qihoo360.newssdk.util.Md5Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class FeedItemParser {

    /**
     * Requires requestUrl to be an AttentionUrl; any other type fails the cast, which is caught
     * and yields null. A nonzero errno or a pictureDate that does not parse as a long also gives
     * null.
     */
    public static List<FeedItem> parseFeedWithMore(Context context, long requestTime, long responseTime, RequestUrl requestUrl, String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            if (jsonObject.optInt("errno") == 0) {
                List<FeedItem> list = AlbumTemplate.createList(requestTime, responseTime, (AttentionUrl) requestUrl, jsonObject.optJSONArray("data"));
                // 按 pictureDate 从大到小排序
                for (int i = 0; list != null && i < list.size() - 1; i++) {
                    for (int j = i + 1; j < list.size(); j++) {
                        // Selection-style pass that only compares two AlbumTemplate entries, so
                        // items of other types are never moved by this test. The two statements
                        // below together swap positions i and j: with [A,B,C], i=0 and j=2,
                        // removing 0 and inserting at 2 gives [B,C,A], then removing 1 and
                        // inserting at 0 gives [C,B,A].
                        if ((list.get(i) instanceof AlbumTemplate) && ((list.get(j) instanceof AlbumTemplate)) &&
                                (Long.parseLong(((AlbumTemplate) list.get(i)).pictureDate) < Long.parseLong(((AlbumTemplate) list.get(j)).pictureDate))) {
                            list.add(j, list.remove(i));
                            list.add(i, list.remove(j - 1));
                        }
                    }
                }
                // Reached even when createList returns null; addMoreToList then builds a list
                // holding only the more entry.
                return addMoreToList((AttentionUrl) requestUrl, jsonObject.optString("moreurl"), list, context, jsonObject, requestTime, responseTime);
            }
        } catch (Exception e) {
            new StringBuilder().append(e);
        }
        return null;
    }

    // 用“更多”项替换首项，首项数据存入其中
    private static List<FeedItem> addMoreToList(AttentionUrl attentionUrl, String moreUrl, List<FeedItem> list, Context context, JSONObject jsonObject, long requestTime, long responseTime) {
        List<FeedItem> resultList = list;
        if (list == null) {
            resultList = new ArrayList();
        }
        // The more entry inherits scene, root scene and channel from the request, and its uniqueId
        // is the MD5 of its url, so two responses with the same moreurl give the same id.
        AlbumTemplate moreItem = new AlbumTemplate();
        moreItem.url = moreUrl;
        moreItem.scene = attentionUrl.sceneData.scene;
        moreItem.subscene = attentionUrl.sceneData.subscene;
        moreItem.rootScene = attentionUrl.sceneData.rootScene;
        moreItem.rootSubscene = attentionUrl.sceneData.rootSubscene;
        moreItem.channel = attentionUrl.source;
        moreItem.subType = 1219;
        moreItem.styleId = 5;
        moreItem.uniqueId = Md5Utils.md5(moreItem.url);
        moreItem.requestTime = requestTime;
        moreItem.responseTime = responseTime;
        moreItem.nativeHtml = attentionUrl.htmParam;
        // When items are present, the first one is serialized into nativeRelativeMedia and then
        // replaced, so the list length stays the same; for example three albums become the more
        // entry followed by the second and third albums.
        if (resultList.size() > 0) {
            moreItem.nativeRelativeMedia = resultList.get(0).toJsonString();
            resultList.remove(0);
            resultList.add(0, moreItem);
        } else {
            resultList.add(moreItem);
        }
        // Stores the response's update_time through MediaUpdateCounter on every call, whether or
        // not the list was empty.
        MediaUpdateCounter.setRequestHtml(context, jsonObject.optString("update_time"));
        return resultList;
    }

    /**
     * Returns null for blank input, malformed JSON, or a tt value with no branch here, including a
     * missing tt, which optInt reads as 0. Values 1 and 8 match the styleId set by
     * AppItem.parseList and ActivityItem.parseList, so their toJson output routes back to the
     * matching parseFromJson.
     */
    public static FeedItem parseItem(String json) {
        FeedItem ret = null;
        if (!TextUtils.isEmpty(json)) {
            try {
                int i = new JSONObject(json).optInt("tt");
                if (i == 1) {
                    return AppItem.parseFromJson(json);
                }
                if (i == 3) {
                    return NewsCardItem.fromJson(json);
                }
                if (i == 4) {
                    return VideoItem.fromJson(json);
                }
                if (i == 5) {
                    return AlbumTemplate.fromJson(json);
                }
                if (i == 6) {
                    return MultiVideoTemplate.fromJson(json);
                }
                if (i == 7) {
                    // Unlike the other branches this one assigns ret and falls through to the
                    // final return; the result is the same.
                    ret = NewsItem.fromJson(json);
                } else if (i == 8) {
                    return ActivityItem.parseFromJson(json);
                } else if (i == 9) {
                    return NewsListTemplate.fromJson(json);
                } else if (i == 10) {
                    return NewsAdTemplate.fromJson(json);
                } else if (i == 11) {
                    return NewsListItem.fromJson(json);
                } else {
                    if (i == 12) {
                        return ExtraItem.fromJson(json);
                    }
                }
            } catch (JSONException e) {
                new StringBuilder().append(e);
            }
        }
        return ret;
    }

    public static List<FeedItem> parseBannerList(long requestTime, long responseTime, String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            if (jsonObject.optInt("errno") == 0) {
                JSONArray array = jsonObject.optJSONArray("data");
                if (array != null) {
                    ArrayList<FeedItem> list = new ArrayList();
                    // Only indexes 0 through 9 are read, so entries past the tenth are ignored;
                    // positions for which NewsItem.create returns null are skipped, which can
                    // leave fewer than ten items.
                    for (int i = 0; i < 10; i++) {
                        NewsItem newsItem = NewsItem.create(i, requestTime, responseTime, array.optJSONObject(i));
                        if (newsItem != null) {
                            list.add(newsItem);
                        }
                    }
                    return list;
                }
            }
        } catch (Exception e) {
            new StringBuilder().append(e);
        }
        return null;
    }

    public static List<FeedItem> parseVideoList(long requestTime, long responseTime, RequestUrl requestUrl, String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            if (jsonObject.optInt("errno") == 0) {
                // Walks data.video[0].values; if an object along that path is missing, the call
                // throws, and the catch turns this into a null result.
                JSONArray values = jsonObject.optJSONObject("data").optJSONArray("video").getJSONObject(0).optJSONArray("values");
                return VideoItem.fromJsonArray(requestTime, responseTime, (RelateUrl) requestUrl, values);
            }
        } catch (Exception e) {
            new StringBuilder().append(e);
        }
        return null;
    }

    public static List<FeedItem> parseAllStyles(Context context, long requestTime, long responseTime, RequestUrl requestUrl, String json) {
        List<FeedItem> arrayList = null;
        try {
            boolean needsort = false;
            // One random uid is generated per response and passed to every parser below, so all
            // items from the same response share it.
            String uid = UUID.randomUUID().toString();
            JSONObject data = new JSONObject(json);
            List<FeedItem> adList = AppItem.parseList(context, requestTime, responseTime, (CommercialUrl) requestUrl, data.optJSONArray("style"), uid);
            List<FeedItem> videoList = MultiVideoTemplate.createList(context, requestTime, responseTime, (CommercialUrl) requestUrl, data.optJSONArray("mv_style"), uid);
            List<FeedItem> activityList = ActivityItem.parseList(requestTime, responseTime, (CommercialUrl) requestUrl, data.optJSONArray("activity_style"), uid);
            List<FeedItem> newsList = NewsListTemplate.createList(requestTime, responseTime, (CommercialUrl) requestUrl, data.optJSONArray("news_style"), uid);
            arrayList = new ArrayList<FeedItem>();
            if (adList != null && adList.size() > 0) {
                arrayList.addAll(adList);
                needsort = true;
            }
            if (videoList != null && videoList.size() > 0) {
                arrayList.addAll(videoList);
                needsort = true;
            }
            if (activityList != null && activityList.size() > 0) {
                arrayList.addAll(activityList);
                needsort = true;
            }
            if (newsList != null && newsList.size() > 0) {
                arrayList.addAll(newsList);
                needsort = true;
            }
            if (needsort) {
                // Collections.sort is stable, so items with equal index keep their append order:
                // ads, multi-video, activity, then news. AppItem and ActivityItem set index from
                // the entry's seq_id.
                Collections.sort(arrayList, FeedItem.INDEX_COMPARATOR);
            }
        } catch (Exception e) {
            new StringBuilder().append(e);
            arrayList = null;
        }
        // Returns an empty list, not null, when all four sections are absent or empty; this path
        // has no errno check, and any exception gives null rather than a partial list.
        return arrayList;
    }

    public static List<FeedItem> parseResList(long requestTime, long responseTime, RequestUrl requestUrl, String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            if (jsonObject.optInt("errno") == 0) {
                JSONObject dataObject = jsonObject.optJSONObject("data");
                // The top-level sid is passed along with data.res; a missing data object throws
                // inside the try and gives null.
                return NewsCardItem.fromJsonArray(requestTime, responseTime, (NewsListUrl) requestUrl, dataObject.optJSONArray("res"), jsonObject.optString("sid"));
            }
        } catch (Exception e) {
            new StringBuilder().append(e);
        }
        return null;
    }

    public static List<FeedItem> parseSubjectList(long requestTime, long responseTime, RequestUrl requestUrl, String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            if (jsonObject.optInt("errno") == 0) {
                JSONArray array = jsonObject.optJSONArray("data");
                return NewsListItem.fromJsonArray(requestTime, responseTime, (ChannelRequest) requestUrl, array);
            }
        } catch (Exception e) {
            new StringBuilder().append(e);
        }
        return null;
    }
}

/*
 * Holds a video's details parsed from a JSON reply, along with nested author and extra-link
 * records. parse reads errno and errmsg from the top level, the video fields and author from a
 * data object, and the extra links from a top-level ext object. resetState clears the shared
 * VideoInfoCache.
 */
package com.qihoo360.newssdk.video.model;

import android.net.Uri;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public final class VideoInfo {

    public int errno;
    public String errorMessage;
    public String redirectUrl;

    public String category;
    public String title;
    public String content;
    public String description;
    public String wapUrl;
    public String vid;
    public String type;
    public long pubTime;
    public long playCount;
    public int width;
    public int height;
    public int duration;
    public int status;
    public String imgUrl;
    public String rptId;
    public AuthorInfo author;
    public ArrayList<String> tags;
    public Uri coverUri;
    public ExtInfo ext;
    public String playLink;

    public VideoInfo() {
        // nothing
    }

    /**
     * Missing string keys become empty strings and missing numbers become zero, as org.json's opt
     * methods return. When data is absent, every video field keeps its Java default of null or 0.
     */
    public static VideoInfo parse(JSONObject json) {
        VideoInfo videoInfo = new VideoInfo();
        videoInfo.errno = json.optInt("errno");
        videoInfo.errorMessage = json.optString("errmsg");
        JSONObject data = json.optJSONObject("data");

        if (data != null) {
            videoInfo.redirectUrl = data.optString("redirect");
            videoInfo.category = data.optString("category");
            videoInfo.pubTime = data.optLong("pub_time");
            videoInfo.title = data.optString("title");
            videoInfo.content = data.optString("content");
            videoInfo.description = data.optString("description");
            videoInfo.playCount = data.optLong("playcnt");
            videoInfo.wapUrl = data.optString("wapurl");
            videoInfo.vid = data.optString("vid");
            videoInfo.type = data.optString("type");
            videoInfo.height = data.optInt("height");
            videoInfo.width = data.optInt("width");
            videoInfo.duration = data.optInt("duration");
            videoInfo.imgUrl = data.optString("img_url");
            videoInfo.rptId = data.optString("rptid");
            videoInfo.playLink = data.optString("playLink");

            JSONArray tagsArray = data.optJSONArray("tag");
            // tags stays null rather than an empty list when the tag array is missing or empty, so
            // readers must check for null.
            if (tagsArray != null && tagsArray.length() > 0) {
                videoInfo.tags = new ArrayList<>(tagsArray.length());
                final int len = tagsArray.length();
                for (int i = 0; i < len; i++) {
                    String tag = tagsArray.optString(i);
                    videoInfo.tags.add(tag);
                }
            }

            JSONObject zmt = data.optJSONObject("zmt");
            // author is created only when a zmt object exists, and its followed flag is not set
            // here.
            if (zmt != null) {
                videoInfo.author = new AuthorInfo();
                videoInfo.author.id = zmt.optString("id");  // 作者id
                videoInfo.author.pic = zmt.optString("pic");// 作者头像
                videoInfo.author.name = zmt.optString("name");// 作者昵称
                videoInfo.author.desc = zmt.optString("desc");// 作者描述
                videoInfo.author.attAdd = zmt.optString("att_add");// 关注
                videoInfo.author.attGet = zmt.optString("att_get");// 获取关注信息
                videoInfo.author.portalUrl = zmt.optString("portal_url");// 作者的站点url
            }
        }

        // ext is read from the reply's top level rather than from data, so it can be filled even
        // when data is absent.
        JSONObject ext = json.optJSONObject("ext");
        if (ext != null) {
            videoInfo.ext = new ExtInfo();
            videoInfo.ext.zcGet = ext.optString("zc_get");
            videoInfo.ext.zcAdd = ext.optString("zc_add");
            videoInfo.ext.shareUrl = ext.optString("shareUrl");
            videoInfo.ext.relateUrl = ext.optString("relateUrl");
        }

        return videoInfo;
    }

    /**
     * Drops the inline players' cached video info, so a card shown again loads its video anew.
     */
    public static void resetState() {
        VideoInfoCache.getInstance().cache.clear();
    }

    public static final class ExtInfo {
        /**
         * parse fills only the four string fields; these four counts keep their default of zero.
         */
        public int zanCount;
        public int caiCount;
        public int zcAddCount;
        public int zcGetCount;
        public String zcGet;
        public String zcAdd;
        public String shareUrl;
        public String relateUrl;
    }

    public static final class AuthorInfo {
        public String id;  // 作者id
        public String pic; // 作者头像
        public String name;// 作者昵称
        public String desc;// 作者描述
        public String attAdd;// 关注
        public String attGet;// 获取关注信息
        public String portalUrl;// 作者的站点url
        public boolean followed;
    }
}

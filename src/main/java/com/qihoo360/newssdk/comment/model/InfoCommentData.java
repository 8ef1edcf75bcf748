/*
 * Builds one comment from its JSON, with the poster and the replied-to user made through
 * UserInfo.create, and keeps the source object so it can be cached unchanged.
 */
package com.qihoo360.newssdk.comment.model;

import org.json.JSONObject;

/**
 * One comment of the comment server: {id, message, pdate ("yyyy-MM-dd HH:mm:ss"), likes, sub_num,
 * user_info:{nick_name, img_url}, reply_to:{nick_name, img_url}}.
 */
public class InfoCommentData {
    public String id;
    public String message;
    public String pdate;
    public int likes;
    public int sub_num;
    public UserInfo userInfo;
    public UserInfo reply_to;
    /**
     * This is the same object that was passed to create, not a copy, so later changes to it show
     * here.
     */
    private JSONObject orgJson;

    /**
     * Null input gives null. Missing text fields read as empty strings and missing numbers as 0,
     * while a missing user_info or reply_to leaves that field null.
     */
    public static InfoCommentData create(JSONObject json) {
        if (json == null) {
            return null;
        }
        InfoCommentData data = new InfoCommentData();
        data.orgJson = json;
        data.id = json.optString("id");
        data.message = json.optString("message");
        data.pdate = json.optString("pdate");
        data.likes = json.optInt("likes");
        data.sub_num = json.optInt("sub_num");
        data.userInfo = UserInfo.create(json.optJSONObject("user_info"));
        data.reply_to = UserInfo.create(json.optJSONObject("reply_to"));
        return data;
    }

    /** The JSON the comment was made from, to cache it as is. */
    public JSONObject getOrgJson() {
        return orgJson;
    }

    public static class UserInfo {
        public String user_name;
        public String img_url;

        static UserInfo create(JSONObject json) {
            if (json == null) {
                return null;
            }
            UserInfo info = new UserInfo();
            // The server's nick_name is stored in user_name, and a missing name or image stays
            // null.
            info.user_name = json.optString("nick_name", null);
            info.img_url = json.optString("img_url", null);
            return info;
        }

        public String getName() {
            return user_name;
        }
    }
}

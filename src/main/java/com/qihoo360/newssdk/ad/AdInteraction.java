/*
 * Holds the ways a user can act on an ad (link, deep link, phone, mail, message) and reads them
 * from JSON; each missing key becomes an empty string through optString, and a null object gives
 * null.
 */
package com.qihoo360.newssdk.ad;

import org.json.JSONObject;

public final class AdInteraction {
    public String url;              // 广告链接地址
    public String deeplink;         // deep link
    public String phone;            // 电话号码
    public String mail;             // 邮箱
    public String msg;              // 消息内容

    public static AdInteraction fromJson( JSONObject jObject) {
        if (jObject == null) {
            return null;
        } else {
            AdInteraction item = new AdInteraction();
            item.url = jObject.optString("url");
            item.deeplink = jObject.optString("deeplink");
            item.phone = jObject.optString("phone");
            item.mail = jObject.optString("mail");
            item.msg = jObject.optString("msg");
            return item;
        }
    }

}

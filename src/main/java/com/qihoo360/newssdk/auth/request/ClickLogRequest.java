/*
 * Builds the URL that logs one article-open event. It combines a JSON event with the article id
 * and the current local time, the signed prefix, and the stored access token.
 */
package com.qihoo360.newssdk.auth.request;

import com.qihoo360.newssdk.auth.NewsApi;
import com.qihoo360.newssdk.url.UrlBuilder;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public final class ClickLogRequest extends UrlBuilder
{
    private String accessToken = "";
    private long articleId;
    
    public ClickLogRequest(long articleId)
    {
        this.articleId = articleId;
    }
    
    @Override
    public final String buildUrl()
    {
        JSONObject event = new JSONObject();
        try
        {
            event.put("category", "go_detail");
            event.put("tag", "open");
            event.put("label", "click_headline");
            event.put("value", this.articleId);            
            // Reads the stored token without checking its expiry or fetching a new one; with
            // nothing stored, the access_token parameter stays empty.
            AccessToken token = TokenStore.loadToken();
            if (token != null)
                this.accessToken = token.accessToken;
            // If any put fails, the JSONException is swallowed and the event is sent with the
            // fields that were added before it.
            event.put("datetime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        }
        catch (JSONException e)
        {
        }
        // The square brackets are added outside the URL encoding, so the events parameter is a
        // one-element array.
        return "http://open.snssdk.com/log/app_log_for_partner/v1/?" + NewsApi.buildSignature() + "&access_token=" + this.accessToken + "&events=[" + URLEncoder.encode(event.toString()) + "]";
    }
}

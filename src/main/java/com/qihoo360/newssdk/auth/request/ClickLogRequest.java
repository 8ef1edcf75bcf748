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
    
    public ClickLogRequest(long paramLong)
    {
        this.articleId = paramLong;
    }
    
    @Override
    public final String buildUrl()
    {
        JSONObject localJSONObject = new JSONObject();
        try
        {
            localJSONObject.put("category", "go_detail");
            localJSONObject.put("tag", "open");
            localJSONObject.put("label", "click_headline");
            localJSONObject.put("value", this.articleId);            
            AccessToken localAccessToken = TokenStore.loadToken();
            if (localAccessToken != null)
                this.accessToken = localAccessToken.accessToken;
            localJSONObject.put("datetime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        }
        catch (JSONException localJSONException)
        {
        }
        return "http://open.snssdk.com/log/app_log_for_partner/v1/?" + NewsApi.buildSignature() + "&access_token=" + this.accessToken + "&events=[" + URLEncoder.encode(localJSONObject.toString()) + "]";
    }
}

/*
 * Builds the URL for one page of the article stream, first obtaining an access token when needed.
 * The constructor takes paging times from preferences and the network type from the network
 * utility. getUrl calls fetchAccessToken, which returns the stored token while it is unexpired;
 * otherwise it posts DeviceInfoRequest's URL, saves the returned data with a createTime, and uses
 * that token. getUrl also appends the launcher packages found by getRecentApps, so building the
 * URL can block for the token request's timeouts.
 */
package com.qihoo360.newssdk.auth.request;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.text.TextUtils;

import com.qihoo360.newssdk.NewsSDK;
import com.qihoo360.newssdk.auth.NewsApi;
import com.qihoo360.newssdk.export.support.SceneCommData;
import com.qihoo360.newssdk.storage.prefs.PrefStore;
import com.qihoo360.newssdk.url.request.RequestUrl;
import com.qihoo360.newssdk.util.NetworkUtils2;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URLEncoder;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.json.JSONObject;

public final class StreamRequest extends RequestUrl
{
    public String category;
    public String channelId;
    public String maxBehotTime;
    public String refreshTime;
    public String networkType;
    public SceneCommData sceneData;
    public int loadType;


    
    public StreamRequest(SceneCommData sceneData, String channelId, int loadType)
    {
        this.sceneData = sceneData;
        this.channelId = channelId;
        this.loadType = loadType;
        this.category = "__all__";
        // With no saved refresh_time this defaults to the current time in seconds;
        // TokenStore.saveRefreshTime writes the same key.
        this.refreshTime = ("" + PrefStore.getLong(NewsSDK.getContext(), "refresh_time", System.currentTimeMillis() / 1000L, "newssdk_file_ttiao_token"));
        // load_time reads as 0 when it has never been saved.
        this.maxBehotTime = ("" + TokenStore.getLoadTime());
        // Any type outside the four listed, including no connection, is sent as "unknow".
        byte netType = NetworkUtils2.getNetworkType(NewsSDK.getContext());
        if (netType == NetworkUtils2.NET_2G) {
            this.networkType = "2g";
        } else if (netType == NetworkUtils2.NET_3G) {
            this.networkType = "3g";
        } else if (netType == NetworkUtils2.NET_4G) {
            this.networkType = "4g";
        } else if (netType == NetworkUtils2.NET_WIFI) {
            this.networkType = "wifi";
        } else {
            this.networkType = "unknow";
        }
    }

    @Override
    public final String getUrl()
    {
        // Fetched before the URL is assembled because it may block on a network request; an empty
        // string is sent when no token could be obtained.
        String accessToken = fetchAccessToken();
        StringBuilder requestUrl = new StringBuilder();
        requestUrl.append("http://open.snssdk.com");
        requestUrl.append("/data/stream/v3/?");
        requestUrl.append(NewsApi.buildSignature());
        requestUrl.append("&category=");
        requestUrl.append(this.category);
        requestUrl.append("&access_token=");
        requestUrl.append(accessToken);
        requestUrl.append("&");
        // loadType 0 or 1 sends refreshTime as min_behot_time; any other loadType sends
        // maxBehotTime as max_behot_time.
        if (this.loadType == 0 || this.loadType == 1) {
            requestUrl.append("min_behot_time=" + this.refreshTime);
        } else {
            requestUrl.append("max_behot_time=" + this.maxBehotTime);
        }
        requestUrl.append("&ac=");
        requestUrl.append(this.networkType);
        requestUrl.append("&recentApps=");
        requestUrl.append(URLEncoder.encode(getRecentApps()));
        if(NewsSDK.isDebug()) {
        }
        return requestUrl.toString();
    }

    /**
     * 获取access_token
     */
    private static String fetchAccessToken()
    {
        String token = "";
        AccessToken accessToken = TokenStore.loadToken();
        // Expiry is checked in seconds: with createTime 1000 and expiresIn 3600, the stored token
        // is reused until the clock passes 4600.
        if (accessToken != null && accessToken.createTime + accessToken.expiresIn > System.currentTimeMillis() / 1000L)
        {
            token = accessToken.accessToken;
        }
        else
        {
            HttpClient httpClient = null;
            BufferedReader reader = null;
            try
            {
                String getDeviceInfoUrl = new DeviceInfoRequest().getUrl();
                httpClient = new DefaultHttpClient();   
                HttpPost httpPost = new HttpPost(getDeviceInfoUrl);
                BasicHttpParams httpParams = new BasicHttpParams();
                // Timeouts are 5 s to connect and 6 s of socket inactivity per read.
                int connectionTimeOut = 5000;
                HttpConnectionParams.setConnectionTimeout(httpParams, connectionTimeOut);
                int soTimeOut = 6000;
                HttpConnectionParams.setSoTimeout(httpParams, soTimeOut);
                httpPost.setParams(httpParams);

                // Any failure from here on, whether network, stream or JSON, falls into the empty
                // catch and leaves token empty.
                HttpResponse response = httpClient.execute(httpPost);
                InputStream inputStream = response.getEntity().getContent();
                reader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"), 8);
                StringBuilder builder = new StringBuilder();
                while (true)
                {
                    String readStr = reader.readLine();
                    if (readStr == null)
                        break;
                    builder.append(readStr);
                }
                String responseStr = builder.toString();
                if(NewsSDK.isDebug()) {
                }
                JSONObject json = new JSONObject(responseStr);
                if (json.optInt("ret") == 0)
                {
                    JSONObject dataJsonObject = json.optJSONObject("data");
                    if (dataJsonObject != null)
                    {
                        // The expiry test above needs an absolute start time, so the local time in
                        // seconds is stored under the key that AccessToken.parse reads back.
                        dataJsonObject.put("createTime", System.currentTimeMillis() / 1000L);
                        String dateStr = dataJsonObject.toString();
                        if (!TextUtils.isEmpty(dateStr))
                            PrefStore.setString(NewsSDK.getContext(), "token", dateStr, "newssdk_file_ttiao_token");
                        // The token is returned even when the data string was empty and nothing
                        // was saved.
                        token = dataJsonObject.optString("access_token");
                    }                  
                }
            }
            catch (Exception exception)
            {
            }
            finally
            {
                if (reader != null)
                {
                    try
                    {
                        reader.close();
                    }
                    catch (Exception closeException)
                    {
                    }
                }
                // Shutting down the connection manager releases this client's connections; each
                // fetch builds a new client.
                if (httpClient != null)
                    httpClient.getConnectionManager().shutdown();
            }
        }
        return token;
    }

   /**
    * 获取可从桌面启动的应用包名，拼成JSON数组形式的字符串
    */
    private static String getRecentApps()
    {
        String recentApps = "[";
        try
        {
            Intent startMain = new Intent(Intent.ACTION_MAIN, null);
            startMain.addCategory(Intent.CATEGORY_LAUNCHER);
            //获取系统当前拥有应用
            List<ResolveInfo> systemHoldApps = NewsSDK.getContext().getPackageManager().queryIntentActivities(startMain, PackageManager.GET_INTENT_FILTERS);
            for (ResolveInfo systemHoldApp : systemHoldApps)
            {
                // Keeps apps without the system flag and system apps that have been updated;
                // entries with an empty package name or no application info are skipped.
                if ((!TextUtils.isEmpty(systemHoldApp.activityInfo.packageName))
                    && (systemHoldApp.activityInfo.applicationInfo != null)
                    && (((systemHoldApp.activityInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0)
                        || ((systemHoldApp.activityInfo.applicationInfo.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0)))
                    recentApps += "\"" + systemHoldApp.activityInfo.packageName + "\",";
            }
        }
        catch (Exception e)
        {
        }
        // Drops the trailing comma, so "[\"a\",\"b\"," becomes "[\"a\",\"b\""; with no apps, or an
        // exception before the first one, the string stays "[" and the result is "[]".
        if (recentApps.lastIndexOf(",") > 0)
        {
            int commaIndex = recentApps.lastIndexOf(",");
            recentApps = recentApps.substring(0, commaIndex);
        }
        return recentApps + "]";
    }
}

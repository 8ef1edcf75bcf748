/*
 * Fetches news lists, related news and an access token from the server. fetchNews,
 * fetchNewsWithParams and fetchRelateNews each build a request URL, start a fetcher and route the
 * response text through a FeedItemParser method into a Callback, while fetchToken blocks on its
 * own HTTP POST. The token is shared state kept in preferences: fetchToken reads, refreshes and
 * saves it, and fetchNews overwrites it when the server answers with either of two error codes.
 */
package com.qihoo360.newssdk.api;

import android.content.Context;

import com.qihoo360.newssdk.NewsSDK;
import com.qihoo360.newssdk.feed.item.FeedItem;
import com.qihoo360.newssdk.feed.item.FeedItemParser;
import com.qihoo360.newssdk.news.model.TokenInfo;
import com.qihoo360.newssdk.stats.task.StatsRecorder;
import com.qihoo360.newssdk.net.task.HttpGetFetcher;
import com.qihoo360.newssdk.net.task.JsonFetchTask;
import com.qihoo360.newssdk.url.request.RequestUrl;
import com.qihoo360.newssdk.url.request.RequestUrlFactory;
import com.qihoo360.newssdk.url.request.impl.AccessTokenUrl;
import com.qihoo360.newssdk.url.request.impl.CommercialUrl;
import com.qihoo360.newssdk.export.support.SceneCommData;
import com.qihoo360.newssdk.storage.prefs.PrefStore;
import com.qihoo360.newssdk.util.NetworkUtils2;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.json.JSONObject;

public final class NewsLoader {

    /**
     * Receives parsed feed items with the request that produced them; flag is the fetch type,
     * which the loaders remap to TYPE_FOURTH when a first request returns no items.
     */
    public interface Callback {

        public void onResponse(RequestUrl url, List<FeedItem> newsList, int flag);

    }

    /**
     * 从服务端拉取数据
     * 
     * @param sceneCommonData 公共参数
     * @param callback 回调接口
     */
    public static void fetchNews(Context context, SceneCommData sceneCommonData, final int scene, final String subscene,
            final int flag, long startPos, long num, final Callback callback) {
        String insId = String.valueOf(NetworkUtils2.getInsId(context));
        RequestUrl httpUrl = RequestUrlFactory.createListUrl(insId, sceneCommonData, scene, subscene, flag, startPos,
                num);
        HttpGetFetcher httpFetcher = new HttpGetFetcher(context, httpUrl, new HttpGetFetcher.FetchCallback() {

            // The scene and subscene seen inside this callback are the fetcher's long values,
            // which shadow the method's int and String parameters of the same names.
            @Override
            public void onFetched(Context context, long scene, long subscene, RequestUrl url, String data, int flag) {
                if (callback != null) {
                    // 解析新闻列表
                    List<FeedItem> newsList = FeedItemParser.parseResList(scene, subscene, url, data);
                    // A first request that yields null or no items is reported as TYPE_FOURTH;
                    // other flags pass through even when the list is empty.
                    int pos = StatsRecorder.RequestStat.TYPE_FOURTH;
                    if (flag == StatsRecorder.RequestStat.TYPE_FIRST) {
                        if (newsList == null || newsList.size() == 0) {
                            // 无新闻
                            flag = pos;
                        }
                    }
                    // The callback gets the result before the errno check below runs, and that
                    // check runs only when a callback exists.
                    callback.onResponse(url, newsList, flag);

                    // 特定错误码时清除缓存的token
                    try {
                        // The response is parsed a second time just to read errno; a body that
                        // isn't JSON throws into the empty catch and leaves the token alone.
                        JSONObject root = new JSONObject(data);
                        int errno = root.optInt("errno");
                        // Either of these two errno values overwrites the stored token value with
                        // an empty string.
                        if (errno == 50012 || errno == 50021) {
                            TokenInfo.saveToken("");
                        }
                    } catch (Exception e) {
                    }
                }
            }

        });
        httpFetcher.execute();
    }

    /**
     * 从服务端拉取数据
     * 
     * @param sceneCommonData 公共参数
     * @param jsonObject 其他请求参数
     * @param callback 回调接口
     */
    public static void fetchNewsWithParams(Context context, SceneCommData sceneCommonData, final int scene,
            final String subscene, JSONObject jsonObject, final Callback callback) {
        String insId = String.valueOf(NetworkUtils2.getInsId(context));
        // Unlike fetchNews, the extra parameters go into a CommercialUrl, and the response goes
        // through a JsonFetchTask that is started with start() rather than execute().
        CommercialUrl httpUrl = new CommercialUrl(insId, sceneCommonData, scene, subscene, jsonObject);
        JsonFetchTask jsonFetcher = new JsonFetchTask(context, httpUrl, new JsonFetchTask.FetchCallback() {

            @Override
            public void onFetchFinished(Context context, long scene, long subscene, RequestUrl url, String data,
                    int flag) {
                if (callback != null) {
                    // 解析新闻列表
                    List<FeedItem> newsList = FeedItemParser.parseAllStyles(context, scene, subscene, url, data);
                    // parseAllStyles takes the context here. As in fetchNews, an empty first
                    // request is remapped to TYPE_FOURTH, but this path does no token handling.
                    int pos = StatsRecorder.RequestStat.TYPE_FOURTH;
                    if (flag == StatsRecorder.RequestStat.TYPE_FIRST) {
                        if (newsList == null || newsList.size() == 0) {
                            // 无新闻
                            flag = pos;
                        }
                    }
                    callback.onResponse(url, newsList, flag);
                }
            }
        });
        jsonFetcher.start();
    }

    /**
     * Related news of a page (url, or the category's when null), parsed as a video list.
     */
    public static void fetchRelateNews(Context context, SceneCommData sceneCommonData, int action, String category,
            String url, final Callback callback) {
        // The network type from NetworkUtils2, as a string, is the first argument of the
        // related-news URL.
        String net = String.valueOf(NetworkUtils2.getNetworkType(context));
        RequestUrl httpUrl = RequestUrlFactory.createRelateUrl(net, sceneCommonData, action, category, url, null, 0);
        // Parsing and delivery are left to VideoListCallbackAdapter, which passes the fetch type
        // through without remapping.
        new HttpGetFetcher(context, httpUrl, new VideoListCallbackAdapter(callback)).execute();
    }

    /**
     * 获取token，若缓存中存在且未过期，则直接返回；若不存在或已过期则从服务端获取，缓存并返回
     * 
     * @return access-token
     */
    public static String fetchToken() {
        String token = "";
        String tokenStr = PrefStore.getString(NewsSDK.getContext(), "token", "", "newssdk_req_token");
        TokenInfo tokenInfo = TokenInfo.parse(tokenStr);
        // The cached token is reused while createTs + expiresIn, both in seconds, is still above
        // the current epoch second. For example, createTs 1000 with expiresIn 3600 stays valid up
        // to second 4599 and is refreshed at 4600.
        if (tokenInfo == null // token不存在
                || tokenInfo.createTs + tokenInfo.expiresIn <= System.currentTimeMillis() / 1000) { // token过期
            HttpClient client = null;
            BufferedReader reader = null;
            try {
                // 从服务端拉取
                String url = new AccessTokenUrl().getUrl();
                NewsSDK.isDebug();
                // The POST runs synchronously on the calling thread, with a 5000 ms connection
                // timeout and a 6000 ms read timeout.
                client = new DefaultHttpClient();
                HttpPost post = new HttpPost(url);
                BasicHttpParams params = new BasicHttpParams();
                HttpConnectionParams.setConnectionTimeout(params, 5000);
                HttpConnectionParams.setSoTimeout(params, 6000);
                post.setParams(params);
                HttpResponse resp = client.execute(post);
                InputStream inputStream = resp.getEntity().getContent(); // 读取返回内容
                reader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"), 8);
                StringBuilder sb = new StringBuilder();
                String line = null;
                while ((line = reader.readLine()) != null) {
                    sb.append(line);
                }
                String tokenData = sb.toString();
                NewsSDK.isDebug();
                JSONObject dataJson = new JSONObject(tokenData);
                int errno = dataJson.optInt("errno");
                // A nonzero errno, a missing data object or any thrown exception ends with the
                // empty token set at the start being returned.
                if (errno == 0) {
                    // 保存access-token
                    JSONObject tokenObj = dataJson.optJSONObject("data");
                    if (tokenObj != null) {
                        // The token object is stamped with the current epoch second as create_ts
                        // before it is stored.
                        tokenObj.put("create_ts", System.currentTimeMillis() / 1000);
                        TokenInfo.saveToken(tokenObj.toString());
                        token = tokenObj.optString("access_token");
                        // Returning from inside the try still runs the finally block, so the
                        // reader and the connection manager are released on success too.
                        return token;
                    }
                }
            } catch (Exception e) {
            } finally {
                if (reader != null) {
                    try {
                        reader.close();
                    } catch (Exception e) {
                    }
                }
                if (client != null) {
                    client.getConnectionManager().shutdown();
                }
            }
        } else {
            token = tokenInfo.accessToken;
        }
        return token;
    }

}

/*
 * Fetches location data and the city list over HTTP GET and stores the results in the
 * "news_sdk_location" preferences. requestLocation decrypts the data.enc string with RsaEncryptor,
 * then stores the decrypted text and keeps its enid field in enId. requestCityList stores the
 * data.city array as a JSON string. Both then call the callback with only the code, so callers
 * must read the stored preferences to get the data.
 */
package com.qihoo360.newssdk.api;

import android.content.Context;
import android.text.TextUtils;

import com.qihoo360.newssdk.NewsSDK;
import com.qihoo360.newssdk.net.task.HttpGetFetcher;
import com.qihoo360.newssdk.url.request.RequestUrl;
import com.qihoo360.newssdk.url.request.impl.CityUrl;
import com.qihoo360.newssdk.url.request.impl.LocalUrl;
import com.qihoo360.newssdk.storage.prefs.PrefStore;
import com.qihoo360.newssdk.util.RsaEncryptor;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class LocationLoader {


    /**
     * Set from the enid field of the latest decrypted location payload; it keeps its previous
     * value when enc is missing or parsing fails.
     */
    public static String enId;

    public static void requestLocation(Context context, final NewsLoader.Callback callback) {
        LocalUrl requestUrl = new LocalUrl();
        new HttpGetFetcher(context, requestUrl, new HttpGetFetcher.FetchCallback(){

            @Override
            public void onFetched(Context context, long start, long end, RequestUrl requestUrl, String response, int code) {
                // Any parse or decrypt failure is swallowed here, so the callback below still
                // runs.
                try {
                    JSONObject obj = new JSONObject(response);
                    JSONObject data = obj.optJSONObject("data");
                    if (data != null) {
                        String enc = data.optString("enc");
                        if (!TextUtils.isEmpty(enc)) {
                            String decrypted = RsaEncryptor.decrypt(enc, "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCpAaTgAwYoyCGIsDSG4pnq0qD9+s7+U/alIZXNaf4Msq8lfF0km9Ji5EUseGLENM9VC4Q2RcINZrsPLEKdhwD8U/j5ZJ8CWfBm5lNvUzwGf45bOR9jjU7eTdRNGRozEJLhfNY28m49ctOOZpJysrnzQkq7DfCqjOl6SD6eduMDYwIDAQAB");
                            if (!TextUtils.isEmpty(decrypted)) {
                                PrefStore.setString(context, "request_location", decrypted, "news_sdk_location");
                            }
                            // Runs even when decrypted is empty; the JSONObject constructor then
                            // throws and the catch leaves enId unchanged.
                            enId = new JSONObject(decrypted).optString("enid");
                        }
                    }
                } catch (Exception e) {
                }

                // Called on success and failure alike with null data; only code tells them apart.
                if (callback != null) {
                    callback.onResponse(null, null, code);
                }

                // This debug-only path parses and decrypts the response again; a missing data
                // object throws inside this try and is ignored.
                if (NewsSDK.isDebug()) {
                    try {
                        JSONObject obj = new JSONObject(response);
                        JSONObject data = obj.optJSONObject("data");
                        String enc = data.optString("enc");
                        new StringBuilder("requestLocation responseStr :").append(RsaEncryptor.decrypt(enc, "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCpAaTgAwYoyCGIsDSG4pnq0qD9+s7+U/alIZXNaf4Msq8lfF0km9Ji5EUseGLENM9VC4Q2RcINZrsPLEKdhwD8U/j5ZJ8CWfBm5lNvUzwGf45bOR9jjU7eTdRNGRozEJLhfNY28m49ctOOZpJysrnzQkq7DfCqjOl6SD6eduMDYwIDAQAB"));
                    } catch (Exception e) {
                    }
                }
            }

        }).execute();
    }

    public static void requestCityList(Context context, final NewsLoader.Callback callback) {
        CityUrl requestUrl = new CityUrl();
        new HttpGetFetcher(context, requestUrl, new HttpGetFetcher.FetchCallback(){

            @Override
            public void onFetched(Context context, long start, long end, RequestUrl requestUrl, String response, int code) {
                NewsSDK.isDebug();
                // An empty response returns here before the callback, so the caller is not called
                // back at all.
                if(TextUtils.isEmpty(response)){
                    return;
                }
                try {
                    JSONObject rootObj = new JSONObject(response);
                    if (rootObj.optInt("errno") == 0) {
                        JSONObject data = rootObj.optJSONObject("data");
                        // A missing data object or city array gives null, so nothing is stored and
                        // any earlier city_list value stays.
                        JSONArray city = data != null ? data.optJSONArray("city") : null;
                        String cityList = city != null ? city.toString() : null;
                        if (!TextUtils.isEmpty(cityList)) {
                            PrefStore.setString(context, "city_list", cityList, "news_sdk_location");
                        }
                    }
                } catch (JSONException e) {
                }
                // Also reached on a parse failure or a nonzero errno, reporting only the code.
                if (callback != null) {
                    callback.onResponse(null, null, code);
                }
            }

        }).execute();
    }
}

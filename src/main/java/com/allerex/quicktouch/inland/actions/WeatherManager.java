/*
 * Builds forecast and city-search requests on one app-wide Volley queue and turns the JSON answers
 * into WeatherInfo objects and TextTriple lists. A forecast answer goes through WeatherRequest,
 * whose parse step reads the weather object, stores its raw JSON under the city code the answer
 * names and records the update time. Delivery then reaches the callback. loadWeather tries the
 * stored copy first, while refreshWeather always asks the server. A failed request hands the
 * callback the stored copy for the code it asked for, and both paths fill WeatherInfo through
 * parseWeather.
 */
package com.allerex.quicktouch.inland.actions;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.allerex.quicktouch.inland.actions2.WeatherLogic;
import com.allerex.quicktouch.inland.bean.ResourceInfo;
import com.allerex.quicktouch.inland.bean.TextTriple;
import com.allerex.quicktouch.inland.bean.WeatherInfo;
import com.calbevex.simpletools.common.pref.PrefUtils;
import com.calbevex.simpletools.common.util.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks the weather server (through Volley) for the weather of a city, of a position or of
 * wherever the server places this device, and searches its cities. The last good answer of each
 * city is kept in the prefs, so the panel can show it before a new one arrives.
 */
public final class WeatherManager {
    private static final String TAG = "WeatherManager";
    public static final String FORECAST_URL = "http://weather.example/weather/forecast";
    public static final String CITIES_URL = "http://weather.example/weather/cities";
    /**
     * The city code is appended to this prefix; code abc gives the key weather_json_abc.
     */
    private static final String CACHE_KEY = "weather_json_";

    /**
     * Made lazily by getInstance; only the first caller's context is used to build the queue.
     */
    private static WeatherManager instance;
    private final RequestQueue queue;

    public interface WeatherCallback {
        void onResponse(WeatherInfo weatherInfo);

        /** weatherInfo is the last stored answer for the city, or null. */
        void onErrorResponse(VolleyError error, WeatherInfo weatherInfo);
    }

    public interface CityCallback {
        /** Each city: first the region, second the name, third the code. */
        void onCitiesLoaded(List<TextTriple> result);

        void onCitiesFailed();
    }

    private WeatherManager(Context context) {
        // The queue holds the application context, not an activity passed in.
        queue = Volley.newRequestQueue(context.getApplicationContext());
    }

    /**
     * Synchronized so that two first calls cannot build two queues; context arguments on later
     * calls are ignored.
     */
    public static synchronized WeatherManager getInstance(Context context) {
        if (instance == null) {
            instance = new WeatherManager(context);
        }
        return instance;
    }

    /** The city the weather settings chose (or auto location found last). */
    public String getCityCode() {
        return WeatherLogic.getLocationNameCode();
    }

    /** The last good answer stored for this city, or null. */
    public WeatherInfo getWeatherFromDB(String cityCode) {
        // A city with no stored answer reads as the empty default and yields null.
        String json = PrefUtils.getString(CACHE_KEY + cityCode, "");
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            // Stored copies get status "200", the HTTP OK code, because no status is kept with
            // them.
            return parseWeather(new JSONObject(json), "200");
        } catch (JSONException e) {
            Logger.logException(TAG, e);
            return null;
        }
    }

    /** Weather of wherever the server places this device. */
    public void fetchWeather(WeatherCallback callback) {
        // Sends no city parameter, so the server picks the place; a good answer is still stored
        // under the city code it returns.
        queue.add(new WeatherRequest(FORECAST_URL, null, callback));
    }

    public void fetchWeatherByCoordinates(String latitude, String longitude, WeatherCallback callback) {
        // Uri.Builder encodes the values, so they are passed as given, for example
        // lat=31.2&lon=121.5.
        String url = Uri.parse(FORECAST_URL).buildUpon().appendQueryParameter("lat", latitude)
                .appendQueryParameter("lon", longitude).build().toString();
        queue.add(new WeatherRequest(url, null, callback));
    }

    /** With useCache, a stored answer is given at once; otherwise (or without one) the server is asked. */
    public void loadWeather(String cityCode, WeatherCallback callback, boolean useCache) {
        // With useCache false, the stored copy is not even read.
        WeatherInfo cached = useCache ? getWeatherFromDB(cityCode) : null;
        if (cached != null) {
            if (callback != null) {
                callback.onResponse(cached);
            }
            // No request is made once a stored copy exists, however old it is. With a null
            // callback nothing happens at all.
            return;
        }
        // Reached when useCache is false or nothing is stored for the city.
        refreshWeather(cityCode, callback);
    }

    /** Asks the server for this city; an empty code asks for wherever the server places this device. */
    public void refreshWeather(String cityCode, WeatherCallback callback) {
        // TextUtils.isEmpty treats null and "" alike.
        if (TextUtils.isEmpty(cityCode)) {
            fetchWeather(callback);
            return;
        }
        String url = Uri.parse(FORECAST_URL).buildUpon().appendQueryParameter("city", cityCode).build().toString();
        // The requested code travels with the request so that a failure can offer that city's
        // stored copy.
        queue.add(new WeatherRequest(url, cityCode, callback));
    }

    public void getCities(String name, final CityCallback callback) {
        // The typed name goes in q, encoded by the builder.
        String url = Uri.parse(CITIES_URL).buildUpon().appendQueryParameter("q", name).build().toString();
        queue.add(new StringRequest(url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                List<TextTriple> result = new ArrayList<TextTriple>();
                try {
                    // A missing cities array or a body that is not JSON throws and is reported as
                    // a failure. An empty array gives an empty result, and missing fields become
                    // "" through optString.
                    JSONArray cities = new JSONObject(response).getJSONArray("cities");
                    for (int i = 0; i < cities.length(); i++) {
                        JSONObject city = cities.getJSONObject(i);
                        TextTriple triple = new TextTriple();
                        triple.first = city.optString("region");
                        triple.second = city.optString("name");
                        triple.third = city.optString("code");
                        result.add(triple);
                    }
                } catch (JSONException e) {
                    Logger.logException(TAG, e);
                    // return keeps onCitiesLoaded from following, so the callback gets exactly one
                    // of its two calls.
                    callback.onCitiesFailed();
                    return;
                }
                callback.onCitiesLoaded(result);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network and HTTP errors both end here. callback must be non-null, as it is
                // called without a check.
                callback.onCitiesFailed();
            }
        }));
    }

    /**
     * Throws when location is missing or a forecast entry is not an object. Every other field
     * defaults to "" through optString, so a partial answer still yields a WeatherInfo.
     */
    static WeatherInfo parseWeather(JSONObject json, String status) throws JSONException {
        WeatherInfo info = new WeatherInfo();
        info.status = status;
        info.code = json.optString("weatherCode");
        info.iconUrl = json.optString("iconUrl");
        info.temperature = json.optString("temperature");
        info.humidity = json.optString("humidity");
        info.description = json.optString("description");
        info.windDirection = json.optString("windDirection");
        info.windPower = json.optString("windPower");
        info.airQuality = json.optString("airQuality");
        JSONObject uv = json.optJSONObject("uv");
        // info.uv is dereferenced, so a new WeatherInfo must already hold one; a missing uv object
        // gives an empty index.
        info.uv.index = uv == null ? "" : uv.optString("index");
        JSONObject location = json.getJSONObject("location");
        info.location = new WeatherInfo.Location();
        info.location.city = location.optString("city");
        info.location.cityCode = location.optString("cityCode");
        info.location.region = location.optString("region");
        JSONArray days = json.optJSONArray("forecasts");
        for (int i = 0; days != null && i < days.length(); i++) {
            JSONObject day = days.getJSONObject(i);
            ResourceInfo row = new ResourceInfo();
            // Status, date and day are packed comma-joined into label, so status S, date D and day
            // N give "S,D,N". High goes to extra, low to hint and the code to value.
            row.label = day.optString("status") + "," + day.optString("date") + "," + day.optString("day");
            row.extra = day.optString("high");
            row.hint = day.optString("low");
            row.value = day.optString("weatherCode");
            info.forecasts.add(row);
        }
        return info;
    }

    /** Parses the "weather" object of an answer; a good answer is stored for its city. */
    private final class WeatherRequest extends Request<WeatherInfo> {
        private final String cityCode;
        private final WeatherCallback callback;

        WeatherRequest(String url, final String cityCode, final WeatherCallback callback) {
            // The listener is built before the fields are assigned, so it captures the
            // constructor's final parameters instead.
            super(Method.GET, url, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    if (callback != null) {
                        // Looks up the stored copy under the code this request asked for, which
                        // may differ from the code a good answer would have been stored under.
                        callback.onErrorResponse(error, getWeatherFromDB(cityCode));
                    }
                }
            });
            this.cityCode = cityCode;
            this.callback = callback;
            // Volley's own response cache is off; the prefs copy is the only cache.
            setShouldCache(false);
        }

        @Override
        protected Response<WeatherInfo> parseNetworkResponse(NetworkResponse response) {
            try {
                // The charset comes from the Content-Type header, with UTF-8 as the fallback.
                String body = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
                JSONObject weather = new JSONObject(body).optJSONObject("weather");
                // An answer without a weather object stores nothing and sends the error listener a
                // ParseError.
                if (weather == null) {
                    return Response.error(new ParseError(response));
                }
                WeatherInfo info = parseWeather(weather, String.valueOf(response.statusCode));
                // Stored under the answer's own city code, not the requested one. The raw JSON is
                // kept so getWeatherFromDB can parse it again.
                PrefUtils.putString(CACHE_KEY + info.location.cityCode, weather.toString());
                // One timestamp shared by all cities, set on every good answer.
                PrefUtils.putLong("weather_last_time_update", System.currentTimeMillis());
                // Passes a null cache entry, in line with setShouldCache(false).
                return Response.success(info, null);
            } catch (Exception e) {
                // Any failure, a missing location included, reaches the error listener as a
                // ParseError.
                return Response.error(new ParseError(e));
            }
        }

        @Override
        protected void deliverResponse(WeatherInfo info) {
            // A null callback drops the answer, though it has already been stored.
            if (callback != null) {
                callback.onResponse(info);
            }
        }
    }
}

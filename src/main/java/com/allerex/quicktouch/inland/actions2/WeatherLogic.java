/*
 * Decides when weather shown through a Handler should be refreshed, and fetches it together with
 * the device location. refreshWeather compares the saved city code, the in-memory city code, the
 * last update time and the temperature unit, then either just sends message 101 or starts
 * requestWeather. requestWeather locates the device on a helper thread and asks WeatherManager for
 * weather by coordinates or without them. Its callbacks go to applyLocationAndNotify and
 * handleWeatherResponse, which save the city name and code through PrefUtils and send 101 or
 * 10003. currentCityCode and currentTempUnit are static, so all instances share them.
 */
package com.allerex.quicktouch.inland.actions2;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.android.volley.VolleyError;
import com.allerex.quicktouch.inland.actions.WeatherManager;
import com.allerex.quicktouch.inland.bean.KeyPair;
import com.allerex.quicktouch.inland.bean.WeatherInfo;
import com.calbevex.easytouch.EasyTouchService;
import com.calbevex.simpletools.common.pref.PrefUtils;
import com.calbevex.simpletools.common.util.DeviceUtils;
import com.calbevex.simpletools.common.util.Logger;

/**
 * 用于获取天气的逻辑，主要向handler发送消息，告诉界面什么时候重新获取天气
 * applyLocationAndNotify 用于更新地址（同时发送handler消息）
 *
 */
public final class WeatherLogic {
    //地址名称的键值（这里有英文名和数字码两种键值名）
    public static String locationNameCodeKey = "location_name_code";
    /**
     * Preference key for the readable city name, written by setLocationName.
     */
    public static String locationNameKey = "location_name";
    //天气数据的刷新间隔
    public static int updateIntervalMillis = 60 * 60 * 1000;
    /**
     * Preference key for the auto-location flag, read as true when nothing is stored.
     */
    public static String autoLocationKey = "is_auto_location";
    //当前的地址名称代码
    public static String currentCityCode = null;
    //当前的温度单位
    public static int currentTempUnit = 0;
    //主要用于向界面发送handler消息
    private Handler handler;
    /**
     * Context used for location lookups, the network check and WeatherManager.
     */
    private Context context;
    /**
     * Written by the locator thread in requestWeather and read after the join.
     */
    private boolean hasLocation;
    /**
     * Coordinates stay at 0 until a fix is read; the network listener may overwrite them later on
     * the main thread.
     */
    private double latitude = 0;
    private double longitude = 0;

    public WeatherLogic(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;
    }

    //获取定位的经纬度
    public boolean acquireLocation(Context context) {
        // Returns true only when a cached last-known fix was read. When GPS is enabled, only the
        // GPS cache is used, so an enabled GPS with no cached fix returns false without trying the
        // network. When GPS is off, it registers a network listener and also reads the network
        // cache.
        boolean result = false;

        final LocationManager locationManager = (LocationManager)
                context.getSystemService(Context.LOCATION_SERVICE);

        boolean isGPSEnabled = false;
        try {
            // A SecurityException here is logged and treated as GPS disabled, which sends control
            // to the network branch.
            isGPSEnabled = locationManager
                    .isProviderEnabled(LocationManager.GPS_PROVIDER);
        } catch (SecurityException e) {
            Logger.logException("StaggeredGridLayoutManager",e);
        }

        if (isGPSEnabled) {

            Location location = locationManager
                    .getLastKnownLocation(LocationManager.GPS_PROVIDER);
            if (location != null) {
                result = true;
                latitude = location.getLatitude();
                longitude = location.getLongitude();
                StringBuilder builder = new StringBuilder();
                builder.append("getCurrentLocation GPS_PROVIDER: latitude: ");
                builder.append(location.getLatitude());
                builder.append(" longitude: ");
                builder.append(location.getLongitude());
            }

        } else {
            // This check is outside any try, so a SecurityException from it or from the network
            // calls reaches the caller; requestWeather catches it.
            if (locationManager
                    .isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
                // Asks for network updates every 1000 ms with no minimum distance, delivered on
                // the main looper. The listener overwrites latitude and longitude once, then
                // unregisters itself, and never changes the returned result.
                locationManager.requestLocationUpdates(
                        LocationManager.NETWORK_PROVIDER, 1000, 0,
                        new LocationListener() {
                            @Override
                            public void onStatusChanged(String provider, int status,
                                                        Bundle extras) {
                            }

                            @Override
                            public void onProviderEnabled(String provider) {
                            }

                            @Override
                            public void onProviderDisabled(String provider) {
                            }

                            @Override
                            public void onLocationChanged(Location location) {
                                StringBuilder builder = new StringBuilder();
                                builder.append("getCurrentLocation onLocationChanged: latitude: ");
                                builder.append(location.getLatitude());
                                builder.append(" longitude: ");
                                builder.append(location.getLongitude());
                                latitude = location.getLatitude();
                                longitude = location.getLongitude();
                                locationManager.removeUpdates(this);
                                if (location != null) {
                                    new StringBuilder("Location changed : Lat: ").append(location.getLatitude())
                                            .append(" Lng: ").append(location.getLongitude());
                                }
                            }
                        }, Looper.getMainLooper());
                // Read right after the listener is registered. The listener's update arrives later
                // on the main looper, so only this cached fix decides the return value.
                Location location = locationManager
                        .getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                if (location != null) {
                    latitude = location.getLatitude();
                    longitude = location.getLongitude();
                    result = true;
                    StringBuilder builder = new StringBuilder();
                    builder.append("getCurrentLocation NETWORK_PROVIDER: latitude: ");
                    builder.append(location.getLatitude());
                    builder.append(" longitude: ");
                    builder.append(location.getLongitude());
                }
            }
        }

        return result;
    }


    /**
     * Defaults to true, so auto location counts as on until false is stored.
     */
    public static boolean isAutoLocation() {
        return PrefUtils.getBoolean(autoLocationKey, true);
    }

    public static void setAutoLocation(boolean b) {
        PrefUtils.putBoolean(autoLocationKey, b);
    }

    /**
     * Returns an empty string when no code is stored; refreshWeather takes that as having no
     * location yet.
     */
    public static String getLocationNameCode() {
        return PrefUtils.getString(locationNameCodeKey, "");
    }

    public static void setLocationNameCode(String str) {
        PrefUtils.putString(locationNameCodeKey, str);
    }

    /**
     * Also written by applyLocation and applyLocationAndNotify whenever a response carries a
     * non-null city.
     */
    public static void setLocationName(String name) {
        PrefUtils.putString(locationNameKey, name);
    }

    public static String getLocationName() {
        return PrefUtils.getString(locationNameKey, "");
    }

    /***
     * 1. 已有地址代码时：地址未变、未超过刷新间隔且非强制刷新时只刷新温度单位，否则通知刷新天气
     * 2. 否则在需要时重新定位并请求天气数据，更新地址
     * @param forceRefresh 是否强制刷新
     * @param dragHandler 刷新方式
     */
    public synchronized void refreshWeather(boolean forceRefresh, final int dragHandler) {
        // The path depends on dragHandler and the saved code. With dragHandler 0 and a saved code,
        // no request is made: 101 is sent only on a unit change, or whenever the city, staleness
        // or force flag calls for it. With dragHandler 0, a request starts only when no code is
        // saved, because a saved code always takes the first branch. With dragHandler 1, a request
        // starts when the data is stale or forced. Any other value does nothing.
        long time = System.currentTimeMillis();  //获取系统时间
        new StringBuilder("refreshWeather LocationLogic.currentCityCode = ").append(currentCityCode);
        new StringBuilder("refreshWeather LocationLogic.getLocationNameCode() = ").append(getLocationNameCode());
        new StringBuilder("refreshWeather currentTempUnit = ").append(currentTempUnit);
        new StringBuilder("refreshWeather WeatherUtils.getTempUnit() = ").append(PrefUtils.getInt("weather_temp_unit", 0));
        boolean needRefresh = isWeatherStale();   //第一次调用的时候返回的一直会是true
        if (dragHandler == 0 && !TextUtils.isEmpty(getLocationNameCode())) {
            //当前定位地址与上次定位地址相同，且当前间隔没超过刷新间隔，且当前非强制刷新，且当前定位地址非空 时，刷新温度单位
            if (getLocationNameCode().equals(currentCityCode) && needRefresh == false && forceRefresh == false && !TextUtils.isEmpty(currentCityCode)) {
                // The unit is copied into currentTempUnit only after sending, so with a null
                // handler the difference remains and is seen again on the next call.
                if (PrefUtils.getInt("weather_temp_unit", 0) != currentTempUnit && handler != null) {
                    handler.sendEmptyMessage(101);//刷新温度单位
                    currentTempUnit = PrefUtils.getInt("weather_temp_unit", 0);
                }
            } else {
                //当前定位地址与上次定位地址不相同。或者当前间隔超过刷新间隔。或者当前为强制刷新。或者当前定位地址为空
                if (handler != null) {
                    handler.sendEmptyMessage(101); //刷新天气数据
                    // currentCityCode is updated only when a handler exists, so with a null
                    // handler the next call takes this branch again.
                    currentCityCode = getLocationNameCode();       //获取当前的定位地址名称
                    EasyTouchService.isDefaultPanelShown = false;
                }

            }

        } else if ((dragHandler == 0 && ((TextUtils.isEmpty(getLocationNameCode())) || forceRefresh))
                || (dragHandler == 1 && (needRefresh || forceRefresh))) {
            // The time is stored before the request, so a failed request still counts as an
            // update, and isWeatherStale stays false for the next updateIntervalMillis.
            PrefUtils.putLong("weather_last_time_update", time);     //存储最后一次的更新时间
            //请求数据
            requestWeather(dragHandler, new WeatherManager.WeatherCallback() {
                @Override
                public void onResponse(WeatherInfo weatherInfo) {        //请求数据成功
                    applyLocationAndNotify(weatherInfo, dragHandler);    //这里主要是更新地址
                }

                @Override
                public void onErrorResponse(VolleyError error, WeatherInfo weatherInfo) {        //请求数据失败
                    new StringBuilder("onErrorResponse error = ").append(error.toString());
                    // A failed request still passes its WeatherInfo on; handleWeatherResponse uses
                    // it only if its status is "200".
                    handleWeatherResponse(weatherInfo, dragHandler);
                }
            });
        }
    }

    //请求天气的数据
    public void requestWeather(final int dragHandler, final WeatherManager.WeatherCallback callback) {
        // The outer thread keeps the caller from blocking on the join below. The inner thread does
        // the location lookup so the wait can be capped.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Thread t = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // A SecurityException from the location calls is caught here and
                            // counts as no location.
                            hasLocation = acquireLocation(context);
                        } catch (SecurityException e) {
                            hasLocation = false;
                            Logger.logException("StaggeredGridLayoutManager",e);
                        }
                    }
                });
                t.start();
                try {
                    // On timeout, the location fields are not used and the weather is fetched
                    // without coordinates.
                    t.join(5000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    Logger.logException("StaggeredGridLayoutManager",e);
                }
                // A locator still running after the wait counts as not located even if it later
                // sets hasLocation; a lookup that finishes after 6 seconds, for example, is
                // ignored.
                final boolean located = !t.isAlive() && hasLocation;
                // Without a network, dragHandler 1 gets failure message 10003 with arg1 -1 and no
                // fetch, and dragHandler -1 still fetches. Any other value, including 0, does
                // nothing, so its callback never fires.
                if (!DeviceUtils.isNetworkConnected(context)) {        //无网络的时候
                    if (dragHandler == 1) {
                        Message message = new Message();
                        message.what = 10003;
                        message.arg1 = -1;
                        handler.sendMessage(message);
                    } else if (dragHandler == -1) {
                        if (located) {      //获取定位坐标成功
                            WeatherManager.getInstance(context)
                                    .fetchWeatherByCoordinates(String.valueOf(latitude), String.valueOf(longitude), callback);
                        } else {        //如果定位失败
                            WeatherManager.getInstance(context).fetchWeather(callback);
                        }
                    }
                } else {
                    new StringBuilder("refreshWeather result = ").append(located);
                    new StringBuilder("refreshWeather String.valueOf(latitude) = ").append(String.valueOf(latitude));
                    new StringBuilder("refreshWeather String.valueOf(longitude) = ").append(String.valueOf(longitude));
                    if (located)    //如果定位处理成功
                        WeatherManager.getInstance(context).fetchWeatherByCoordinates(
                                String.valueOf(latitude),
                                String.valueOf(longitude), callback);
                    else//如果定位失败
                        WeatherManager.getInstance(context).fetchWeather(callback);
                }
            }
        }).start();
    }

    /**
     * 数据有效时更新地址并通知handler，否则交由handleWeatherResponse处理
     */
    public void applyLocationAndNotify(WeatherInfo weatherInfo, int dragHandler) {
        // Stores the city name and code, skipping null values so the earlier ones remain, and
        // turns auto location back on. dragHandler 1 then gets 10003 with arg1 0 and the KeyPair
        // in obj. Any other value gets 101, and currentCityCode is set to the new code, but only
        // when a handler exists. A null weatherInfo goes to handleWeatherResponse, which never
        // calls back here for null, so the two methods cannot loop.
        if (weatherInfo != null) {
            /*** 更新地址 **/
            KeyPair data = new KeyPair();
            // weatherInfo.location must be non-null, or this line throws NullPointerException.
            data.first = weatherInfo.location.city;
            data.second = weatherInfo.location.cityCode;

            new StringBuilder("refreshWeather location.city = ").append(data.first);
            new StringBuilder("refreshWeather location.cityCode = ").append(data.second);
            setAutoLocation(true);
            if (data.first != null)
                setLocationName(data.first);
            if (data.second != null)
                setLocationNameCode(data.second);
            if (dragHandler == 1) {     //发送地址更新消息
                // This path sends without a null check, so dragHandler 1 requires a non-null
                // handler.
                Message message = new Message();
                message.what = 10003;
                message.arg1 = 0;
                message.obj = data;
                handler.sendMessage(message);
            } else {
                if (handler != null) {
                    handler.sendEmptyMessage(101); //刷新天气数据
                    // currentCityCode can become null when the response has no code while the
                    // saved code keeps its old value; the next refreshWeather then finds them
                    // unequal and sends 101 again.
                    currentCityCode = data.second;       //获取当前的定位地址名称
                }
            }
        } else {
            handleWeatherResponse(weatherInfo, dragHandler);
        }
    }

    public void handleWeatherResponse(WeatherInfo weatherInfo, int dragHandler) {
        // Only a status of exactly "200" counts as success. With any other status, or a null info,
        // dragHandler 1 receives failure message 10003 with arg1 -1, and other values receive
        // nothing.
        if (weatherInfo != null && weatherInfo.status.equals("200")) {     //说明获得到城市名称代码
            applyLocationAndNotify(weatherInfo, dragHandler);
        } else if (dragHandler == 1) {        //说明此时的请求数据为空或者没获取到城市名称代码
            Message message = new Message();
            message.what = 10003;
            message.arg1 = -1;
            handler.sendMessage(message);
        }
    }

    /**
     * Saves the city name and code like applyLocationAndNotify, but sends no message and leaves
     * currentCityCode unchanged; info and info.location must be non-null.
     */
    public static void applyLocation(WeatherInfo info) {
        /*** 更新地址 **/
        com.allerex.quicktouch.inland.bean.KeyPair data = new com.allerex.quicktouch.inland.bean.KeyPair();
        data.first = info.location.city;
        data.second = info.location.cityCode;

        new StringBuilder("refreshWeather location.city = ").append(data.first);
        new StringBuilder("refreshWeather location.cityCode = ").append(data.second);
        setAutoLocation(true);
        if (data.first != null)
            setLocationName(data.first);
        if (data.second != null)
            setLocationNameCode(data.second);

    }

    /**
     * Stale means strictly more than updateIntervalMillis since the stored time. With the one-hour
     * default, a last update 3,600,000 ms ago is not stale and one 3,600,001 ms ago is. A missing
     * stored time reads as 0, so the data counts as stale.
     */
    public static boolean isWeatherStale() {
        long currentTime = System.currentTimeMillis();
        long lastTimeUpdate = PrefUtils.getLong("weather_last_time_update", 0);
        return (currentTime - lastTimeUpdate) > updateIntervalMillis;
    }
}

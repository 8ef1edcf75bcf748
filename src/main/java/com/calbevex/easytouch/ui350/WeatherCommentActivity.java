/*
 * Shows a weather panel as a system-level dialog over other apps, opened through showWeather,
 * which keeps the latest instance in a static field. On creation it reads cached weather from
 * WeatherManager's database. It binds that cache directly, or starts a network refresh with a
 * spinning location icon when the cache is missing, older than an hour or for another city.
 * Pull-to-refresh starts the same kind of request through WeatherLogic or WeatherManager, and
 * every result path ends in bindWeather. bindWeather fills the current-condition views and
 * installs a WeatherAdapter for up to six forecast days, or a placeholder adapter of dates when
 * there is no data. While shown, the dialog may turn off auto-rotation and asks for the floating
 * button to be hidden, undoing both on dismiss and stop.
 */
package com.calbevex.easytouch.ui350;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.umeng.analytics.MobclickAgent;
import com.allerex.quicktouch.inland.R;
import com.allerex.quicktouch.inland.actions.DeviceSettings;
import com.allerex.quicktouch.inland.actions.WeatherManager;
import com.allerex.quicktouch.inland.actions2.WeatherLogic;
import com.allerex.quicktouch.inland.bean.ResourceInfo;
import com.allerex.quicktouch.inland.bean.WeatherInfo;
import com.allerex.quicktouch.inland.cache.DateFormatUtils;
import com.allerex.quicktouch.inland.cache.ImageLoaderHelper;
import com.allerex.quicktouch.inland.cache.NetworkUtils;
import com.allerex.quicktouch.inland.cache.ResourceUtils;
import com.allerex.quicktouch.inland.ui.ListenHomeDialog;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.calbevex.easytouch.EasyTouchService;
import com.calbevex.simpletools.common.pref.PrefUtils;
import com.calbevex.simpletools.common.util.Logger;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

/**
 * 天气
 */
public class WeatherCommentActivity extends ListenHomeDialog implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {
    private SwipeRefreshLayout mSwipeRefresh;
    private LinearLayout mRainLayout;
    private LinearLayout mRainChartLayout;
    private TextView mTemperatureText;
    private TextView mCityText;
    private ImageView mWeatherIcon;
    private GridView mWeatherGrid;
    /**
     * Options for the large current-weather icon: disk cache only, so the bitmap is not held in
     * the memory cache, unlike mDayImageOptions for the forecast cells, which uses both.
     */
    private DisplayImageOptions mLocationImageOptions;
    private DisplayImageOptions mDayImageOptions;
    private TextView mHumidityText;
    private TextView mUvText;
    private TextView mRainText;
    private TextView mUpdateText;
    private ImageView mLocationIcon;
    /**
     * Replaced by a new adapter on every bindWeather call; onClick notifies it when the rain
     * notice is tapped.
     */
    private WeatherAdapter mForecastAdapter;
    /**
     * Context passed to showWeather; used for resources, broadcasts, image loading, analytics and
     * starting the settings screen, while getContext() is used for network checks and weekday
     * names.
     */
    private Context mActivityContext;
    private LinearLayout mAirQualityLayout;
    private LinearLayout mPm25Layout;
    private TextView mAirDescText;
    private TextView mAirQualityText;
    private TextView mWindText;
    private TextView mPm25Text;
    private View mAirQualityBar;
    private static String sDefaultText = "";
    /**
     * Millisecond timestamp copied from the weather_last_time_update preference just before each
     * bindWeather call; bindWeather measures the "updated ... ago" text against it.
     */
    private long mLastUpdateTime = 0;

    /**
     * One listener shared by the current icon and every forecast cell; it clears placeholder
     * backgrounds once a bitmap arrives.
     */
    private ImageLoadingListener mImageLoadingListener = new BackgroundClearListener();

    /**
     * Location argument from showWeather, handed to WeatherManager.refreshWeather on the first
     * load and on manual refresh when automatic location is off.
     */
    private String mLocationKey;

    /**
     * Set only when onCreate itself switched accelerometer rotation from 1 to 0, so dismiss turns
     * rotation back on only in that case.
     */
    private boolean mRestoreAutoRotate = false;

    private static boolean sAutoHidden = false;
    /**
     * Latest dialog created by showWeather; each call replaces it, and isWeatherVisible reads it.
     */
    static WeatherCommentActivity sInstance;

    /**
     * False both when no dialog has been created yet and when the latest one is no longer showing.
     */
    public static boolean isWeatherVisible() {
        return sInstance != null && sInstance.isShowing();
    }

    /**
     * Builds a fresh dialog on every call instead of reusing sInstance, so the cache check in
     * onCreate runs again each time the panel opens.
     */
    public static void showWeather(Context context, String arg) {
        sInstance = new WeatherCommentActivity(context, arg);
        sInstance.show();
    }

    /**
     * Used to post the delayed icon load in bindWeather mode 1 and passed to WeatherLogic on
     * refresh; its own handleMessage does nothing with messages.
     */
    private Handler mUiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
        }
    };

    /**
     * Private, so showWeather is the entry point; the dialog theme is looked up at run time by the
     * style resource name WeatherDialog.
     */
    private WeatherCommentActivity(Context context, String locationArg) {
        super(context, ResourceUtils.getIdentifier(context, "style", "WeatherDialog"));
        this.mLocationKey = locationArg;
        mActivityContext = context;
    }

    /**
     * Order matters here: views are looked up before the image options and the cache check, and
     * bindWeather may run synchronously at the end, so every field it touches must already be
     * assigned by then.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The returned instance is not kept; the call comes before the static isShowWhenScreenOff
        // query.
        DeviceSettings.getInstance();
        // Both window types make the dialog a system window that does not need an activity;
        // TYPE_SYSTEM_ERROR is used when the show-when-screen-off setting is on.
        if (DeviceSettings.isShowWhenScreenOff()) {
            getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ERROR);
        } else {
            getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        }
        // 判断是否打开重力感应
        try {
            // Only a stored value of 1 is changed to 0; if the setting is missing, the exception
            // is logged, rotation is left alone and mRestoreAutoRotate stays false.
            if (Settings.System.getInt(mActivityContext.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION) == 1) {
                mRestoreAutoRotate = true;
                Settings.System.putInt(mActivityContext.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0);
            }
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
            Logger.logException("WeatherCommentActivity", e);
        }

        setContentView(R.layout.activity_weather_comment);
        // 设置预报列表视图
        mWeatherGrid = (GridView) findViewById(R.id.gv_weather);
        // 下雨叹号
        mRainLayout = (LinearLayout) findViewById(R.id.ll_rain);
        // 雨势
        mRainChartLayout = (LinearLayout) findViewById(R.id.ll_rain_chart);
        // location icon
        mLocationIcon = (ImageView) findViewById(R.id.iv_weather_location);
        // goto setting
        findViewById(R.id.iv_setting).setOnClickListener(this);
        // 展示本次刷新数据刷新时间
        mUpdateText = (TextView) findViewById(R.id.tv_update);
        // 温度
        mTemperatureText = (TextView) findViewById(R.id.tv_temperature);
        // 城市
        mCityText = (TextView) findViewById(R.id.tv_city);
        // uv 指数
        mUvText = (TextView) findViewById(R.id.tv_uv);
        // 下雨概率
        mRainText = (TextView) findViewById(R.id.tv_rain);
        // 湿度
        mHumidityText = (TextView) findViewById(R.id.tv_humidity);
        // 风
        mWindText = (TextView) findViewById(R.id.tv_wind);
        // 天气描述
        mAirDescText = (TextView) findViewById(R.id.tv_air_dsc);
        // 用户点击了叹号
        mRainLayout.setOnClickListener(this);
        // 下拉刷新
        mSwipeRefresh = (SwipeRefreshLayout) findViewById(R.id.id_swipe_ly);

        mAirQualityLayout = (LinearLayout) findViewById(R.id.ll_air_quality);
        mPm25Layout = (LinearLayout) findViewById(R.id.ll_air_quality_pm25);
        mAirQualityText = (TextView) findViewById(R.id.tv_air_quality);
        mPm25Text = (TextView) findViewById(R.id.tv_pm25);
        mAirQualityBar = findViewById(R.id.view_air_quality);

        // 设置默认天气
        mWeatherIcon = (ImageView) findViewById(R.id.iv_weather);
        // 设置刷新动画颜色
        if ("samsung".equalsIgnoreCase(android.os.Build.BRAND) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && Build.VERSION.SDK_INT<23) {
        	// Samsung devices on API 21 and 22 get a separate swipe colour; every other device
        	// uses the app's primary colour.
        	mSwipeRefresh.setColorSchemeResources(R.color.weather_color_swipe);
        } else {
        	mSwipeRefresh.setColorSchemeResources(R.color.client_colorPrimary);
        }
        mSwipeRefresh.setSize(SwipeRefreshLayout.DEFAULT);
        mSwipeRefresh.setOnRefreshListener(this);
        // 设置默认城市信息
        mCityText.setText(R.string.position_in);
        // 当前天气图片
        DisplayImageOptions.Builder carOptionsBuilder = new DisplayImageOptions.Builder();
        // Empty and failed URIs fall back to the bundled icon_weather drawable, the same image the
        // placeholder adapter shows.
        carOptionsBuilder.showImageForEmptyUri(R.drawable.icon_weather);
        carOptionsBuilder.showImageOnFail(R.drawable.icon_weather);
        DisplayImageOptions.Builder carDisplayerBuilder = carOptionsBuilder.displayer(new SimpleBitmapDisplayer());
        // Memory cache off, disk cache on: the large icon is fetched from disk on reload rather
        // than kept in RAM.
        carDisplayerBuilder.cacheInMemory(false);
        carDisplayerBuilder.cacheOnDisk(true);
        // RGB_565 drops the alpha channel and uses two bytes per pixel instead of four.
        mLocationImageOptions = carDisplayerBuilder.bitmapConfig(Bitmap.Config.RGB_565).build();
        // 预报图片
        DisplayImageOptions.Builder dayOptionsBuilder = new DisplayImageOptions.Builder();
        dayOptionsBuilder.showImageForEmptyUri(R.drawable.icon_weather);
        dayOptionsBuilder.showImageOnFail(R.drawable.icon_weather);
        DisplayImageOptions.Builder dayDisplayerBuilder = dayOptionsBuilder.displayer(new SimpleBitmapDisplayer());
        dayDisplayerBuilder.cacheInMemory(true);
        dayDisplayerBuilder.cacheOnDisk(true);
        mDayImageOptions = dayDisplayerBuilder.bitmapConfig(Bitmap.Config.RGB_565).build();
        // The city code selects which cached WeatherInfo is read; weather keeps this pre-refresh
        // value and is reused as the fallback inside the first-load callbacks below.
        String cityCode = com.allerex.quicktouch.inland.actions.WeatherManager.getInstance(mActivityContext).getCityCode();
        WeatherInfo weather = com.allerex.quicktouch.inland.actions.WeatherManager.getInstance(mActivityContext).getWeatherFromDB(cityCode);
        long lastUpdateTime = PrefUtils.getLong("weather_last_time_update",
                0L);

        // A refresh is needed when no update was ever stored, the last one is more than 3,600,000
        // ms (one hour) old, the cache lacks a location, or its city code differs from
        // WeatherLogic's current code. The third test must stay before the fourth because it
        // catches a null location. A null weather skips both location tests. Example: stored at
        // 13:00, now 14:30 gives 5,400,000 ms, so it refreshes.
        if (lastUpdateTime == 0
                || (System.currentTimeMillis() - PrefUtils.getLong(
                        "weather_last_time_update", 0L)) > 1 * 60 * 60 * 1000
                || (weather != null && weather.location == null)
                || (weather != null && !weather.location.cityCode.equals(WeatherLogic
                        .getLocationNameCode()))) {
            // 启动动画
            final Animation operatingAnim = AnimationUtils.loadAnimation(
                    mActivityContext, R.anim.refresh_rotating);
            // The rotating animation on the location icon marks loading; bindWeather stops it and
            // restores the location image when it binds non-null data.
            LinearInterpolator lin = new LinearInterpolator();
            operatingAnim.setInterpolator(lin);
            mCityText.setText(mActivityContext.getResources().getString(
                    R.string.position_in));
            mLocationIcon.setImageResource(R.drawable.icon_weather_refresh);
            mLocationIcon.startAnimation(operatingAnim);
            final long s = System.currentTimeMillis();
            WeatherManager.getInstance(mActivityContext).refreshWeather(mLocationKey,
                    new WeatherManager.WeatherCallback() {
                        @Override
                        public void onResponse(WeatherInfo weatherForecast) {
                            // Read after the response, so the age text uses whatever timestamp the
                            // refresh left in preferences.
                            mLastUpdateTime = PrefUtils.getLong(
                                    "weather_last_time_update", 0L);
                            // Only status 200 counts as success. Any other status, or a null
                            // result, sets position_error, binds the weather read before the
                            // request (which may itself be null) and shows a server-error toast.
                            // bindWeather then overwrites the city text if that cached data has a
                            // location.
                            if (weatherForecast != null
                                    && weatherForecast.status.equals("200")) {
                                bindWeather(weatherForecast, 2);
                            } else {
                                if (weatherForecast != null
                                        && weatherForecast.status.equals("500")) {
                                }
                                mCityText.setText(R.string.position_error);
                                bindWeather(weather, 2);
                                Toast toast = Toast.makeText(mActivityContext,
                                        R.string.toast_server_error,
                                        Toast.LENGTH_LONG);
                                toast.setGravity(Gravity.BOTTOM, 0, 10);
                                toast.show();
                            }
                            String json = "success";
                            long f = System.currentTimeMillis();
                            json += (f - s);
                        }

                        // The error callback still receives a WeatherInfo, and a 200 status in it
                        // is bound as success. The toast here depends only on connectivity:
                        // offline gives the network-error message, otherwise the server-error one.
                        @Override
                        public void onErrorResponse(VolleyError error,
                                WeatherInfo weatherForecast) {
                            String json = "falie";
                            long f = System.currentTimeMillis();
                            json += (f - s);

                            mLastUpdateTime = PrefUtils.getLong(
                                    "weather_last_time_update", 0L);
                            if (weatherForecast != null
                                    && weatherForecast.status.equals("200")) {
                                bindWeather(weatherForecast, 2);
                            } else {
                                if (weatherForecast != null
                                        && weatherForecast.status.equals("500")) {
                                }
                                mCityText.setText(R.string.position_error);
                                bindWeather(weather, 2);
                            }
                            if (!NetworkUtils.isNetworkAvailable(getContext())) {
                                Toast toast = Toast
                                        .makeText(
                                                mActivityContext,
                                                R.string.load_theme_edit_icon_network_error,
                                                Toast.LENGTH_LONG);
                                toast.setGravity(Gravity.BOTTOM, 0, 10);
                                toast.show();

                            } else {
                                Toast toast = Toast.makeText(mActivityContext,
                                        R.string.toast_server_error,
                                        Toast.LENGTH_LONG);
                                toast.setGravity(Gravity.BOTTOM, 0, 10);
                                toast.show();
                            }
                        }
                    });
        } else {
            // Fresh cache: it is bound without any network request; a null or non-200 cache binds
            // the placeholder forecast instead.
            mLastUpdateTime = PrefUtils.getLong("weather_last_time_update", 0L);
            if (weather != null && weather.status.equals("200")) {
                bindWeather(weather, 2);
            } else {
                if (weather != null && weather.status.equals("500")) {
                }
                mCityText.setText(R.string.position_error);
                bindWeather(null, 2);
            }

            // The network-error toast appears when offline, or when no cached weather exists, even
            // though no request was made on this path.
            if (!NetworkUtils.isNetworkAvailable(getContext()) || weather == null) {
                Toast toast = Toast.makeText(mActivityContext,
                        R.string.load_theme_edit_icon_network_error,
                        Toast.LENGTH_LONG);
                toast.setGravity(Gravity.BOTTOM, 0, 10);
                toast.show();
            }

        }

    }

    /**
     * Fills the panel from forecastInfo or, when it is null, installs a placeholder adapter of six
     * weekday names and dates without touching the current-condition texts. Mode 1, used by manual
     * refresh, delays the main icon load by 500 ms through mUiHandler; mode 2, used by onCreate,
     * loads it at once. Callers set mLastUpdateTime first, since the age text is computed from it.
     */
    private void bindWeather(final WeatherInfo forecastInfo, int mode) {
        if (null != forecastInfo) {
            // Age bands use integer division, so the number is rounded down. Example: 150,000 ms
            // is past one minute and under one hour, so num = 150000 / 60000 = 2 and the text
            // reads update_just + 2 + update_just_min. A negative age, as when the clock moved
            // back, blanks the text; ages of 360 days or more match no band and leave the previous
            // text.
            long curlastTime = System.currentTimeMillis()
                    - mLastUpdateTime;
            if (curlastTime < 0) {
                mUpdateText.setText("");
            } else if (curlastTime < 1000 * 60) {
                mUpdateText.setText(R.string.update_just_now);
            } else if (curlastTime < 1000 * 60 * 60) {
                long num = curlastTime / (1000 * 60);
                mUpdateText.setText(getContext().getResources().getString(
                        R.string.update_just)
                        + num
                        + getContext().getResources()
                                .getString(R.string.update_just_min));
            } else if (curlastTime < 1000 * 60 * 60 * 24) {
                long num = curlastTime / (1000 * 60 * 60);
                mUpdateText.setText(getContext().getResources().getString(
                        R.string.update_just)
                        + num
                        + getContext().getResources().getString(
                                R.string.update_just_hour));
            } else if (curlastTime < 1000L * 60 * 60 * 24 * 30) {
                long num = curlastTime / (1000L * 60 * 60 * 24);
                mUpdateText.setText(getContext().getResources().getString(
                        R.string.update_just)
                        + num
                        + getContext().getResources().getString(
                                R.string.update_just_day));
            } else if (curlastTime < 1000L * 60 * 60 * 24 * 30 * 12) {
                // The 1000L literal makes this arithmetic long; in int, 1000 * 60 * 60 * 24 * 30 =
                // 2,592,000,000 would exceed 2,147,483,647. Example: an age of 75 days gives num =
                // 75 / 30 = 2 months.
                long num = curlastTime / (1000L * 60 * 60 * 24 * 30);
                mUpdateText.setText(getContext().getResources().getString(
                        R.string.update_just)
                        + num
                        + getContext().getResources().getString(
                                R.string.update_just_month));
            }

            // 默认下雨详情不显示,显示预报页面
            mRainChartLayout.setVisibility(View.GONE);
            mWeatherGrid.setVisibility(View.VISIBLE);
            mRainLayout.setVisibility(View.INVISIBLE);
            // The city text is only replaced when forecastInfo has a location.
            if (null != forecastInfo.location) {
                mCityText.setText(forecastInfo.location.city);
            }

            // 加载信息
            if (!forecastInfo.temperature.equals("")
                    && !forecastInfo.temperature.equals("null")) {
                // 温度来判断
                if (PrefUtils.getInt("weather_temp_unit", 0) == 1) {
                    // Unit preference 1 means Fahrenheit: the Celsius string is parsed and
                    // converted with F = C * 1.8 + 32, truncated by the int cast. Example: 25
                    // gives 77.0 and shows 77°F, and 23.5 gives 74.3 and shows 74°F. Any other
                    // preference shows the raw string with °C. An empty or literal "null"
                    // temperature leaves the previous text.
                    float b = Float
                            .valueOf(forecastInfo.temperature);
                    int value = (int) (b * 1.8f + 32);
                    mTemperatureText.setText(value + "°F");
                } else {
                    mTemperatureText.setText(forecastInfo.temperature
                            + "°C");
                }
            }
            // Copied as given; forecastInfo.uv is dereferenced without a check, so the data must
            // carry a uv object.
            mAirDescText.setText(forecastInfo.description);
            mHumidityText.setText(forecastInfo.humidity);
            mUvText.setText(forecastInfo.uv.index);

            //空气质量解析
            if(TextUtils.isEmpty(forecastInfo.airQuality)){
                // No air-quality string hides the whole air-quality block.
                mAirQualityLayout.setVisibility(View.GONE);
            }else {
                // 解析失败时跳过空气质量的其余设置
                airQuality: {
                    // airQuality is comma-separated: the first part is the PM2.5 number and the
                    // second the label for mAirQualityText. A first part that is not an integer
                    // hides the block and breaks out of this labelled block, skipping the colour
                    // bands. Example: 75,Good gives pm25 = 75, shows PM2.5:75 and falls in the 50
                    // to 99 band, weather_color_2.
                    Integer pm25 = null;
                    try {
                        pm25= Integer.valueOf(forecastInfo.airQuality.split(",")[0]);
                    }catch (NumberFormatException e){
                        e.printStackTrace();
                        mAirQualityLayout.setVisibility(View.GONE);
                        Logger.logException("WeatherCommentActivity",e);
                        break airQuality;
                    }
                    // A negative value marks a failed fetch and hides the block; it matches no
                    // colour band below. A value of 0 shows the block but also matches no band, so
                    // the colours from the previous bind stay.
                    if(pm25 < 0){
                        //天气空气质量获取失败
                        mAirQualityLayout.setVisibility(View.GONE);
                    }else{
                        mAirQualityLayout.setVisibility(View.VISIBLE);
                        mAirQualityText.setText(forecastInfo.airQuality.split(",")[1]);
                        mPm25Text.setText("PM2.5:"+forecastInfo.airQuality.split(",")[0]);
                    }
                    // Bands, each with an inclusive lower bound: 1 to 49 colour 1, 50 to 99 colour
                    // 2, 100 to 149 colour 3, 150 to 199 colour 4, 200 to 299 colour 5, and 300
                    // and above colour 6. Both texts and the bar share the band's colour.
                    if (pm25 < 50 && pm25 > 0){
                        mPm25Text.setTextColor(getContext().getResources().getColor(R.color.weather_color_1));
                        mAirQualityText.setTextColor(getContext().getResources().getColor(R.color.weather_color_1));
                        mAirQualityBar.setBackgroundResource(R.color.weather_color_1);
                    }else if (pm25 < 100 && pm25 >= 50){
                        mPm25Text.setTextColor(getContext().getResources().getColor(R.color.weather_color_2));
                        mAirQualityText.setTextColor(getContext().getResources().getColor(R.color.weather_color_2));
                        mAirQualityBar.setBackgroundResource(R.color.weather_color_2);
                    }else if (pm25 < 150 && pm25 >= 100){
                        mPm25Text.setTextColor(getContext().getResources().getColor(R.color.weather_color_3));
                        mAirQualityText.setTextColor(getContext().getResources().getColor(R.color.weather_color_3));
                        mAirQualityBar.setBackgroundResource(R.color.weather_color_3);
                    }else if (pm25 < 200 && pm25 >= 150){
                        mPm25Text.setTextColor(getContext().getResources().getColor(R.color.weather_color_4));
                        mAirQualityText.setTextColor(getContext().getResources().getColor(R.color.weather_color_4));
                        mAirQualityBar.setBackgroundResource(R.color.weather_color_4);
                    }else if (pm25 < 300 && pm25 >= 200){
                        mPm25Text.setTextColor(getContext().getResources().getColor(R.color.weather_color_5));
                        mAirQualityText.setTextColor(getContext().getResources().getColor(R.color.weather_color_5));
                        mAirQualityBar.setBackgroundResource(R.color.weather_color_5);
                    }else if (pm25 >= 300){
                        mPm25Text.setTextColor(getContext().getResources().getColor(R.color.weather_color_6));
                        mAirQualityText.setTextColor(getContext().getResources().getColor(R.color.weather_color_6));
                        mAirQualityBar.setBackgroundResource(R.color.weather_color_6);
                    }
                }
            }
            //设置location
            if (WeatherLogic.isAutoLocation()) {
                mLocationIcon.setImageResource(R.drawable.icon_weather_location);
                mLocationIcon.setVisibility(View.VISIBLE);
            } else {
                mLocationIcon.setVisibility(View.INVISIBLE);
            }
            // Runs after the visibility choice, so even a hidden icon has its spin stopped; the
            // refresh image set by onCreate or onRefresh is replaced with the location image.
            if (null != mLocationIcon
                    && null != mLocationIcon.getAnimation()) {
                mLocationIcon.clearAnimation();
                mLocationIcon
                        .setImageResource(R.drawable.icon_weather_location);
            }
            // Direction and power are joined with a single space.
            mWindText.setText(forecastInfo.windDirection + " "
                    + forecastInfo.windPower);
            // 设置预报列表显示
            mForecastAdapter = new WeatherAdapter(forecastInfo,
                    forecastInfo.forecasts);
            // The new adapter shows at most six entries of forecastInfo.forecasts, as capped by
            // getCount.
            mWeatherGrid.setAdapter(mForecastAdapter);
            // The icon URL is iconUrl followed by the condition code and .png; mode 1 posts the
            // load 500 ms later on mUiHandler, and any other mode loads it immediately.
            if (mode == 1) {
                mUiHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // 修改天气状态图片
                        ImageLoaderHelper.getInstance(mActivityContext).displayImage(forecastInfo.iconUrl
                                + forecastInfo.code + ".png",
                                mWeatherIcon, mLocationImageOptions,
                                mImageLoadingListener);
                    }
                }, 500);
            } else {
                ImageLoaderHelper.getInstance(mActivityContext).displayImage(forecastInfo.iconUrl
                        + forecastInfo.code + ".png", mWeatherIcon,
                        mLocationImageOptions, mImageLoadingListener);
            }
        } else {

            // No data: the location icon is hidden and the grid gets placeholders, while the
            // temperature, city and other texts keep whatever they held before.
            mLocationIcon.setVisibility(View.INVISIBLE);
            // 设置预报列表视图
            mWeatherGrid.setVisibility(View.VISIBLE);
            // 设置预报列表显示
            List<String> weekdays = new ArrayList<String>();
            List<String> dates = new ArrayList<String>();
            Context context = getContext();
            // Six consecutive days from today, each step adding one DAY_OF_YEAR; Calendar carries
            // the step across month and year ends.
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(new Date());
            Date date0 = calendar.getTime();
            calendar.add(Calendar.DAY_OF_YEAR, 1);
            Date date1 = calendar.getTime();
            calendar.add(Calendar.DAY_OF_YEAR, 1);
            Date date2 = calendar.getTime();
            calendar.add(Calendar.DAY_OF_YEAR, 1);
            Date date3 = calendar.getTime();
            calendar.add(Calendar.DAY_OF_YEAR, 1);
            Date date4 = calendar.getTime();
            calendar.add(Calendar.DAY_OF_YEAR, 1);
            Date date5 = calendar.getTime();
            String today = DateFormatUtils.getWeekdayName(context, date0);
            String tomorrow = DateFormatUtils.getWeekdayName(context, date1);
            String lastTomorrow = DateFormatUtils.getWeekdayName(context, date2);
            String doubleLastTomorrow = DateFormatUtils.getWeekdayName(context, date3);
            String firstWeekday = DateFormatUtils.getWeekdayName(context, date4);
            String secondWeekday = DateFormatUtils.getWeekdayName(context, date5);
            weekdays.add(today);
            weekdays.add(tomorrow);
            weekdays.add(lastTomorrow);
            weekdays.add(doubleLastTomorrow);
            weekdays.add(firstWeekday);
            weekdays.add(secondWeekday);
            System.out.println(weekdays.toString());

            // The same six days are rebuilt from a new "now" for the month-day strings, so dates
            // line up with weekdays by index.
            calendar.setTime(new Date());
            Date firstDate = calendar.getTime();
            calendar.add(Calendar.DAY_OF_YEAR, 1);
            Date secondDate = calendar.getTime();
            calendar.add(Calendar.DAY_OF_YEAR, 1);
            Date thirdDate = calendar.getTime();
            calendar.add(Calendar.DAY_OF_YEAR, 1);
            Date fourthDate = calendar.getTime();
            calendar.add(Calendar.DAY_OF_YEAR, 1);
            Date fifthDate = calendar.getTime();
            calendar.add(Calendar.DAY_OF_YEAR, 1);
            Date sixthDate = calendar.getTime();
            String firstDateStr = DateFormatUtils.formatMonthDay(firstDate);
            String secondDateStr = DateFormatUtils.formatMonthDay(secondDate);
            String thirdDateStr = DateFormatUtils.formatMonthDay(thirdDate);
            String fourthDateStr = DateFormatUtils.formatMonthDay(fourthDate);
            String fifthDateStr = DateFormatUtils.formatMonthDay(fifthDate);
            String sixthDateStr = DateFormatUtils.formatMonthDay(sixthDate);
            dates.add(firstDateStr);
            dates.add(secondDateStr);
            dates.add(thirdDateStr);
            dates.add(fourthDateStr);
            dates.add(fifthDateStr);
            dates.add(sixthDateStr);
            System.out.println(dates.toString());
            // The two-list constructor leaves mForecast null, which puts the adapter in
            // placeholder mode.
            mForecastAdapter = new WeatherAdapter(weekdays, dates);
            mWeatherGrid.setAdapter(mForecastAdapter);
        }
    }
    
    @Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.iv_setting:
                // FLAG_ACTIVITY_NEW_TASK lets startActivity work from a non-activity context such
                // as a service; the panel is then dismissed, which also restores rotation if it
                // was turned off.
                Intent settingActivty = new Intent(mActivityContext,
                        WeatherSettingActivity.class);
                settingActivty.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mActivityContext.startActivity(settingActivty);
            dismiss();
            break;
		// Tapping the rain notice returns to the forecast grid and redraws it; mForecastAdapter
		// must already have been set by an earlier bindWeather.
		case R.id.ll_rain:
			// 展示预报列表
			mWeatherGrid.setVisibility(View.VISIBLE);
			mRainLayout.setVisibility(View.INVISIBLE);
			mForecastAdapter.notifyDataSetChanged();
			break;
		default:
			break;
		}

	}

    /**
     * Back dismisses the panel and is reported as handled; every other key goes to the base
     * handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean dealed = false;
        switch (keyCode) {
        case KeyEvent.KEYCODE_BACK:
            dismiss();
            dealed = true;
            break;
        }
        return dealed ? dealed : super.onKeyDown(keyCode, event);
    }

	/**
	 * Records a manual_refresh analytics event, shows the loading state, then requests weather:
	 * through WeatherLogic with -1 when automatic location is on, otherwise through WeatherManager
	 * with mLocationKey. All four callbacks stop the spin, reread the preference timestamp, bind
	 * with mode 1 and end the swipe spinner.
	 */
	@Override
	public void onRefresh() {
		// 统计手动刷新
		HashMap<String,String> stat = new HashMap<String,String>();
		stat.put("type", "manual_refresh");
		MobclickAgent.onEvent(mActivityContext, "weather_panel",stat);
		final Animation operatingAnim = AnimationUtils.loadAnimation(mActivityContext, R.anim.refresh_rotating);
		LinearInterpolator lin = new LinearInterpolator();
		operatingAnim.setInterpolator(lin);
		//设置默认显示信息
		mCityText.setText(mActivityContext.getResources().getString(R.string.position_in));
		// Made visible even if an earlier bind hid it, so the spin is seen in both location modes.
		mLocationIcon.setVisibility(View.VISIBLE);
		mLocationIcon.setImageResource(R.drawable.icon_weather_refresh);
		mLocationIcon.startAnimation(operatingAnim);
		//获得天气的数据
		if (WeatherLogic.isAutoLocation()) {
			WeatherLogic weatherLogic = new WeatherLogic(getContext(),
					mUiHandler);
			weatherLogic.requestWeather(-1,
					new WeatherManager.WeatherCallback() {
						@Override
						public void onResponse(WeatherInfo weatherInfo) {
							// applyLocation runs before anything is bound, and the cache is read
							// after it, so the fallback reads the entry for whichever city code is
							// current after that call.
							WeatherLogic.applyLocation(weatherInfo);
							if (null != mLocationIcon
									&& null != mLocationIcon.getAnimation()) {
								mLocationIcon.clearAnimation();
								mLocationIcon
										.setImageResource(R.drawable.icon_weather_location);
							}
							String cityCode = com.allerex.quicktouch.inland.actions.WeatherManager.getInstance(
									mActivityContext).getCityCode();
							WeatherInfo weather = com.allerex.quicktouch.inland.actions.WeatherManager.getInstance(
									mActivityContext)
									.getWeatherFromDB(cityCode);
							mLastUpdateTime = PrefUtils.getLong(
									"weather_last_time_update", 0L);
							if (weatherInfo != null
									&& weatherInfo.status.equals("200")) {
								bindWeather(weatherInfo, 1);
							} else {
								if (weatherInfo != null
										&& weatherInfo.status.equals("500")) {
								}
								mCityText.setText(R.string.position_error);
								bindWeather(weather, 1);
								Toast toast = Toast.makeText(mActivityContext,
										R.string.toast_server_error,
										Toast.LENGTH_LONG);
								toast.setGravity(Gravity.BOTTOM, 0, 10);
								toast.show();
							}
							// 停止刷新
							mSwipeRefresh.setRefreshing(false);
						}

						@Override
						public void onErrorResponse(VolleyError error,
								WeatherInfo weatherInfo) {
							if (null != mLocationIcon
									&& null != mLocationIcon.getAnimation()) {
								mLocationIcon.clearAnimation();
								mLocationIcon
										.setImageResource(R.drawable.icon_weather_location);
							}
							mLastUpdateTime = PrefUtils.getLong(
									"weather_last_time_update", 0L);
							if (weatherInfo != null
									&& weatherInfo.status.equals("200")) {
								bindWeather(weatherInfo, 1);
							} else {
								if (weatherInfo != null
										&& weatherInfo.status.equals("500")) {
								}
								mCityText.setText(R.string.position_error);
								// Unlike the success callback, an error without 200 data binds the
								// placeholder grid rather than the cached weather.
								bindWeather(null, 1);
							}
							// 停止刷新
							mSwipeRefresh.setRefreshing(false);
							// The toast choice depends only on connectivity, not on whether any
							// data was bound.
							if (!NetworkUtils.isNetworkAvailable(getContext())) {
								Toast toast = Toast
										.makeText(
												mActivityContext,
												R.string.load_theme_edit_icon_network_error,
												Toast.LENGTH_LONG);
								toast.setGravity(Gravity.BOTTOM, 0, 10);
								toast.show();

							} else {
								Toast toast = Toast.makeText(mActivityContext,
										R.string.toast_server_error,
										Toast.LENGTH_LONG);
								toast.setGravity(Gravity.BOTTOM, 0, 10);
								toast.show();
							}
						}
					});

		} else {
			// 不自动获得定位信息
			WeatherManager.getInstance(mActivityContext).refreshWeather(mLocationKey,
					new WeatherManager.WeatherCallback() {

						// The manual-location callbacks mirror the automatic ones, except that no
						// location is applied before the cache is read.
						@Override
						public void onResponse(WeatherInfo weatherInfo) {
							if (null != mLocationIcon
									&& null != mLocationIcon.getAnimation()) {
								mLocationIcon.clearAnimation();
								mLocationIcon
										.setImageResource(R.drawable.icon_weather_location);
							}
							String cityCode = com.allerex.quicktouch.inland.actions.WeatherManager.getInstance(
									mActivityContext).getCityCode();
							WeatherInfo weather = com.allerex.quicktouch.inland.actions.WeatherManager.getInstance(
									mActivityContext)
									.getWeatherFromDB(cityCode);
							mLastUpdateTime = PrefUtils.getLong(
									"weather_last_time_update", 0L);
							if (weatherInfo != null
									&& weatherInfo.status.equals("200")) {
								bindWeather(weatherInfo, 1);
							} else {
								if (weatherInfo != null
										&& weatherInfo.status.equals("500")) {
								}
								mCityText.setText(R.string.position_error);
								bindWeather(weather, 1);
								Toast toast = Toast.makeText(mActivityContext,
										R.string.toast_server_error,
										Toast.LENGTH_LONG);
								toast.setGravity(Gravity.BOTTOM, 0, 10);
								toast.show();
							}
							// 停止刷新
							mSwipeRefresh.setRefreshing(false);
						}

						@Override
						public void onErrorResponse(VolleyError error,
								WeatherInfo weatherInfo) {
							if (null != mLocationIcon
									&& null != mLocationIcon.getAnimation()) {
								mLocationIcon.clearAnimation();
								mLocationIcon
										.setImageResource(R.drawable.icon_weather_location);
							}
							mLastUpdateTime = PrefUtils.getLong(
									"weather_last_time_update", 0L);
							if (weatherInfo != null
									&& weatherInfo.status.equals("200")) {
								bindWeather(weatherInfo, 1);
							} else {
								if (weatherInfo != null
										&& weatherInfo.status.equals("500")) {
								}
								mCityText.setText(R.string.position_error);
								bindWeather(null, 1);
							}
							// 停止刷新
							mSwipeRefresh.setRefreshing(false);
							if (!NetworkUtils.isNetworkAvailable(getContext())) {
								Toast toast = Toast
										.makeText(
												mActivityContext,
												R.string.load_theme_edit_icon_network_error,
												Toast.LENGTH_LONG);
								toast.setGravity(Gravity.BOTTOM, 0, 10);
								toast.show();

							} else {
								Toast toast = Toast.makeText(mActivityContext,
										R.string.toast_server_error,
										Toast.LENGTH_LONG);
								toast.setGravity(Gravity.BOTTOM, 0, 10);
								toast.show();
							}
						}
					});
		}
	}

    /**
     * Turns auto-rotation back on only if onCreate turned it off; the back key and the settings
     * button both close the panel through here.
     */
    @Override
    public void dismiss() {
        if (mRestoreAutoRotate) {
            Settings.System.putInt(mActivityContext.getContentResolver(),
                    Settings.System.ACCELEROMETER_ROTATION, 1);
        }
        super.dismiss();
    }

    /**
     * Broadcasts EasyTouchService's hide action with quickhide set while the panel is visible;
     * onStop sends the matching show action.
     */
    @Override
    protected void onStart() {
        super.onStart();
        Intent hideIntent = new Intent();
        hideIntent.setAction(EasyTouchService.ACTION_HIDE_FLOATBUTTON);
        hideIntent.putExtra("quickhide", true);
        mActivityContext.sendBroadcast(hideIntent);
    }

    /**
     * Asks the service to show the floating button again, with force_show set to 2.
     */
    @Override
    protected void onStop() {
        super.onStop();
        Intent showIntent = new Intent();
        showIntent.setAction(EasyTouchService.ACTION_SHOW_FLOATBUTTON);
        showIntent.putExtra("force_show", 2);
        mActivityContext.sendBroadcast(showIntent);
    }

    /**
     * Static, so it holds no reference to the dialog. After a bitmap loads, it removes the
     * background of the ImageView and of its parent, which must be a ViewGroup; failed or empty
     * loads keep both backgrounds.
     */
    private static final class BackgroundClearListener extends
            SimpleImageLoadingListener {
        static final List<String> sLoadingUrls = Collections
                .synchronizedList(new LinkedList<String>());

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            if (null != loadedImage) {
                ImageView imageView = (ImageView) view;
                // 清除背景
                ((ViewGroup) imageView.getParent())
                        .setBackgroundDrawable(null);
                imageView.setBackgroundDrawable(null);
            }
        }
    }

    /**
     * Works in one of two modes, chosen by which constructor ran: with a WeatherInfo it shows real
     * forecast entries; with two string lists, leaving mForecast null, it shows weekday and date
     * placeholders with the default icon. It is an inner class so cells can use mActivityContext,
     * mDayImageOptions and mImageLoadingListener.
     */
    final class WeatherAdapter extends BaseAdapter {
        /**
         * Forecast entries: each label is comma-separated, with index 1 shown as the date and
         * index 2 as the weekday; extra is shown as the high temperature, hint as the low, and
         * value forms the icon file name.
         */
        private ArrayList<ResourceInfo> mItems;
        private WeatherInfo mForecast;
        private List<String> mWeekdays;
        private List<String> mDates;

        public WeatherAdapter(WeatherInfo weatherForecast,
                ArrayList<ResourceInfo> weathers) {
            this.mItems = weathers;
            this.mForecast = weatherForecast;
        }

        public WeatherAdapter(List<String> weekdays, List<String> dates) {
            this.mWeekdays = weekdays;
            this.mDates = dates;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Reuses the ViewHolder stored in a recycled cell's tag, so findViewById runs only
            // when a cell is first inflated.
            if (null != convertView) {
                holder = (ViewHolder) convertView.getTag();
            } else {
                convertView = View.inflate(mActivityContext,
                        R.layout.item_weather, null);
                holder = new ViewHolder();
                holder.weekdayText = (TextView) convertView
                        .findViewById(R.id.tv_weekday);
                holder.dateText = (TextView) convertView
                        .findViewById(R.id.tv_date);
                holder.iconImage = (ImageView) convertView
                        .findViewById(R.id.iv_weather);
                holder.maxTempText = (TextView) convertView
                        .findViewById(R.id.tv_max_temperature);
                holder.minTempText = (TextView) convertView
                        .findViewById(R.id.tv_min_temperature);
                holder.dividerLine =  convertView
                        .findViewById(R.id.view_line);
                convertView.setTag(holder);
            }
            // The first cell hides its divider; the else branch must reset it, because a recycled
            // cell may have last been position 0.
            if (position == 0){
                holder.dividerLine.setVisibility(View.INVISIBLE);
            }
            else{
                holder.dividerLine.setVisibility(View.VISIBLE);
            }
            if(null!=mForecast){
                // 设置显示的数据
                final ResourceInfo weather = mItems.get(position);
                final String[] childWeather = weather.label.split(",");
                // An empty or literal "null" high temperature shows the dash placeholder.
                // Otherwise unit preference 1 converts to Fahrenheit as in bindWeather (30 gives
                // 86°), and the text carries the degree sign with no unit letter.
                if(!weather.extra.equals("")
                        && !weather.extra.equals("null")){
                    //显示温度最高温
                    // 温度来判断
                    if (PrefUtils.getInt("weather_temp_unit", 0) == 1) {
                        float b = Float
                                .valueOf(weather.extra);
                        int value = (int) (b * 1.8f + 32);
                        holder.maxTempText
                                .setText(value + "°");
                    } else {
                        holder.maxTempText
                                .setText(weather.extra + "°");
                    }
                }else{
                    holder.maxTempText.setText("_ _°");
                }
                // The low temperature follows the same rules as the high one above; for example,
                // 12 in Fahrenheit mode gives 53.6, which shows as 53°.
                if(!weather.hint.equals("")
                        && !weather.hint.equals("null")){
                    // 温度来判断
                    if (PrefUtils.getInt("weather_temp_unit", 0) == 1) {
                        float b = Float
                                .valueOf(weather.hint);
                        int value = (int) (b * 1.8f + 32);
                        holder.minTempText
                                .setText(value + "°");
                    } else {
                        holder.minTempText
                                .setText(weather.hint + "°");
                    }
                }else{
                    holder.minTempText.setText("_ _°");
                }
                // Label index 0 is not shown, so each label needs at least three parts; the cell
                // icon URL is iconUrl plus the entry's value plus .png.
                holder.dateText.setText(childWeather[1]);
                holder.weekdayText.setText(childWeather[2]);

                // 设置预报天气图片
                ImageLoaderHelper.getInstance(mActivityContext).displayImage(mForecast.iconUrl
                        + mItems.get(position).value + ".png", holder.iconImage,
                        mDayImageOptions, mImageLoadingListener);
            }else{
                // Placeholder mode: position 0 shows str_today instead of its weekday name, and
                // every cell shows the bundled icon_weather image.
                if (position == 0){
                    holder.weekdayText.setText(R.string.str_today);
                }
                else {
                    holder.weekdayText.setText(mWeekdays.get(position));
                }
                holder.dateText.setText(mDates.get(position));
                holder.iconImage.setImageResource(R.drawable.icon_weather);
            }

            return convertView;
        }

        /**
         * Items are not exposed through the adapter; getView reads the lists directly, and every
         * item id is 0.
         */
        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public int getCount() {
            // Caps the grid at six cells. With no items, as in placeholder mode, it returns 6,
            // matching the six weekday and date strings. Examples: 8 forecasts give 6, 4 give 4,
            // and an empty list gives 0.
            return (mItems != null && mItems.size() <= 6) ? mItems.size() : 6;
        }

        /**
         * Holds a cell's views in its convertView tag.
         */
        final class ViewHolder {
            TextView weekdayText;
            TextView dateText;
            ImageView iconImage;
            TextView maxTempText;
            TextView minTempText;
            View dividerLine;
        }
    }
}

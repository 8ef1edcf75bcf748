package com.allerex.quicktouch.inland.bean;

import java.util.ArrayList;

/**
 * One answer of the weather server for a city, as WeatherManager parses it. status is the HTTP
 * status of the answer ("200" when the server answered); code is the weather condition code that
 * names the icon (iconUrl + code + ".png").
 */
public final class WeatherInfo {
    public String status;
    public String code;
    public String iconUrl;
    public String temperature;
    public String humidity;
    public String description;
    public String windDirection;
    public String windPower;
    /** "pm2.5,label", for example "75,Good". */
    public String airQuality;
    public Uv uv = new Uv();
    public Location location;
    /** One row per day: label "condition,date,weekday", extra the high, hint the low, value the code. */
    public ArrayList<ResourceInfo> forecasts = new ArrayList<ResourceInfo>();

    public static final class Uv {
        public String index;
    }

    public static final class Location {
        public String city;
        public String cityCode;
        public String region;
    }
}
